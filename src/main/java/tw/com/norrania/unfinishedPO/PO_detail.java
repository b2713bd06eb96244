/*
 * Activity that shows one work order: it takes the order number from the first element of the
 * "datalist" intent extra, sends a SQL query as a URL-encoded GET parameter through Volley, and
 * parses the JSON array reply into table rows that fill the header text views and the
 * RecyclerView. Tapping a row opens a popup where the completion note, completion date and remark
 * can be edited. On confirm, the popup compares its fields with the row, builds one transactional
 * SQL update batch, sends it, and then reloads the whole order. The shared list tables and the
 * index glb_position tie the row tap, the popup confirm handler and the response listeners
 * together. Three branches of site checks in systemFN choose which schema the queries and updates
 * target.
 */
package tw.com.norrania.unfinishedPO;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class PO_detail extends AppCompatActivity {
    //------------------------宣告------------------------
    SwipeRefreshLayout mRefreshLayout;
    private float mAlpha = 1;
    //<editor-fold desc="Volley">
    private Gson gson;
    /**
     * Rows parsed from the most recent response of either request kind; it is replaced on each
     * response and read only inside the listeners.
     */
    List<table> posts;
    /**
     * Supplies the two stored login values that are joined into MSSQL_address.
     */
    MyDBHelper helper;
    /**
     * One queue for the activity; every query and update is added here and runs asynchronously,
     * with results delivered to the listeners on the main thread.
     */
    RequestQueue requestQueue;
    /**
     * Full URL of the last request, built as server address, encoded SQL, then key; used for
     * logging and for building the StringRequest.
     */
    String query_total;
    /**
     * Per-attempt socket timeout in milliseconds, used by the retry policy of both request kinds.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;
    //</editor-fold>
    systemFN systemFN;
    VolleyFN volleyFN;
    //<editor-fold desc="PO_detaile">
    TextView PO_number, PNAME, CustNameAndPoNum, PAYDATE, tv, 產品品號, DDESC, ITEM, ODATE, SNAME, TQTY;
    /**
     * Ends in "?query=", so the encoded SQL can be appended directly as the value of that
     * parameter.
     */
    String MSSQL_address;
    RecyclerView rvContacts;
    Button reconnect;
    ProgressBar progressBar;
    //</editor-fold >
    //<editor-fold desc="Intent">
    Intent intent;
    /**
     * Order number from the intent, used only in the 工單流程 update of the 工務預排 branch.
     */
    String fromOther_工單單號;
    /**
     * Only element 0 is ever read, so the list must be non-empty or onCreate throws.
     */
    ArrayList<table> get_list;
    //</editor-fold>
    //<editor-fold desc="popupWindow">
    private PopupWindow popupWindow;
    View pop_view;
    EditText pop_input_edtxt_desc, pop_input_edtxt_fnum;
    Button pop_input_fdate, pop_conform, pop_cancle;
    TextView pop_txtV_title;
    //</editor-fold>
    ArrayList<table> tables = new ArrayList<>();
    /**
     * The confirm handler reads tables at this index, so tables must keep the same rows between
     * the tap and the confirm.
     */
    int glb_position;
    /**
     * Appended after the encoded SQL on every request URL.
     */
    String key = "&key=API_KEY_PLACEHOLDER";
    MultiSelectRecyclerViewAdapter multiSelectRecyclerViewAdapter;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Values copied from the tapped row in onItemClick and used to fill the popup fields.
     */
    String update_完工說明, update_完工日期, update_抬頭, update_工單單號, update_備註, update_no;

    //---------------------初期連線---------------------
    @Override
    protected void onStart() {
        super.onStart();
        // This is rebuilt on every start, so the address follows the stored login values each time
        // the activity becomes visible again.
        MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";
        Log.d("伺服器位置", MSSQL_address);
        // Both indicators start hidden; only the request error listeners show reconnect again.
        progressBar.setVisibility(View.INVISIBLE);
        reconnect.setVisibility(View.INVISIBLE);
    }

    //---------------------畫面初期設置---------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_detail);
        // init must run before findViews, because findViews asks systemFN whether to show the
        // product-number view.
        init();
        // The popup views must exist before clickAction, because the row tap handler writes into
        // them.
        initPopupWindow();
        findViews();
        // Fills get_list; every later step reads get_list.get(0), so this must come first.
        puData();

        Log.d("取得的工單單號", get_list.get(0).get工單單號());
        setTitle("工單詳細資料");
        PO_number.setText("單號 : " + get_list.get(0).get工單單號());
        // Starts the asynchronous load; rows arrive in the way 1 listener after onCreate has
        // returned.
        查詢完整工單內容(get_list.get(0).get工單單號());
        // Row taps index into tables, which is filled only when the way 1 response arrives.
        clickAction();
    }

    //<editor-fold desc="initPopupWindow">
    private void initPopupWindow() {
        // Inflated with no parent, so the window size comes from the WRAP_CONTENT values set
        // below.
        pop_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popupwindow_input_fdate_fnum, null);
        popupWindow = new PopupWindow(pop_view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the note and remark EditTexts in the popup can take keyboard input.
        popupWindow.setFocusable(true);
        //設置背景,點擊彈出框外部即可關閉
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        //---------決定按鈕---------
        pop_conform = pop_view.findViewById(R.id.pop_btn_conform);
        // Only when at least one field differs from the stored row does it update the in-memory
        // row and send an update batch (way 2); otherwise it only shows a toast, and it dismisses
        // the popup in both cases.
        pop_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean 資料異動 = false;
                // The dimming applied in pop開啟 is undone first, so the window is restored whether
                // or not anything changed.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                String str_kind = tables.get(glb_position).getKIND();
                // Maps the row's KIND to the name of the table used by the non-工務預排 update; the
                // mapping is in systemFN.
                String tb_ven = systemFN.get_KIND_to_table(str_kind);
                String no;
                // NO can be null after parsing; the empty string keeps the WHERE text well-formed.
                if (tables.get(glb_position).getNO() == null) {
                    no = "";
                } else {
                    no = tables.get(glb_position).getNO();
                }
                // Stored 完工說明, ODATE and 備註 were turned from null into "" when parsed, so these
                // equals calls never meet null.
                String db_完工說明 = tables.get(glb_position).get完工說明();
                String pop_完工說明 = pop_input_edtxt_fnum.getText().toString().trim();
                //如果Edit內容有異動,執行SQL語句
                if (!db_完工說明.equals(pop_完工說明)) {
                    tables.get(glb_position).set完工說明(pop_完工說明);
                    資料異動 = true;
                }


                String db_odate = tables.get(glb_position).getODATE();
                String pop_odate = pop_input_fdate.getText().toString().trim();
                // "☝" is the date button's no-date placeholder, so it maps back to ""; for
                // example, a row with ODATE "" and an untouched button counts as unchanged.
                if (pop_odate.equals("☝")) {
                    pop_odate = "";
                }
                if (!db_odate.equals(pop_odate)) {
                    tables.get(glb_position).setODATE(pop_odate);
                    資料異動 = true;
                }

                String db_備註 = tables.get(glb_position).get備註();
                String pop_備註 = pop_input_edtxt_desc.getText().toString().trim();
                if (!db_備註.equals(pop_備註)) {
                    tables.get(glb_position).set備註(pop_備註);
                    資料異動 = true;
                }
                // 預排單號, 序 and 工單序 are selected only by the 工務預排 query; Gson leaves them null for
                // rows from the other queries.
                String db_預排單號 = tables.get(glb_position).get預排單號();
                String db_序 = tables.get(glb_position).get序();
                //工單序用於工務預排的更新語句
                String db_工單序 = tables.get(glb_position).get工單序();
                if (資料異動) {
                    String sql_預排, sql_all = "";
                    // This branch updates the schedule detail row by 預排單號 and 序, and the flow row
                    // by order number and 工單序; 備註 goes only to the schedule detail.
                    if (systemFN.is托佑松柏(getApplicationContext())) {
                        // Single quotes in the free text are doubled so that the text stays inside
                        // the SQL string literals.
                        sql_預排 = "" +
                                "update 工務預排明細" +
                                " set 完工說明='" + pop_完工說明.replace("'", "''") + "',完工日期='" + pop_odate + "',備註='" + pop_備註.replace("'", "''") + "'" +
                                " where 預排單號='" + db_預排單號 + "' and 序='" + db_序 + "'" +
                                "" +
                                "update 工單流程" +
                                " set 完工說明='" + pop_完工說明.replace("'", "''") + "',完工日期='" + pop_odate + "'" +
                                " where 工單單號='" + fromOther_工單單號 + "' and 序='" + db_工單序 + "'" +
                                "";
                        sql_all = sql_預排;
                    } else {
                        String sql_版到 = "";
                        // The KIND's own table receives the note, the remark, and the same date in
                        // both fdate and act, matched by order number and NO.
                        String sql_update = "update " + tb_ven + " set " +
                                "完工說明='" + pop_完工說明.replace("'", "''") + "'," +
                                "rem='" + pop_備註.replace("'", "''") + "'," +
                                "fdate='" + pop_odate + "'," +
                                "act='" + pop_odate + "' where (po='" + get_list.get(0).get工單單號() + "') and (no='" + no + "');";
                        // The VENDERAC completion date is kept in step, matched on order number
                        // and NO and also on the row's KIND.
                        String sql_venderac = "update venderac set odate='" + pop_odate + "' where (po='" + get_list.get(0).get工單單號() + "') and (no='" + no + "') and (kind='" + tables.get(glb_position).getKIND() + "');";
                        // Sets item2 to '-1' on every printflow row of this order, whichever field
                        // changed.
                        String sql_印關 = "update printflow set item2='-1' where (po='" + get_list.get(0).get工單單號() + "');";
                        // Only plate rows with a non-empty date also set the order's 版到 flag to
                        // 'Y' and record the date; clearing a plate date leaves 版到 as it was.
                        if (tb_ven.equals("plate") && !pop_odate.equals("")) {
                            sql_版到 = "update 訂單作業 set 版到='Y',版到日期='" + pop_odate + "' where (工單序='" + no + "') and (工單單號='" + get_list.get(0).get工單單號() + "');";
                        }
                        // Each statement ends with ';', and together they form one batch in this
                        // order; sql_版到 adds nothing when it is empty.
                        sql_all = sql_update + sql_venderac + sql_印關 + sql_版到;
                    }
                    // Wraps the batch in begin tran, rolls back when @@error is non-zero, and
                    // otherwise commits.
                    String sql總 = "begin tran " + sql_all + " if @@error>0  ROLLBACK TRAN  else  commit tran;";
                    // On reply, way 2 clears tables and reloads the whole order, so the list shows
                    // what the server now holds.
                    query_to_MSSQL(sql總, 2);
                } else {
                    Toast.makeText(getApplicationContext(), "沒有異動", Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        });
        //---------取消按鈕---------
        pop_cancle = pop_view.findViewById(R.id.pop_btn_cancle);
        // Restores the window the same way confirm does, but leaves tables untouched; the next row
        // tap refills every popup field.
        pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //彈出取消還原透明
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                //------------
                pop_txtV_title.setText("");
                pop_input_fdate.setText("");
                pop_input_edtxt_desc.setText("");
                popupWindow.dismiss();
            }
        });
        //---------完工說明---------
        pop_input_edtxt_fnum = pop_view.findViewById(R.id.pop_input_Edtxt_fnum);
        //---------完工日期---------
        pop_input_fdate = pop_view.findViewById(R.id.pop_input_btn_fdate);
        // Toggles the date: tapping "☝" fills in the current date, tapping a date resets it to
        // "☝", and confirm treats that as empty.
        pop_input_fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_input_fdate.getText().equals("☝")) {
                    // The 工務預排 branch joins year, month and day; other sites join month and day,
                    // then a dash and the hour.
                    if (systemFN.is托佑松柏(getApplicationContext())) {
                        pop_input_fdate.setText(systemFN.get_date("cyear") + "" + systemFN.get_date("month") + "" + systemFN.get_date("day"));
                    } else {
                        pop_input_fdate.setText(systemFN.get_date("month") + "" + systemFN.get_date("day") + "-" + systemFN.get_date("hour"));
                    }
                } else {
                    pop_input_fdate.setText("☝");
                }

            }
        });
        //---------標題---------
        pop_txtV_title = pop_view.findViewById(R.id.pop_txtV_title);
        //---------備註---------
        pop_input_edtxt_desc = pop_view.findViewById(R.id.pop_input_Edtxt_desc);
    }
    //</editor-fold>

    //開啟popupWindow
    private void pop開啟(View v) {
        //彈出視窗半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.4 with FLAG_DIM_BEHIND shades the activity; both confirm and cancel set alpha
        // back to 1 and clear the flag.
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        //popUp開啟
        popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //------------------------<RecyclerItemClickListener> -----------------------
    private void clickAction() {
        //<RecyclerItemClickListener>
        rvContacts.addOnItemTouchListener(new RecyclerItemClickListener(this, rvContacts, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes tables, which is the list given to the adapter, so the popup
                // edits the row that was tapped.
                glb_position = position;
                update_完工說明 = tables.get(position).get完工說明();
                update_完工日期 = tables.get(position).getODATE();
                update_抬頭 = tables.get(position).getKIND() + " - " + tables.get(position).getSVENDER();
                update_備註 = tables.get(position).get備註();
                update_工單單號 = get_list.get(0).get工單單號();
                update_no = tables.get(position).getNO();
                pop_input_edtxt_fnum.setText(update_完工說明);
                // ODATE was stored as "" when null, so isEmpty does not meet null; an empty date
                // shows the placeholder so that the button toggle can fill it.
                if (update_完工日期.isEmpty()) {
                    pop_input_fdate.setText("☝");
                } else {
                    pop_input_fdate.setText(update_完工日期);
                }
                pop_txtV_title.setText(update_抬頭);
                pop_input_edtxt_desc.setText(update_備註);
                Log.d("抓取點擊備註", tables.get(position).get備註());
                // The tapped row view supplies the window token; the popup itself is placed at
                // horizontal centre.
                pop開啟(view);
            }

            // Long presses have no action.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));//</RecyclerItemClickListener>


        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // It only stops the swipe refresh indicator; no request is sent again.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void 回填資料() {
        // Hides the reconnect button; no other state changes here.
        reconnect.setVisibility(View.INVISIBLE);

    }

    //----------------------------findView----------------------------
    private void init() {
        intent = new Intent(PO_detail.this, PO_detail.class);
        //<Volley>
        volleyFN = new VolleyFN(this);
        helper = new MyDBHelper(this);
        systemFN = new systemFN(this);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson uses this pattern only for Date-typed fields.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        // Built on the application context, so the queue does not hold a reference to this
        // activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());//建立一個Volley
        progressBar = findViewById(R.id.progressBar);
        //</Volley>
        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        // Also computed here because onCreate sends the first query before onStart runs.
        MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";

    }


    private void findViews() {
        rvContacts = findViewById(R.id.po_detial_re);
        reconnect = findViewById(R.id.btn_reconnect);
        PO_number = findViewById(R.id.txt_po_no);
        PNAME = findViewById(R.id.txt_pod_pname);
        產品品號 = findViewById(R.id.txt_pod_產品品號);
        // The product-number view is shown only at the site whose query also selects 產品品號.
        if (systemFN.is政東(getApplicationContext())) {
            產品品號.setVisibility(View.VISIBLE);
        } else {
            產品品號.setVisibility(View.GONE);
        }
        CustNameAndPoNum = findViewById(R.id.txt_pod_cname_and_ponum);
        PAYDATE = findViewById(R.id.txt_pod_PAYDATE);
    }

    //----------------------------方法----------------------------
    //---------查詢完整工單內容---------
    private void 查詢完整工單內容(String PO_number) {
        // Three SQL variants, chosen by systemFN's site checks; each uses aliases such as DESC,
        // SNAME, PAYDATE, KIND, ODATE and NO, so one table class can parse all of them.
        if (systemFN.is托佑松柏(getApplicationContext())) {
            // Rows appear only while the order's 完工日期 is '' or NULL; when it is NULL, the schedule
            // detail's 完工日期 must also be '' or NULL. They are ordered by the position of the
            // process in the fixed string, and a process missing from it gets CHARINDEX 0 and
            // sorts first.
            String sql = "" +
                    "SELECT          TOP (100) PERCENT dbo.工單資料.產品名稱 AS [DESC], dbo.客戶資料.客戶簡稱 AS SNAME, \n" +
                    "                            dbo.工單資料.預交日期 AS PAYDATE, dbo.工務預排資料.種類 AS KIND, dbo.工單流程.廠商簡稱 AS SVENDER, \n" +
                    "                            dbo.工單資料.數量 AS DDESC, dbo.工務預排明細.完工日期 AS ODATE, dbo.工務預排明細.序 AS NO, \n" +
                    "                            dbo.工務預排明細.完工說明, dbo.工務預排明細.備註, dbo.工單資料.工單單號, dbo.工務預排資料.預排單號, dbo.工務預排明細.序, dbo.工單流程.序 AS 工單序\n" +
                    "FROM              dbo.工務預排資料 INNER JOIN\n" +
                    "                            dbo.工務預排明細 ON dbo.工務預排資料.預排單號 = dbo.工務預排明細.預排單號 INNER JOIN\n" +
                    "                            dbo.工單流程 ON dbo.工務預排明細.工單序 = dbo.工單流程.序 AND \n" +
                    "                            dbo.工務預排明細.工單單號 = dbo.工單流程.工單單號 INNER JOIN\n" +
                    "                            dbo.工單資料 ON dbo.工單流程.工單單號 = dbo.工單資料.工單單號 INNER JOIN\n" +
                    "                            dbo.客戶資料 ON dbo.工單資料.客戶代號 = dbo.客戶資料.客戶代號\n" +
                    "WHERE          (dbo.工單資料.完工日期 = '') AND (dbo.工單資料.工單單號 = '" + PO_number + "') OR\n" +
                    "                            (dbo.工單資料.完工日期 IS NULL) AND (dbo.工務預排明細.完工日期 = '') AND \n" +
                    "                            (dbo.工單資料.工單單號 = '" + PO_number + "') OR\n" +
                    "                            (dbo.工單資料.完工日期 IS NULL) AND (dbo.工務預排明細.完工日期 IS NULL) AND \n" +
                    "                            (dbo.工單資料.工單單號 = '" + PO_number + "')\n" +
                    "ORDER BY   CHARINDEX(dbo.工單流程.製程, '印刷分條淋膜貼合製袋品檢電暈離型出貨')";
            query_to_MSSQL(sql, 1);
        } else if (systemFN.is政東(getApplicationContext())) {

            // Same columns as the fallback query plus PWORK.產品品號: every KIND except '採 購' for the
            // order, with paper and printing joined only for their own kinds and lock info from
            // SYSPOLOCK where a lock exists.
            String sql = "" +
                    "SELECT          dbo.PWORK.[DESC], dbo.PWORK.PDATE, dbo.VENDERAC.KIND, dbo.VENDERAC.SVENDER, dbo.VENDERAC.ITEM, \n" +
                    "                            dbo.VENDERAC.QTY AS TQTY, dbo.VENDERAC.UNIT, dbo.VENDERAC.ODATE, dbo.VENDERAC.NO, dbo.PAPER.FREE, \n" +
                    "                            dbo.PRINTING.QTY1 AS PQTY, dbo.PRINTING.QTY2 AS PQTYF, dbo.PAPER.QTY AS PAPERQTY, dbo.CUST.SNAME, \n" +
                    "                            dbo.VENDERAC.EAMT, dbo.VENDERAC.PDATE AS PAYDATE, dbo.VENDERAC.[DESC] AS DDESC, \n" +
                    "                            dbo.VENDERAC.PRICE, dbo.VENDERAC.SUM, dbo.PWORK.FSEND, LPO.COMPUTER, LPO.[USER], \n" +
                    "                            dbo.fn_POFREM(dbo.VENDERAC.PO, dbo.VENDERAC.NO, dbo.VENDERAC.KIND) AS 完工說明, \n" +
                    "                            dbo.fn_POREM(dbo.VENDERAC.PO, dbo.VENDERAC.NO, dbo.VENDERAC.KIND) AS 備註,dbo.PWORK.產品品號\n" +
                    "FROM              dbo.VENDERAC INNER JOIN\n" +
                    "                            dbo.PWORK ON dbo.VENDERAC.PO = dbo.PWORK.PO LEFT OUTER JOIN\n" +
                    "                            dbo.PAPER ON dbo.PWORK.PO = dbo.PAPER.PO AND dbo.VENDERAC.NO = dbo.PAPER.NO AND \n" +
                    "                            dbo.VENDERAC.KIND = '紙 品' LEFT OUTER JOIN\n" +
                    "                            dbo.PRINTING ON dbo.PWORK.PO = dbo.PRINTING.PO AND dbo.VENDERAC.NO = dbo.PRINTING.NO AND \n" +
                    "                            dbo.VENDERAC.KIND = '印 刷' INNER JOIN\n" +
                    "                            dbo.CUST ON dbo.PWORK.CUST = dbo.CUST.ID LEFT OUTER JOIN\n" +
                    "                                (SELECT          COMPUTER, [USER], PO AS LPO\n" +
                    "                                  FROM               dbo.SYSPOLOCK\n" +
                    "                                  WHERE           (KIND = '工單')) AS LPO ON dbo.PWORK.PO = LPO.LPO\n" +
                    "WHERE          (dbo.VENDERAC.KIND <> '採 購') AND (dbo.VENDERAC.PO = '" + PO_number + "') \n" +
                    "ORDER BY   CHARINDEX(dbo.VENDERAC.KIND, '印 前製 版紙 品印 刷上 光裱 紙軋 工糊 工裁 摺裝 訂刀 模燙 金運 送其 它')";

            query_to_MSSQL(sql, 1);
        } else {
            // Lists the order's VENDERAC rows with no completion filter; 完工說明 and 備註 come from
            // fn_POFREM and fn_POREM for each order, NO and KIND.
            String sql = "" +
                    "SELECT          dbo.PWORK.[DESC], dbo.PWORK.PDATE, dbo.VENDERAC.KIND, dbo.VENDERAC.SVENDER, dbo.VENDERAC.ITEM, \n" +
                    "                            dbo.VENDERAC.QTY AS TQTY, dbo.VENDERAC.UNIT, dbo.VENDERAC.ODATE, dbo.VENDERAC.NO, dbo.PAPER.FREE, \n" +
                    "                            dbo.PRINTING.QTY1 AS PQTY, dbo.PRINTING.QTY2 AS PQTYF, dbo.PAPER.QTY AS PAPERQTY, dbo.CUST.SNAME, \n" +
                    "                            dbo.VENDERAC.EAMT, dbo.VENDERAC.PDATE AS PAYDATE, dbo.VENDERAC.[DESC] AS DDESC, \n" +
                    "                            dbo.VENDERAC.PRICE, dbo.VENDERAC.SUM, dbo.PWORK.FSEND, LPO.COMPUTER, LPO.[USER], \n" +
                    "                            dbo.fn_POFREM(dbo.VENDERAC.PO, dbo.VENDERAC.NO, dbo.VENDERAC.KIND) AS 完工說明, \n" +
                    "                            dbo.fn_POREM(dbo.VENDERAC.PO, dbo.VENDERAC.NO, dbo.VENDERAC.KIND) AS 備註\n" +
                    "FROM              dbo.VENDERAC INNER JOIN\n" +
                    "                            dbo.PWORK ON dbo.VENDERAC.PO = dbo.PWORK.PO LEFT OUTER JOIN\n" +
                    "                            dbo.PAPER ON dbo.PWORK.PO = dbo.PAPER.PO AND dbo.VENDERAC.NO = dbo.PAPER.NO AND \n" +
                    "                            dbo.VENDERAC.KIND = '紙 品' LEFT OUTER JOIN\n" +
                    "                            dbo.PRINTING ON dbo.PWORK.PO = dbo.PRINTING.PO AND dbo.VENDERAC.NO = dbo.PRINTING.NO AND \n" +
                    "                            dbo.VENDERAC.KIND = '印 刷' INNER JOIN\n" +
                    "                            dbo.CUST ON dbo.PWORK.CUST = dbo.CUST.ID LEFT OUTER JOIN\n" +
                    "                                (SELECT          COMPUTER, [USER], PO AS LPO\n" +
                    "                                  FROM               dbo.SYSPOLOCK\n" +
                    "                                  WHERE           (KIND = '工單')) AS LPO ON dbo.PWORK.PO = LPO.LPO\n" +
                    "WHERE          (dbo.VENDERAC.KIND <> '採 購') AND (dbo.VENDERAC.PO = '" + PO_number + "') \n" +
                    "ORDER BY   CHARINDEX(dbo.VENDERAC.KIND, '印 前製 版紙 品印 刷上 光裱 紙軋 工糊 工裁 摺裝 訂刀 模燙 金運 送其 它')";
            query_to_MSSQL(sql, 1);
        }


    }

    //使用Volley向伺服器 抓取與傳送資料  way=1,查詢 way=2,update,insert
    private void query_to_MSSQL(String query, int way) {
        // Way 1 loads rows into tables and rebuilds the list; way 2 sends an update batch and then
        // reloads through way 1. Both send the SQL inside a GET URL.
        if (way == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("送出前語法", query_total);
            Response.Listener<String> listener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // The reply must be a JSON array; Arrays.asList wraps the parsed array as a
                    // fixed-size list.
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", posts.size() + " 收到資料大小");

                    // No rows left to show: the list gets an empty adapter and the activity
                    // finishes, returning to the previous screen.
                    if (posts.size() == 0) {
                        Toast.makeText(getApplicationContext(), "查無流程資料", Toast.LENGTH_SHORT).show();
                        tables.clear();
                        rvContacts.setHasFixedSize(true);
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1)); //寬度跟螢幕 同寬
                        rvContacts.setItemAnimator(new DefaultItemAnimator());
                        multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_po_detial, 2);
                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                        finish();

                    } else {
                        // Each row rewrites the same header views, so the header ends up showing
                        // the last row's values.
                        for (table post : posts) {
                            table table = new table();
                            table.setDESC(post.DESC);//品名
                            PNAME.setText("品名 : " + post.DESC);
                            if (post.產品品號 != null) {
                                產品品號.setText("品號 : " + post.產品品號);
                            }
                            table.setSNAME(post.SNAME);
                            CustNameAndPoNum.setText("客戶 : " + post.SNAME );
                            table.setPAYDATE(post.PAYDATE);
                            // A null or empty due date shows 無 in place of a date.
                            if (post.PAYDATE == null || post.PAYDATE.equals("")) {
                                PAYDATE.setText("交期 : 無");
                            } else {
                                PAYDATE.setText("交期 : " + post.PAYDATE);
                            }


                            table.setPDATE(post.PDATE);//開卡開回期
                            table.setKIND(post.KIND);//類型
                            table.setSVENDER(post.SVENDER);//廠商
                            table.setITEM(post.ITEM);
                            table.setTQTY(post.TQTY);
                            table.setUNIT(post.UNIT);
                            // ODATE, 完工說明 and 備註 are stored as "" in place of null, which the
                            // popup comparisons and isEmpty rely on.
                            table.setODATE(post.ODATE == null ? "" : post.ODATE);//完工日
                            table.setFREE(post.FREE);//備材
                            table.setPQTY(post.PQTY);
                            table.setPQTYF(post.PQTYF);
                            table.setPAPERQTY(post.PAPERQTY);
                            table.setEMAT(post.EMAT);
                            table.setDDESC(post.DDESC);//產品務規格
                            table.setPRICE(post.PRICE);
                            table.setSUM(post.SUM);
                            table.setFSEND(post.FSEND);
                            table.setCOMPUTER(post.COMPUTER);
                            table.setUSER(post.USER);
                            Log.d("完工說明內容", String.valueOf(post.完工說明));
                            table.set完工說明(post.完工說明 == null ? "" : post.完工說明);
                            table.set備註(post.備註 == null ? "" : post.備註);
                            table.set預排單號(post.預排單號);
                            table.setNO(post.NO);
                            table.set序(post.序);
                            table.set工單序(post.工單序);
                            // Rows are appended and tables is not cleared here, so a caller that
                            // reloads must clear it first, as way 2 does.
                            tables.add(table);

                        }
                        // Adds the divider only once, so repeated reloads do not stack
                        // decorations.
                        if (rvContacts.getItemDecorationCount() == 0) {
                            rvContacts.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
                        }
                        rvContacts.setHasFixedSize(true);
                        // A span count of 1 gives a single full-width column.
                        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1)); //寬度跟螢幕 同寬
                        rvContacts.setItemAnimator(new DefaultItemAnimator());

                        // The last adapter argument is 2 for the 工務預排 branch and 3 otherwise; the
                        // adapter uses it.
                        if (systemFN.is托佑松柏(getApplicationContext())) {
                            multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_po_detial, 2);
                        } else {
                            multiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(getApplicationContext(), tables, R.layout.recycleview_po_detial, 3);
                        }

                        rvContacts.setAdapter(multiSelectRecyclerViewAdapter);
                    }
                }
            };
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the rows stay as they were and the reconnect button is shown.
                    Log.e("getMsDateError", error.toString());
                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);

                }
            };
            StringRequest request = new StringRequest(Request.Method.GET, query_total, listener, error);
            // Each attempt times out after MY_SOCKET_TIMEOUT_MS, using Volley's default retry
            // count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);

        } else if (way == 2) {
            progressBar.setVisibility(View.INVISIBLE);
            query_total = MSSQL_address + URLEncoder.encode(query) + key;
            Log.d("送出前語法", query_total);
            Response.Listener<String> listener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // An empty array reply is taken as success; any returned rows are taken as a
                    // save error.
                    posts = Arrays.asList(gson.fromJson(response, table[].class));
                    list.clear();
                    Log.i("getMs", posts.size() + " 收到資料大小");

                    if (posts.size() == 0) {
                        Toast.makeText(getApplicationContext(), "儲存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "儲存發生錯誤", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared before reloading because the way 1 listener appends to tables.
                    tables.clear();
                    查詢完整工單內容(get_list.get(0).get工單單號());//更新單頭資訊與單身工序
                }
            };
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("getMsDateError", error.toString());

                    Toast.makeText(getApplicationContext(), "與伺服器連線錯誤", Toast.LENGTH_SHORT).show();
                    reconnect.setVisibility(View.VISIBLE);
                }
            };
            StringRequest request = new StringRequest(Request.Method.GET, query_total, listener, error);
            request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }
    }

    //    -------------- java 傳遞 用list-----------------
//    -------------- 抓調動單號用-----------------
    private void puData() {
        // Unchecked cast: the extra must hold an ArrayList of table; if it is missing this gives
        // null and the next line throws.
        get_list = (ArrayList<table>) getIntent().getSerializableExtra("datalist");
        fromOther_工單單號 = get_list.get(0).get工單單號();
    }


}
