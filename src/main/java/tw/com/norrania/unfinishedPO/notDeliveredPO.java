/*
 * Shows a list of work orders by sending SQL text as the query parameter of a GET request and
 * parsing the JSON array reply into table objects with Gson. Every load goes through Query_檢查權限,
 * which either builds the list query directly or first fetches a one-character permission value
 * (ways 3). That value is stored in MyDBHelper login field 12 before the list query is sent (ways
 * 2). Server address, date range, sort order and employee filter all come from MyDBHelper, so
 * onResume reloads the list after the settings screen closes. The shared tables list backs the
 * RecyclerView adapter and is what a row tap reads to open PO_detail.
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
 * 尚未交貨工單
 */
public class notDeliveredPO extends AppCompatActivity {
    /**
     * Full request URL of the latest call; each query_to_MSSQL branch overwrites it before queuing
     * its request.
     */
    String query_total;

    private ArrayList<String> list = new ArrayList<>();
    RecyclerView rvContacts;
    RequestQueue requestQueue;
    /**
     * Raw rows of the latest response as Gson parsed them; tables holds the copies actually
     * displayed.
     */
    List<table> posts;
    ProgressBar progressBar;
    Button reconnect;
    private Gson gson;
    /**
     * Backing list handed to every new adapter and read by the row-tap handler; it is cleared
     * before each load and refilled in the list response handlers.
     */
    ArrayList<table> tables = new ArrayList<>();
    /**
     * Rebuilt on every row tap and sent to PO_detail as the "datalist" extra.
     */
    ArrayList<table> click_table = new ArrayList<table>();
    VolleyFN volleyFN;
    MyDBHelper helper;
    systemFN systemFN;
    SwipeRefreshLayout mRefreshLayout;
    MultiSelectRecyclerViewAdapter multiSelectRecyclerViewAdapter;
    MenuItem menuSearch;
    View no_data;
    Button go_setting;
    Dialog dialog1;

    /**
     * Only a default; onCreate replaces it with login fields 4 and 5 joined plus "?query=" before
     * any request is built.
     */
    String MSSQL_address = "http://203.0.113.10:90/wnsh.aspx?query=";
    /**
     * Appended after the URL-encoded SQL text, so it reaches the server as a separate query
     * parameter.
     */
    String key = "&key=YOUR_API_KEY";
    String dateRange = "2";
    /**
     * Per-attempt timeout in milliseconds given to DefaultRetryPolicy for every request.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfished_po);
        // Must run right after the layout is set, because it finds progressBar and reconnect and
        // creates helper, which the lines below read.
        init();
        no_data = findViewById(R.id.layout_data_not_found);

        go_setting = findViewById(R.id.btn_go_setting);

        // Opens the settings screen; onResume reloads the list when the user comes back.
        go_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), glb_setting.class);
                startActivity(intent);
            }
        });

        // Both views must be found before clickAction, which attaches listeners to them.
        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        rvContacts = findViewById(R.id.my_recycler_view);

        // Vertical divider between rows, drawn with the emptyline drawable instead of the default
        // one.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.emptyline));

        rvContacts.addItemDecoration(itemDecoration);

        clickAction();
        // Login fields 4 and 5 are joined with no separator, so field 4 must end exactly where
        // field 5 begins.
        MSSQL_address = (helper.get_login(4)+ helper.get_login(5)) +"?query=";
        dateRange = helper.get_login(11);
        Log.d("取得資料庫", "主機位址:" + helper.get_login(4) + ",執行檔:" + helper.get_login(5) + ",Port:" + helper.get_login(10));
        Log.d("實際送出前段資料", MSSQL_address);
        progressBar.setVisibility(View.VISIBLE);
        reconnect.setVisibility(View.INVISIBLE);

        dateRange = helper.get_login(11);
        MSSQL_address = (helper.get_login(4)+ helper.get_login(5)) +"?query=";

        progressBar.setVisibility(View.INVISIBLE);
        reconnect.setVisibility(View.INVISIBLE);

    }

    /**
     * Runs on first display and on every return to this screen, so changes made in glb_setting
     * take effect without a manual refresh.
     */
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
     * 初始化
     */
    private void init() {
        // Creates the helpers and the Volley queue and seeds missing defaults; it must run before
        // any use of helper, systemFN, progressBar or reconnect.
        volleyFN = new VolleyFN(notDeliveredPO.this);
        helper = new MyDBHelper(this);
        systemFN = new systemFN(this);
        GsonBuilder builder = new GsonBuilder();
        // The pattern only affects fields of type Date when Gson parses responses.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        progressBar = findViewById(R.id.progressBar);
        reconnect = findViewById(R.id.btn_reconnect);
        // Seeds a default sort setting the first time, so get_Settings(3) in Query_getList has a
        // value.
        if (helper.isEmpty_Settings_sortby()) {
            helper.add_Settings_sortby("工單單號");
        }

        // An unset login field 13 is written as "全部", the value Query_getList treats as no
        // employee-name filter; without it, equals would be called on null there.
        if(helper.get_login(13) == null){
            helper.update_Login("1", "", "", "", "", "", "", "", "", "", "", "", "", "全部");
        }
    }

