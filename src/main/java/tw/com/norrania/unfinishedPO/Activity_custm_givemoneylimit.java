/*
 * Looks up customers' credit limits on a remote query service and lists them. A submitted search
 * text goes through Query_getList, which builds a SQL select matching it against id, short code or
 * name. query_to_MSSQL then appends the URL-encoded SQL and key to MSSQL_address and sends a
 * Volley GET. The JSON array reply is parsed by Gson into table_custm_gml rows, rows sharing an id
 * are merged by summing their amounts, and the merged rows are shown in the RecyclerView.
 * MSSQL_address is rebuilt in onStart from stored login settings, so a search uses what those
 * settings held when the activity last started.
 */
package tw.com.norrania.unfinishedPO;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.recycleView.MultiSelectRecyclerViewAdapter;
import tw.com.norrania.unfinishedPO.recycleView.RecyclerItemClickListener;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;
import tw.com.norrania.unfinishedPO.systemFN.systemFN;
import tw.com.norrania.unfinishedPO.volley.VolleyFN;

public class Activity_custm_givemoneylimit extends AppCompatActivity {
    VolleyFN volleyFN;
    systemFN systemFN;

    // 資料宣告*****************************
    MyDBHelper helper;
    public String MYSQL_address = "http://203.0.113.10:8080/awnshvs.php?query=";
    public String key = "&key=YOUR_API_KEY";
    private Gson gson;
    /**
     * Holds the rows of the latest parsed reply before merging; it is replaced on every successful
     * response.
     */
    List<table_custm_gml> posts;
    table_custm_gml table_list;
    /**
     * query_total keeps the last full request URL; MSSQL_address stays empty until onStart fills
     * it.
     */
    public String query_total,MSSQL_address="";
    ProgressBar progressBar;                //data progressBar
    RequestQueue requestQueue;              //volley變數
    /**
     * Initial socket timeout in milliseconds for each request's retry policy; Volley lengthens it
     * on each retry by the default backoff multiplier.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;        //volley delay 時間
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Merged result rows, in the order their ids first appear in the reply; onItemClick indexes
     * this list by adapter position, so it must keep the same order as the adapter's copy.
     */
    ArrayList<table_custm_gml> table_custm_gml = new ArrayList<>();

    /**
     * Last non-empty submitted search text, reused by query_action.
     */
    String tmp_search ;

