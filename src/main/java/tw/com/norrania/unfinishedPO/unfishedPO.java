/*
 * Shows a refreshable list of unfinished work orders, fetched by sending SQL text to an HTTP
 * endpoint whose address comes from login settings stored on the device. onResume,
 * pull-to-refresh, the reconnect button and every search-box submit or change all clear tables and
 * run Query_檢查權限. That method either calls Query_getList directly or first fetches a one-character
 * permission value and stores it in login setting 12. Query_getList builds one of three SQL
 * variants from the stored date range, sort, group and permission settings and sends it through
 * query_to_MSSQL as way 2. The way 2 response handler filters rows by tmp_search and rebuilds the
 * RecyclerView adapter from tables, and tapping a row passes the matching order numbers to
 * PO_detail.
 */
package tw.com.norrania.unfinishedPO;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

/**
 * Holds the state shared by the callbacks: tables is what the adapter displays, posts is the last
 * parsed reply and tmp_search is the text the reply filter uses. Volley delivers the responses on
 * the main thread, and its callbacks write these fields.
 */
public class unfishedPO extends AppCompatActivity {
    private Gson gson;
    View no_data;
    Button go_setting;
    /**
     * Last reply as parsed by Gson, a fixed-size list from Arrays.asList that each response
     * replaces.
     */
    List<table> posts;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    Button reconnect;
    MyDBHelper helper;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView rvContacts;
    MultiSelectRecyclerViewAdapter multiSelectRecyclerViewAdapter;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Rows the adapter shows. They are cleared before every query, so a failed request leaves the
     * list empty, and way 2 refills them with copies of the reply rows.
     */
    ArrayList<table> tables = new ArrayList<>();
    /**
     * Rows sent to PO_detail on a tap, rebuilt from tables each time.
     */
    ArrayList<table> click_table = new ArrayList<>();
    /**
     * Full request URL: MSSQL_address, then the URL-encoded SQL, then key.
     */
    String query_total;
    /**
     * Starting value only; onCreate replaces it from login settings 4 and 5 before any request is
     * sent.
     */
    String MSSQL_address = "http://203.0.113.10:90/wnsh.aspx?query=";
    String key = "&key=YOUR_API_KEY";
    String dateRange = "2";
    /**
     * Socket timeout per attempt in milliseconds, passed to each request's retry policy.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;
    Dialog dialog1;
    /**
     * Search text applied on the device in way 2: a row stays only if this text occurs in its PO,
     * SNAME or DESC. It starts empty, and since every string contains "", the empty value keeps
     * all rows.
     */
    String tmp_search = "";
    systemFN systemFN;
    VolleyFN volleyFN;
    MenuItem menuSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfished_po);


        init();
        no_data = findViewById(R.id.layout_data_not_found);
        go_setting = findViewById(R.id.btn_go_setting);
        // The no-data panel's button opens glb_setting, the same screen as the settings menu item.
        go_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), glb_setting.class);
                startActivity(intent);
            }
        });
        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        rvContacts = findViewById(R.id.my_recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.emptyline));
        rvContacts.addItemDecoration(dividerItemDecoration);
        clickAction();
        // The base URL is login setting 4 joined directly to setting 5, plus "?query=". For
        // example, settings "H/" and "P.aspx" give "H/P.aspx?query=", so any separator must
        // already be part of one of the two values.
        MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";
        dateRange = helper.get_login(11);
        Log.d("取得資料庫", "主機位址:" + helper.get_login(4) + ",執行檔:" + helper.get_login(5) + ",Port:" + helper.get_login(10));
        Log.d("實際送出前段資料", MSSQL_address);
        // The spinner is shown and then hidden again within this same method, so it and the
        // reconnect button are both invisible before onResume issues the first query.
        progressBar.setVisibility(View.VISIBLE);
        reconnect.setVisibility(View.INVISIBLE);
        dateRange = helper.get_login(11);
        MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";
        progressBar.setVisibility(View.INVISIBLE);
        reconnect.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        tables.clear();
        query_action();
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Creates the helpers, the Gson parser and the Volley queue. It also seeds defaults in the
     * local database so later reads of the sort setting and of login setting 13 find a value.
     */
    private void init() {
        volleyFN = new VolleyFN(this);
        helper = new  MyDBHelper(this);
        systemFN = new systemFN(this);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in replies are parsed with this pattern: month/day/two-digit year, then a
        // 12-hour time with an AM/PM marker.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        progressBar = findViewById(R.id.progressBar);
        reconnect = findViewById(R.id.btn_reconnect);
        if (helper.isEmpty_Settings_sortby()) {//如果類別資料庫內容為空，代表第一次使用或資料有誤需重設
            helper.add_Settings_sortby("工單單號");
        }
        // Login setting 13 is the group filter, and the value "全部" makes Query_getList skip the
        // employee-name condition. Only that value in the last slot is relied on below.
        if (helper.get_login(13) ==null){//預設組別空的改成全部
            helper.update_Login("1","","","","","","","","","","","","","全部");
        }
    }

    /**
     * Registers the row tap handler, the pull-to-refresh handler and the reconnect button. It must
     * run after rvContacts, mRefreshLayout and reconnect have been found.
     */
    private void clickAction() {
        rvContacts.addOnItemTouchListener(new RecyclerItemClickListener(this, rvContacts, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(unfishedPO.this, PO_detail.class);
                click_table.clear();
                // Collects every row whose order number is a substring of the tapped row's number,
                // the tapped row included. For example, tapping "A123" also picks rows numbered
                // "A12" or "123".
                for (int i = 0; i < tables.size(); i++) {
                    if (tables.get(position).get工單單號().contains(tables.get(i).工單單號)) {
                        table table = new table();
                        table.set工單單號(tables.get(i).工單單號);
                        // 序 is copied only in the is托佑松柏 case; otherwise PO_detail receives just
                        // the order numbers.
                        if (systemFN.is托佑松柏(getApplicationContext())) {
                            table.set序(tables.get(i).序);
                        }
                        click_table.add(table);
                    }
                }
                intent.putExtra("datalist", click_table);
                // The tapped position is sent as text, not as an int extra, so the receiver must
                // read it as a String.
                intent.putExtra("num", String.valueOf(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped at once rather than when the reply arrives,
                // because the request runs asynchronously in Volley's queue.
                query_action();
                mRefreshLayout.setRefreshing(false);
            }
        });
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_action();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Hides the reconnect button before the permission check, so it reappears only if this new
     * request fails.
     */
    private void query_action() {
        tables.clear();
        reconnect.setVisibility(View.INVISIBLE);
        Query_檢查權限();
    }

    /**
     * Sends query as a GET through Volley and handles the JSON array reply according to way. Way 1
     * lists every row, way 2 lists rows matching tmp_search, and way 3 reads the permission value
     * and then chains to Query_getList. Any other value of way sends nothing, and a failure in any
     * of the three branches shows a toast and reveals the reconnect button.
     */
    private void query_to_MSSQL(String query, int way) {
        if (way == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            // The one-argument encode uses the platform default charset and turns spaces into '+',
            // escaping quotes and newlines in the SQL. key is appended after it without encoding.
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("最終送出資料", MSSQL_address + URLEncoder.encode(query));
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Gson fills each table from JSON fields named PO, ODATE, SNAME, DESC, QTY,
                    // PDATE and REM. The loop below copies them into the Chinese-named fields
                    // through their setters.
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", posts.size() + " 收查詢到資料大小");
                    // An empty array shows the no-data panel and installs an adapter over the
                    // cleared list, so rows from an earlier result disappear.
                    if (posts.size() == 0) {
                        no_data.setVisibility(View.VISIBLE);
                        go_setting.setFocusable(true);
                        tables.clear();
                        rvContacts.setHasFixedSize(true);
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_item, 1);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                    } else {
                        no_data.setVisibility(View.GONE);
                        go_setting.setFocusable(false);
                        for (table tb : posts) {
                            table table = new table();
                            table.set工單單號(tb.PO);
                            table.set工單日期(tb.ODATE);
                            table.set客戶名稱(tb.SNAME);
                            table.set印件名稱(tb.DESC);
                            table.set訂單數量(tb.QTY);
                            table.set預交日期(tb.PDATE);
                            table.set說明(tb.REM);
                            Log.d("==================", "==================");
                            tables.add(table);
                        }
                        rvContacts.setHasFixedSize(true);
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_item, 1);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };
            // Each attempt times out after 2000 ms, with Volley's default retry count (one retry)
            // and backoff multiplier (1.0).
            StringRequest stringRequest = new StringRequest(Request.Method.GET, query_total, responseListener, errorListener);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else if (way == 2) {
            progressBar.setVisibility(View.INVISIBLE);
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("最終送出資料", MSSQL_address + URLEncoder.encode(query));
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", posts.size() + " 收到資料大小");
                    if (posts.size() == 0) {
                        no_data.setVisibility(View.VISIBLE);
                        go_setting.setFocusable(true);
                        tables.clear();
                        rvContacts.setHasFixedSize(true);
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_item, 1);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                    } else {
                        no_data.setVisibility(View.GONE);
                        go_setting.setFocusable(false);
                        // Each keystroke issues its own request and replies can arrive in any
                        // order. Clearing here keeps one reply's rows from being appended to
                        // another's.
                        tables.clear();
                        for (table tb : posts) {
                            // String.valueOf turns a null column into "null", so a null field
                            // never throws here. For example, tmp_search "AB" keeps a row whose
                            // SNAME is "XABY" even when PO and DESC lack it.
                            if (!String.valueOf(tb.PO).contains(tmp_search) && !String.valueOf(tb.SNAME).contains(tmp_search) && !String.valueOf(tb.DESC).contains(tmp_search)) {
                                continue;//搜尋字串不在工單單號、客戶、品名內
                            }
                            table table = new table();
                            table.set工單單號(tb.PO);
                            table.set工單日期(tb.ODATE);
                            table.set客戶名稱(tb.SNAME);
                            table.set印件名稱(tb.DESC);
                            // Only the is政東 SQL selects 產品品號, so it is copied only in that case.
                            if (systemFN.is政東(getApplicationContext())) {
                                table.set產品品號(tb.產品品號);
                            }
                            table.set訂單數量(tb.QTY);
                            table.set預交日期(tb.PDATE);
                            table.set說明(tb.REM);
                            Log.d("==================", "==================");
                            tables.add(table);
                        }
                        rvContacts.setHasFixedSize(true);
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_item, 1);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.GET, query_total, responseListener, errorListener);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else if (way == 3) {
            progressBar.setVisibility(View.INVISIBLE);
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("最終送出資料", MSSQL_address + URLEncoder.encode(query));
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", posts.size() + " 收到資料大小");
                    // An empty reply means no employee row matched login setting 10, and the list
                    // request is then not sent.
                    if (posts.size() == 0) {
                        Toast.makeText(getApplicationContext(),"權限錯誤!",Toast.LENGTH_SHORT).show();
                    } else {
                        // Each returned row's single character is compared with login setting 12
                        // and stored when it differs; with several rows, the last differing one
                        // wins.
                        for (table tb : posts) {
                            Log.d("取得權限", tb.工單作業細部);
                            if (!tb.工單作業細部.equals( helper.get_login(12))) {
                                helper.update_Login("1","","","","","","","","","","","",tb.工單作業細部,"");
                                Log.d("修改後權限",helper.get_login(12));
                            }
                        }
                        // Chaining here makes the list query run only after setting 12 is updated,
                        // because Query_getList decides the EMPNO filter from it.
                        Query_getList(tmp_search);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.GET, query_total, responseListener, errorListener);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);


        }

    }

    /**
     * Inflates the menu and hooks up the search view. Submit and each text change both store the
     * text in tmp_search and rerun the whole permission-and-list chain, so every keystroke sends a
     * new request.
     */
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