    private void clickAction() {
        rvContacts.addOnItemTouchListener(new RecyclerItemClickListener(this, rvContacts, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent myIntent = new Intent(notDeliveredPO.this, PO_detail.class);
                click_table.clear();
                // Each row whose 工單單號 is contained in the tapped row's 工單單號 is copied, so equal
                // numbers and shorter substrings both match: with tapped "P100", rows "P100" and
                // "P10" are included and "P101" is not. Only the order number, plus 序 under the
                // systemFN check, is copied.
                for (int i = 0; i < tables.size(); i++) {
                    if (tables.get(position).get工單單號().contains(tables.get(i).工單單號)) {
                        table table = new table();
                        table.set工單單號(tables.get(i).工單單號);
                        if (systemFN.is托佑松柏(getApplicationContext())) {
                            table.set序(tables.get(i).序);
                        }
                        click_table.add(table);
                    }
                }

                myIntent.putExtra("datalist", click_table);
                // Sent as a string; it indexes the tapped row in the list as displayed.
                myIntent.putExtra("num", String.valueOf(position));
                startActivity(myIntent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Starts a new load and turns the spinner off as soon as the request is queued; the
        // response updates the list later.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                query_action();
                mRefreshLayout.setRefreshing(false);
            }
        });

        // Made visible only by the error handlers; tapping it repeats the whole load, including
        // the permission step.
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_action();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 呼叫網頁、填入資料、接收資料、更新資料、顯示
     */
    private void query_action() {
        // Clears rows and hides the retry button before the permission-dependent load.
        tables.clear();
        reconnect.setVisibility(View.INVISIBLE);
        //依照使用者選單顯示資料
        Query_檢查權限();
    }

    //送出連接
    private void query_to_MSSQL(String query, int ways) {
        // ways chooses the response handling: 1 shows all returned rows, 2 shows rows matching
        // tmp_search, 3 stores the permission value and then starts the list query. Each branch
        // URL-encodes the SQL, sends a GET, and reports failure with a toast and the retry button.
        if (ways == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            // The logged URL leaves out the key suffix; the request itself uses query_total, which
            // includes it.
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("最終送出資料", MSSQL_address + URLEncoder.encode(query));
            Response.Listener<String> res = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The body is read as a JSON array of table; PO, ODATE, SNAME, DESC, QTY,
                    // PDATE and REM are the column names selected in Query_getList.
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", (posts.size()) + " 收查詢到資料大小");

                    // An empty array still installs a new adapter over the cleared list so earlier
                    // rows disappear, and shows the no-data view with its settings button
                    // focusable.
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
                        // Each parsed row is copied into a new table through its setters, moving
                        // column-named fields into the fields the adapter and click handler read.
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
                        // A fresh layout manager, animator and adapter are installed on each
                        // response instead of notifying the old adapter.
                        rvContacts.setHasFixedSize(true);
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_item, 1);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                    }
                }
            };

            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };


            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    query_total,
                    res,
                    errorlistener);
            // Each attempt gets MY_SOCKET_TIMEOUT_MS; retry count and backoff multiplier are
            // Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } else if (ways == 2) {
            progressBar.setVisibility(View.INVISIBLE);
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("最終送出資料", MSSQL_address + URLEncoder.encode(query));
            Response.Listener<String> res = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", (posts.size()) + " 收到資料大小");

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
                        // Cleared again so the rows added below are the only content, whatever
                        // tables held when the response arrived.
                        tables.clear();
                        for (table tb : posts) {
                            // A row is kept if tmp_search appears in its PO, SNAME or DESC;
                            // String.valueOf turns a null field into "null", and an empty
                            // tmp_search matches every row. Example: tmp_search "ABC" keeps a row
                            // whose SNAME is "XABCY" even if PO and DESC lack it.
                            if (!String.valueOf(tb.PO).contains(tmp_search) && !String.valueOf(tb.SNAME).contains(tmp_search) && !String.valueOf(tb.DESC).contains(tmp_search)) {
                                continue;//搜尋字串不在工單單號、客戶、品名內
                            }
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

            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };


            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    query_total,
                    res,
                    errorlistener);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else if (ways == 3) {
            progressBar.setVisibility(View.INVISIBLE);
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("最終送出資料", MSSQL_address + URLEncoder.encode(query));
            Response.Listener<String> res = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", (posts.size()) + " 收到資料大小");

                    // No row means no match for the employee ID in login field 10, and the list
                    // query is then not sent.
                    if (posts.size() == 0) {
                        Toast.makeText(getApplicationContext(), "權限錯誤!", Toast.LENGTH_SHORT).show();
                    } else {

                        // Stores the returned value in login field 12 when it differs from the
                        // stored one; Query_getList reads that field to decide whether to restrict
                        // to the user's own orders.
                        for (table tb : posts) {
                            Log.d("取得權限", tb.工單作業細部);
                            if (!tb.工單作業細部.equals(helper.get_login(12))) {
                                helper.update_Login("1", "", "", "", "", "", "", "", "", "", "", "", tb.工單作業細部, "");
                                Log.d("修改後權限", helper.get_login(12));
                            }
                        }
                        // The list query is issued from inside this handler so it starts only
                        // after the permission value has been stored.
                        Query_getList(tmp_search);
                    }
                }
            };

            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };


            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    query_total,
                    res,
                    errorlistener);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    //傳遞要搜尋的資料
    String tmp_search = "";

    /**
     * 搜尋框功能
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and wires the search box to the searchable configuration of this
        // activity.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        // Submit and every text change both store the text in tmp_search and run a full load;
        // filtering happens on the response in the ways 2 handler, not in SQL.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                tables.clear();
                reconnect.setVisibility(View.INVISIBLE);
                tmp_search = s;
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

        // action_settings opens glb_setting; action_prompt shows the demo image in a dialog.
        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(getApplicationContext(), glb_setting.class);
            startActivity(myIntent);
            return true;
        } else if (id == R.id.action_prompt) {
            ImageView img =new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.demo);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(img);
            dialog.setTitle("格式提醒");
            // Not cancelable, so back presses and outside taps leave it open; the close button,
            // even with an empty handler, dismisses it.
            dialog.setCancelable(false);
            dialog.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 依系統類型直接取得清單，或先查詢使用者權限
     */
    private void Query_檢查權限() {
        // Under the systemFN check the permission lookup is skipped and whatever login field 12
        // already holds is used.
        if (systemFN.is托佑松柏(getApplicationContext())) {
            Query_getList(tmp_search);
        } else {
            // Asks for the single character at position 35 of the employee's 工單作業細部, joining
            // EMPLOYEE to 使用者資料明細 by name and matching the ID in login field 10; ways 3 handles
            // the reply.
            query_to_MSSQL("SELECT          SUBSTRING(dbo.使用者資料明細.工單作業細部, 35, 1) AS 工單作業細部\n" +
                    "FROM              dbo.EMPLOYEE INNER JOIN\n" +
                    "                            dbo.使用者資料明細 ON dbo.使用者資料明細.使用者 = dbo.EMPLOYEE.NAME\n" +
                    "WHERE          (dbo.EMPLOYEE.ID = '" + helper.get_login(10) + "')", 3);

        }
    }

    /**
     * 取得尚未交貨工單
     */
    private void Query_getList(String key) {
        // Selects orders whose FDATE is empty and for which fn_POSH returns a non-empty value,
        // with ODATE between stored settings 1 and 2 compared as strings; more conditions and the
        // sort clause are appended below.
        String query_txt = "SELECT          dbo.PWORK.PO, dbo.PWORK.ODATE, dbo.CUST.SNAME, dbo.PWORK.[DESC], dbo.PWORK.QTY, dbo.PWORK.PDATE, \n" +
                "                            dbo.PWORK.REM\n" +
                "FROM              dbo.PWORK INNER JOIN\n" +
                "                            dbo.CUST ON dbo.PWORK.CUST = dbo.CUST.ID LEFT OUTER JOIN\n" +
                "                            dbo.PRODUCT ON dbo.PWORK.CODE = dbo.PRODUCT.ID LEFT OUTER JOIN\n" +
                "                            dbo.PWORK1 ON dbo.PWORK.PO = dbo.PWORK1.PO LEFT OUTER JOIN\n" +
                "                            dbo.EMPLOYEE ON dbo.PWORK.EMPNO = dbo.EMPLOYEE.ID\n" +
                "WHERE          (dbo.PWORK.FDATE = '') AND (dbo.fn_POSH(dbo.PWORK.PO) <> '') and (PWORK.ODATE >= '" + helper.get_Settings(1) + "') and (PWORK.ODATE <= '" + helper.get_Settings(2) + "')\n";
        // Only the exact value "1" limits results to orders whose EMPNO equals login field 10; any
        // other value, null included, adds no limit.
        String roles = helper.get_login(12);

        //權限為1時只能查看自己開立的工單
        if ("1".equals(roles)) {
            query_txt += " AND (dbo.PWORK.EMPNO = '" + helper.get_login(10) + "')";
        }

        //規劃搜尋哪個開單員
        if (!helper.get_login(13).equals("全部")){
            // Any value but "全部" in login field 13 limits results to orders whose employee name
            // equals it.
            query_txt += " AND  (dbo.EMPLOYEE.NAME = '" + helper.get_login(13) + "')";
        }

        // The sort text comes from stored setting 3 through systemFN and is appended last, after
        // every condition.
        String sortby = systemFN.spinner_選擇排序_report_SQL(helper.get_Settings(3));
        query_txt += sortby;
        // The ways 2 handler then filters the returned rows by tmp_search.
        query_to_MSSQL(query_txt, 2);
        Log.d("跑到這了2", "");
    }

}