    // recycleView宣告項目***********************
    MultiSelectRecyclerViewAdapter multiSelectRecyclerViewAdapter;
    RecyclerView rvContacts;
    SearchView custm_gml_scv;
    SwipeRefreshLayout mRefreshLayout;                  //refresh_data
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custm_givemoneylimit);

        // init runs first so Gson and the request queue exist before any search; findViews must
        // run before 設定_searchView, which styles the SearchView that findViews looks up.
        init();
        findViews();
        設定_searchView();
    }
    private void init(){
        volleyFN = new VolleyFN(Activity_custm_givemoneylimit.this);
        helper = new MyDBHelper(Activity_custm_givemoneylimit.this);
        systemFN = new systemFN(Activity_custm_givemoneylimit.this);
        GsonBuilder builder = new GsonBuilder();
        //**** 設定日期格式 ****/
        builder.setDateFormat("M/d/yy hh:mm a");
        //**** table_custm_gml 重新宣告 table 的欄位, 只讀寫 table_custm_gml 自己的欄位 ****/
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Fields declared in table, which table_custm_gml extends (the ArrayList<table>
                // copy below relies on that), are skipped when parsing and serialising, so only
                // table_custm_gml's own fields map to JSON keys.
                return f.getDeclaringClass() == table.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        gson = builder.create();
        //**** requestQueue ****/
        requestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start rather than once in onCreate, so changes to stored login entries
        // 4 and 5, joined with a slash, take effect when the user returns to this screen.
        MSSQL_address = helper.get_login(4) + "/" + helper.get_login(5) + "?query=";
        Log.d("讀取網址設定:", MSSQL_address);
    }
    private void 設定_searchView() {
        //搜尋View功能
        custm_gml_scv.setIconifiedByDefault(false);
        custm_gml_scv.setSubmitButtonEnabled(true);
        custm_gml_scv.onActionViewExpanded();
        // Green is the idle colour, restored on every text change; grey marks a submitted search.
        custm_gml_scv.setBackgroundColor(Color.argb(34,33,189,73));
    }
    private void findViews() {
        //此處做列表元件的初始化，及其他功能掛載
        //swipeRefreshLayout 更新功能
        mRefreshLayout = findViewById(R.id.custm_gml_swipe_refresh);

        rvContacts = findViewById(R.id.custm_gml_recycleView);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.emptyline));
        rvContacts.addItemDecoration(itemDecorator);
        // rvContacts and mRefreshLayout must already be looked up here because clickAction
        // attaches listeners to both; custm_gml_scv can come later since clickAction does not
        // touch it.
        clickAction();
        custm_gml_scv = findViewById(R.id.custm_gml_searchView);
        custm_gml_scv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Empty text is ignored and leaves the current list; otherwise the background turns
            // grey and the text is saved and searched. Returning false leaves the default submit
            // handling to the SearchView.
            @Override
            public boolean onQueryTextSubmit(String query) {
                //這裡做搜尋資料動作
                if(!query.equals("")) {
                    custm_gml_scv.setBackgroundColor(Color.argb(34, 47, 47, 47));
                    tmp_search = query;
                    Query_getList(tmp_search);
                }
                return false;
            }

            // Only resets the colour; no search runs while typing.
            public boolean onQueryTextChange(String newText) {
                custm_gml_scv.setBackgroundColor(Color.argb(34,33,189,73));
                return false;
            }
        });
    }
    /**
     * Re-runs the last submitted search; query_to_MSSQL clears the list again itself.
     */
    private void query_action() {
        table_custm_gml.clear();
        Query_getList(tmp_search);
    }
    private void Query_getList (String key) {
        //**** 查詢資料庫動作 ****/
        // 單引號跳脫，避免輸入內容改寫查詢語句
        String safeKey = key == null ? null : key.replace("'", "''");

        // The doubled quotes keep the text inside each quoted literal, for example ab'c becomes
        // ab''c, and the same text fills all three conditions: exact id, exact short code, or
        // sname containing it. The left join keeps customers without a 客戶未收金額 row, whose 已用額度 and
        // 未用額度 then come back as SQL NULL. The inner join drops custc rows without a matching cust
        // id. Index 1 selects the only request kind query_to_MSSQL handles.
        query_to_MSSQL("select custc.id," +
                "custc.客戶代號, custc.客戶簡稱," +
                "custc.授信額度, " +
                "客戶未收金額.未收金額 as 已用額度," +
                "custc.授信額度 - 客戶未收金額.未收金額 as 未用額度," +
                "custc.臨時額度," +
                "custc.臨時額度有效期," +
                "custc.備註," +
                "cust.客戶簡碼 " +
                "from custc left join 客戶未收金額 on custc.客戶代號 = 客戶未收金額.客戶代號 inner join cust on cust.id=custc.id " +
                "where custc.id='"+safeKey+"' or cust.客戶簡碼='"+safeKey+"' or cust.sname like '%"+safeKey+"%' order by custc.id",1);
    }
    private void query_to_MSSQL(String newQuery, final int index) {
        // Only index 1 is handled; any other value sends nothing.
        if (index == 1){
            // Old rows and the adapter are dropped before sending, so the list stays empty if the
            // request fails or returns nothing.
            table_custm_gml.clear();
            rvContacts.setAdapter(null);
            // The whole SQL text is encoded as one query parameter value; the one-argument encode
            // uses the platform default charset, and key is appended unencoded.
            query_total = MSSQL_address + URLEncoder.encode(newQuery) + key;
            Log.d("query:",query_total);
            Response.Listener listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Gson parses the reply as a JSON array of rows; Arrays.asList gives a
                    // fixed-size list view over that array.
                    posts = Arrays.asList(gson.fromJson(response, table_custm_gml[].class));
                    list.clear();
                    Log.i("getMs",posts.size()+" 收到資料大小");
                    // An empty array only shows a toast and leaves the list cleared.
                    if(posts.size()==0){
                        Toast.makeText(getApplicationContext(),"查無資料",Toast.LENGTH_SHORT).show();
                    } else {
                        for (table_custm_gml post : posts) {
                            table_list = new table_custm_gml();
                            // The first row goes straight into the empty list without a search.
                            if(table_custm_gml.size()==0){
                                table_list.setId(post.id);
                                table_list.set客戶代號(post.客戶代號);
                                table_list.set客戶簡稱(post.客戶簡稱);
                                table_list.set授信額度(post.授信額度);
                                table_list.set已用額度(post.已用額度);
                                table_list.set未用額度(post.未用額度);
                                table_list.set臨時額度(post.臨時額度);
                                table_list.set臨時額度有效期(post.臨時額度有效期);
                                table_list.set備註(post.備註);
                                table_list.set客戶簡碼(post.客戶簡碼);
                                table_custm_gml.add(table_list);
                                Log.d("跑C==================","size="+ table_custm_gml.size());
                            } else {
                                // 相同ID的資料合併額度，否則新增一筆
                                boolean found = false;
                                // Linear search for a stored row with the same id, one pass over
                                // the list per reply row.
                                for (int i = 0; i<table_custm_gml.size(); i++){
                                    if (table_custm_gml.get(i).getId().equals(post.id)){
                                        Log.d("跑A=============重複","index="+i+":size="+table_custm_gml.size());
                                        Log.d(table_custm_gml.get(i).get客戶簡稱()+":"+post.id,table_custm_gml.get(i).getId());
                                        // Amounts are strings summed with BigDecimal, so both 授信額度
                                        // values must be numeric strings. Example: stored 授信額度 100
                                        // and 已用額度 30, incoming 50 and NULL give 授信額度 150, 已用額度 30
                                        // and 未用額度 120.
                                        BigDecimal 授信額度合計 = new BigDecimal(table_custm_gml.get(i).get授信額度()).add(new BigDecimal(post.授信額度));
                                        table_custm_gml.get(i).set授信額度(授信額度合計.toPlainString());
                                        Log.d("授信額度相加 : ", table_custm_gml.get(i).get授信額度());
                                        //**** 沒有未收金額的列 (left join 為 NULL) 已用額度以 0 計 ****/
                                        BigDecimal 已用額度合計 = new BigDecimal(table_custm_gml.get(i).get已用額度() == null ? "0" : table_custm_gml.get(i).get已用額度())
                                                .add(new BigDecimal(post.已用額度 == null ? "0" : post.已用額度));
                                        table_custm_gml.get(i).set已用額度(已用額度合計.toPlainString());
                                        Log.d("已用額度相加 : ", table_custm_gml.get(i).get已用額度());
                                        // 未用額度 is recomputed from the two sums rather than added
                                        // up from the per-row SQL values, which are NULL for rows
                                        // without 未收金額.
                                        table_custm_gml.get(i).set未用額度(授信額度合計.subtract(已用額度合計).toPlainString());
                                        // When the incoming row's 客戶代號 equals its id, its name and
                                        // short code replace the stored ones, so that row's
                                        // identity wins whatever order the rows arrive in.
                                        if (post.客戶代號.equals(post.id)){
                                            Log.d("客戶代號與ID相同 : ", post.客戶代號+" = "+post.id);
                                            table_custm_gml.get(i).setId(post.id);
                                            table_custm_gml.get(i).set客戶代號(post.id);
                                            table_custm_gml.get(i).set客戶簡稱(post.客戶簡稱);
                                            table_custm_gml.get(i).set客戶簡碼(post.客戶簡碼);
                                        }
                                        found = true;
                                        break;
                                    }
                                }
                                // No match: table_list, built fresh for this post, is filled and
                                // appended; in the merged case it is discarded.
                                if (!found) {
                                    table_list.setId(post.id);
                                    table_list.set客戶代號(post.客戶代號);
                                    table_list.set客戶簡稱(post.客戶簡稱);
                                    table_list.set授信額度(post.授信額度);
                                    table_list.set已用額度(post.已用額度);
                                    table_list.set未用額度(post.未用額度);
                                    table_list.set臨時額度(post.臨時額度);
                                    table_list.set臨時額度有效期(post.臨時額度有效期);
                                    table_list.set備註(post.備註);
                                    table_list.set客戶簡碼(post.客戶簡碼);
                                    Log.d("跑B================","size="+table_custm_gml.size());
                                    table_custm_gml.add(table_list);
                                }
                            }
                        }
                        rvContacts.setHasFixedSize(true);
                        // A one-span grid lays the rows out as a single column; the layout manager
                        // and animator are set again on each successful reply.
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        rvContacts.setLayoutManager(layoutManager);
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        //**** 以 type 1 的欄位顯示客戶額度 ****/
                        for (table_custm_gml row : table_custm_gml) {
                            // Copies the id, short name and two summary lines into these fields
                            // for display; a null amount prints as the text null.
                            row.set工單單號(row.getId());
                            row.set客戶名稱(row.get客戶簡稱());
                            row.set印件名稱("授信額度 : " + row.get授信額度() + "  已用額度 : " + row.get已用額度() + "  未用額度 : " + row.get未用額度());
                            row.set說明("臨時額度 : " + row.get臨時額度() + "  有效期 : " + row.get臨時額度有效期());
                            row.set預交日期("");
                        }
                        // The adapter gets a new list holding the same row objects in the same
                        // order, so its positions match table_custm_gml.
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), new ArrayList<table>(table_custm_gml), R.layout.custm_gml_item, 1);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                        // The count shows merged rows, not the number of rows in the reply.
                        Toast.makeText(getApplicationContext(),"共有"+ table_custm_gml.size()+"筆資料",Toast.LENGTH_LONG).show();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP error only logs and shows a toast; the list stays
                    // cleared.
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(),"與伺服器連線錯誤",Toast.LENGTH_SHORT).show();
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.GET, query_total, listener, errorListener);
            // 2000 ms first timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);
        }
    }
    private void clickAction(){
        //**** 綁定事件 ****/
        // 設定功能，item 長押,短按
        rvContacts.addOnItemTouchListener(new RecyclerItemClickListener(this, rvContacts, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes table_custm_gml directly, relying on the adapter holding the
                // rows in that order.
                Toast.makeText(getApplicationContext(),"您按了"+table_custm_gml.get(position).getId(),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Refresh 動作
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only stops the spinner at once; nothing is reloaded, so a new
                // search must be submitted.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