// 開啟底下的圖示在ActionBar

        getMenuInflater().inflate(R.menu.menu_main, menu);

// 取得SearchView in ActionBar

        SearchManager mSearchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        MenuItem mSearchItem = menu.findItem(R.id.action_search);

        SearchView mSearchView = (SearchView) mSearchItem.getActionView();

        mSearchView.setSearchableInfo(mSearchManager.getSearchableInfo(this.getComponentName()));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override

            public boolean onQueryTextSubmit(String query) {
                tables.clear();
                reconnect.setVisibility(View.INVISIBLE);
                tmp_search = query;
                Query_檢查權限();
                return true;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                tables.clear();
                reconnect.setVisibility(View.INVISIBLE);
                tmp_search = newText;
                Query_檢查權限();
                return true;

            }

        });


        return true;

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), glb_setting.class);
            startActivity(intent);


            return true;
        } else if (id == R.id.action_prompt) {
            ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.demo);//demo為本機端的圖檔的路徑及檔名
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(img);
            alert.setTitle("格式提醒");
            // Not cancelable, so back presses and taps outside do not close it; the empty close
            // button is the way out.
            alert.setCancelable(false);
            alert.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // closed
                }
            });
            AlertDialog show = alert.create();
            show.show();


            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    // 將值中的單引號加倍，避免破壞 SQL 字串常值
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil, and null becomes the text "null" through
        // String.valueOf rather than throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * For is托佑松柏 the permission step is skipped and the list is queried directly. Otherwise it
     * asks for the 18th character of 工單作業細部 for the ID in login setting 10, matched by joining
     * EMPLOYEE.NAME to 使用者, and continues in way 3.
     */
    private void Query_檢查權限() {
        if (systemFN.is托佑松柏(getApplicationContext())) {
            Query_getList(tmp_search);
        } else {
            String sql = "SELECT          SUBSTRING(dbo.使用者資料明細.工單作業細部, 18, 1) AS 工單作業細部\n" +
                    "FROM              dbo.EMPLOYEE INNER JOIN\n" +
                    "                            dbo.使用者資料明細 ON dbo.使用者資料明細.使用者 = dbo.EMPLOYEE.NAME\n" +
                    "WHERE          (dbo.EMPLOYEE.ID = '" + escapeSql(helper.get_login(10)) + "')";
            query_to_MSSQL(sql, 3);
        }
    }


    /**
     * Picks one SQL text by installation type and fills the date range from settings 1 and 2 as
     * inclusive string comparisons on the order date. Search text is applied afterwards in the way
     * 2 handler through tmp_search, not in this SQL.
     */
    private void Query_getList(String key) {
        String sql;
        if (systemFN.is托佑松柏(getApplicationContext())) {
            // Keeps orders whose 單別 is not '暫停' and whose 完工日期 is empty or NULL, joined to 工務預排明細.
            // Because the grouping includes 序, an order with several 序 values can appear once per
            // value. The aliases match the JSON names the reply handler reads.
            sql = "SELECT          dbo.工單資料.工單單號 AS PO, dbo.工單資料.工單日期 AS ODATE, \n" +
                    "                            dbo.客戶資料.客戶簡稱 AS SNAME, dbo.工單資料.產品名稱 AS [DESC], dbo.工單資料.數量 AS QTY, \n" +
                    "                            dbo.工單資料.預交日期 AS PDATE, dbo.工單資料.完工日期\n" +
                    "FROM              dbo.客戶資料 INNER JOIN\n" +
                    "                            dbo.工單資料 ON dbo.客戶資料.客戶代號 = dbo.工單資料.客戶代號 INNER JOIN\n" +
                    "                            dbo.工務預排明細 ON dbo.工單資料.工單單號 = dbo.工務預排明細.工單單號\n" +
                    "WHERE          (dbo.工單資料.單別 <> '暫停') AND (dbo.工單資料.完工日期 = '' OR\n" +
                    "                      dbo.工單資料.完工日期 IS NULL)\n" +
                    "GROUP BY   dbo.工單資料.工單單號, dbo.工單資料.工單日期, dbo.客戶資料.客戶簡稱, dbo.工單資料.產品名稱, \n" +
                    "                            dbo.工單資料.數量, dbo.工單資料.預交日期, dbo.工單資料.完工日期, dbo.工務預排明細.序\n" +
                    "HAVING           (dbo.工單資料.完工日期 = N'' OR\n" +
                    "                            dbo.工單資料.完工日期 IS NULL) AND (dbo.工單資料.工單日期 >= '" + escapeSql(helper.get_Settings(1)) + "') AND \n" +
                    "                            (dbo.工單資料.工單日期 <= '" + escapeSql(helper.get_Settings(2)) + "')\n" +
                    "ORDER BY   ODATE";
        } else if (systemFN.is政東(getApplicationContext())) {
            // Same filters as the default query, plus the 產品品號 column.
            sql = "SELECT          dbo.PWORK.PO, dbo.PWORK.ODATE, dbo.CUST.SNAME, dbo.PWORK.[DESC], dbo.PWORK.QTY, dbo.PWORK.PDATE, \n" +
                    "                            dbo.PWORK.REM, dbo.PWORK.產品品號\n" +
                    "FROM              dbo.PWORK INNER JOIN\n" +
                    "                            dbo.CUST ON dbo.PWORK.CUST = dbo.CUST.ID LEFT OUTER JOIN\n" +
                    "                            dbo.PRODUCT ON dbo.PWORK.CODE = dbo.PRODUCT.ID LEFT OUTER JOIN\n" +
                    "                            dbo.PWORK1 ON dbo.PWORK.PO = dbo.PWORK1.PO LEFT OUTER JOIN\n" +
                    "                            dbo.EMPLOYEE ON dbo.PWORK.EMPNO = dbo.EMPLOYEE.ID\n" +
                    "WHERE          (dbo.PWORK.FDATE = '') AND (dbo.fn_POSH(dbo.PWORK.PO) <> '') and (PWORK.ODATE >= '" + escapeSql(helper.get_Settings(1)) + "') and (PWORK.ODATE <= '" + escapeSql(helper.get_Settings(2)) + "')\n";
            // Setting 12 holds the permission character stored by way 3. The value "1" limits the
            // list to orders whose EMPNO is the user's ID from setting 10.
            if (helper.get_login(12).equals("1")) {//使用者判斷是否為工務類別
                sql = sql + " AND (dbo.PWORK.EMPNO = '" + escapeSql(helper.get_login(10)) + "')";
            }
            // Any value other than "全部" keeps only orders whose employee name equals setting 13;
            // the EMPLOYEE left join supplies that name.
            if (!helper.get_login(13).equals("全部")){//透過組別資訊判別是否要在加上組別SQL語法
                sql = sql + " AND  (dbo.EMPLOYEE.NAME = '" + escapeSql(helper.get_login(13)) + "')";
            }
            // The text returned by systemFN.spinner_選擇排序_report_SQL for setting 3 is appended
            // last, after every filter condition.
            sql = sql + systemFN.spinner_選擇排序_report_SQL(helper.get_Settings(3));
        } else {//預設方式
            // Default variant: orders with an empty FDATE and a non-empty fn_POSH result whose
            // ODATE lies between settings 1 and 2.
            sql = "SELECT          dbo.PWORK.PO, dbo.PWORK.ODATE, dbo.CUST.SNAME, dbo.PWORK.[DESC], dbo.PWORK.QTY, dbo.PWORK.PDATE, \n" +
                    "                            dbo.PWORK.REM\n" +
                    "FROM              dbo.PWORK INNER JOIN\n" +
                    "                            dbo.CUST ON dbo.PWORK.CUST = dbo.CUST.ID LEFT OUTER JOIN\n" +
                    "                            dbo.PRODUCT ON dbo.PWORK.CODE = dbo.PRODUCT.ID LEFT OUTER JOIN\n" +
                    "                            dbo.PWORK1 ON dbo.PWORK.PO = dbo.PWORK1.PO LEFT OUTER JOIN\n" +
                    "                            dbo.EMPLOYEE ON dbo.PWORK.EMPNO = dbo.EMPLOYEE.ID\n" +
                    "WHERE          (dbo.PWORK.FDATE = '') AND (dbo.fn_POSH(dbo.PWORK.PO) <> '') and (PWORK.ODATE >= '" + escapeSql(helper.get_Settings(1)) + "') and (PWORK.ODATE <= '" + escapeSql(helper.get_Settings(2)) + "')\n";
            if (helper.get_login(12).equals("1")) {//使用者判斷是否為工務類別
                sql = sql + " AND (dbo.PWORK.EMPNO = '" + escapeSql(helper.get_login(10)) + "')";
            }
            if (!helper.get_login(13).equals("全部")){//透過組別資訊判別是否要在加上組別SQL語法
                sql = sql + " AND  (dbo.EMPLOYEE.NAME = '" + escapeSql(helper.get_login(13)) + "')";
            }
            sql = sql + systemFN.spinner_選擇排序_report_SQL(helper.get_Settings(3));
        }
        // Always sent as way 2, so the reply is filtered by tmp_search and replaces the displayed
        // list.
        query_to_MSSQL(sql, 2);
        Log.d("跑到這了2", "");
    }

}
