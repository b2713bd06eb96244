package tw.com.norrania.unfinishedPO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.recycleView.Contact;
import tw.com.norrania.unfinishedPO.recycleView.MutiSelectAdapter;
import tw.com.norrania.unfinishedPO.sqlite.Login;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;
import tw.com.norrania.unfinishedPO.systemFN.networkSetting;
import tw.com.norrania.unfinishedPO.systemFN.systemFN;
import tw.com.norrania.unfinishedPO.volley.VolleyFN;

/**
 * Implements OnClickListener itself, so the scan button and the five job buttons share the one
 * onClick dispatcher below.
 */
public class Activity_QRCode extends Activity implements View.OnClickListener{

    /**
     * Qualified quantity of the current inspection number, loaded by MSSQL action 1; inbound
     * scanning refuses any box that would push product_total_num past it.
     */
    public int fqc_num;
    /**
     * Record fields filled from the inspection query (action 4) for stock-in, or from the matched
     * delivery row by getIndexWithData for stock-out; setQuery_total pastes them straight into its
     * SQL text.
     */
    public String get_product_no,get_part_no,get_product_name,get_product_weight,get_cust_num,get_cust_sname,order_no,order_sn,outbound_sn,get_product_unit,get_work_no,get_work_sn,get_production_quantity,get_number_of_stored;
    /**
     * Server clock parts from getServer_Date or getMyServer_Date: today_date is the three-digit
     * year plus month plus day, and review_date appends "-" and hour:minute; both are stamped into
     * saved records and error reports.
     */
    public String stock_no,fqc_no,outbound_no,product_data,server_alldate,server_year,server_year_3,server_month,server_day,server_hour,server_min,today_date,review_date,check_num,check_productID,check_PONO;
    /**
     * Comma-joined form of serial_num, rebuilt by setQuery_total just before an outbound write.
     */
    public  String serial_num_String="";
    /**
     * Set by MSSQL action 11 (true when the stock location holds the product) and read by
     * ifStock_no_exist before it accepts any outbound box.
     */
    public  boolean stock_exist=false;
    /**
     * Colon-split parts of the latest regular outbound product scan; it is a field because the
     * action 11 reply calls ifStock_no_exist with it after the query returns.
     */
    public String[] products;

    private static final String TAG = "BarcodeMain";

    private TextView statusMessage;
    private TextView barcodeValue;

    private CompoundButton autoFocus;
    private CompoundButton useFlash;
    private CompoundButton autoCapture;
    private CompoundButton userAutoScanNextProduct;

    private Button inbound,outbound,product,stock,exit;
    /**
     * When checked, scans come from an external scanner typed into redLineResult instead of the
     * camera activity; a running job disables it until exit.
     */
    private CompoundButton userscanByRedLine;//使用紅外線判斷
    private EditText redLineResult;
    /**
     * inORoutBound holds "", "inbound", "outbound" or "outbound_tmp", and scanStat holds "",
     * "fqcno", "deliveryno", "stockno" or "product"; the pair decides which handler gets the next
     * scanned text.
     */
    public String query_total,inORoutBound="",scanStat="";
    /**
     * Each endpoint takes URL-encoded SQL after "?query=" followed by the key suffix;
     * MYSQL_address can be overridden by the mysql.address system property, and init replaces
     * MSSQL_address from the saved login when one is stored.
     */
    String MYSQL_address=System.getProperty("mysql.address", "http://203.0.113.1:8080/awnshvs.php?query="),MSSQL_address="http://203.0.113.1:90/cwnsh.aspx?query=",key="&key=YOUR_API_KEY";

    ArrayList<table> get_list;

    MutiSelectAdapter multiSelectAdapter;
    RecyclerView rvContacts;
    public DisplayMetrics monitorsize;
    /**
     * Accepted product label: nine digits, a serial of digits and hyphens, a product code of ASCII
     * or full-width letters, digits and hyphens, a quantity of up to nine digits, a nine-digit
     * work order, a seven-digit make date, then a colon and anything. For example
     * "123456789:0001:AB-1:50:987654321:1234567:" splits to serial "0001", product "AB-1",
     * quantity 50, work order "987654321" and make date "1234567".
     */
    public String product_regex="[0-9]{9}:[0-9\\-]{1,200}:[A-Z\uff21-\uff3aa-z\uff41-\uff5a0-9\\-]{1,20}:[0-9]{1,9}:[0-9]{9}:[0-9]{7}:[\\s\\S]*?";
    /**
     * product_total_num means the sum scanned for inbound, the amount still to ship (counting
     * down) for regular outbound, and the delivery quantity for held outbound, where
     * product_alreadyOUT_num counts up toward it; total_num is quantity plus spares of the matched
     * delivery row, and data_index is that row's position.
     */
    public int product_alreadyOUT_num,product_total_num,total_num,tmp_num,check_ProductMakeDate=0,data_index;
    /**
     * Serial numbers accepted in the current job, used to reject repeat scans; for a held
     * stock-out it is preloaded with the serials already saved on the held record.
     */
    ArrayList  serial_num=new ArrayList<>();
    /**
     * Statements of one save, built by setQuery_total and joined into a single transaction.
     */
    ArrayList  query_update=new ArrayList<>();
    /**
     * Rows of the scanned delivery note (action 2) or of the held stock-out record (action 10);
     * lookups below scan it by product code and work order.
     */
    ArrayList<Volley_getMS> delivery_order=new ArrayList<>();
    /**
     * One-row list handed to PO_detail as the "datalist" extra.
     */
    ArrayList<table> click_table=new ArrayList<>();
    VolleyFN volleyFN;
    MyDBHelper helper;
    systemFN systemFN;
    networkSetting networkSetting;
    //-------------------------------------------------------
    public  String last_Inbound_No ,last_Outbound_No,num,product_num;
    /**
     * query holds the last composed save batch; report_totalMsg holds the server error body plus
     * the failing SQL, shown in the error dialog and inserted into the error table.
     */
    String query,report_totalMsg;
    /**
     * Two preloaded clips, an error sound and a success sound, played on every rejected or
     * accepted scan.
     */
    private SoundPool soundPool;
    private int wav_error;
    private int wav_scanOK;
    private static final int SOUND_COUNT = 2;
    //-----------------------------------------------------------------
    private static final int RC_BARCODE_CAPTURE = 9001;
    private Gson gson;
    RequestQueue requestQueue;
    /**
     * Per-attempt socket timeout in milliseconds, used with Volley's default retry count and
     * backoff for both endpoints.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;//逾時時間設置
    /**
     * Rows shown in the recycler view; the first row also carries the column titles inside its
     * cell texts.
     */
    ArrayList<Contact> product_list=new ArrayList<>();

    /**
     * Binds views, wires the external-scanner watcher and the long-press shortcuts, restores the
     * four toggles from the local settings row, installs the toggle listeners, sizes buttons for
     * small screens and opens the first scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        monitorsize= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(monitorsize);
        statusMessage = findViewById(R.id.status_message);
        barcodeValue = findViewById(R.id.barcode_value);

        autoFocus = findViewById(R.id.auto_focus);
        useFlash = findViewById(R.id.use_flash);
        autoCapture = findViewById(R.id.use_auto);
        userAutoScanNextProduct=findViewById(R.id.use_scanNextAuto);
        userscanByRedLine=findViewById(R.id.use_scanByRedLine);

        stock = findViewById(R.id.btn_stockno);
        product = findViewById(R.id.btn_product);
        inbound = findViewById(R.id.btn_inbound);
        outbound = findViewById(R.id.btn_outbound);
        redLineResult=findViewById(R.id.txt_redLineResult);

        redLineResult.addTextChangedListener(new TextWatcher() { //當偵測到紅外線掃描
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every change that leaves text in the field dispatches the whole current text,
                // which is why each handler clears redLineResult after taking a value; clearing
                // fires this watcher again but the length test stops it.
                if(s.length()>0){
                    Log.d("修改後",s.toString());
                    getButton_Result_check_State_And_GO(s.toString());
                }

            }
         });

        // Long press on inbound sends a fixed insert routed as action 12, which toasts "無資料,正常" on
        // an empty reply and "錯誤" on rows. Returning false does not consume the press, so the
        // ordinary click can still run afterwards.
        inbound.setOnLongClickListener(new View.OnLongClickListener() { //入庫按鈕長按 測試時啟用
            @Override
            public boolean onLongClick(View v) {
                                        query="";
                                        query= "insert into CUST(ID) values ();";
                                        Log.d("新增一筆出庫單",query);
                                        query_to_MSSQL(query,12);
                                        return false;
                                    }
                                });

                                //對出庫按鈕作長按功能
                                outbound.setOnLongClickListener(new View.OnLongClickListener() { //出庫按鈕長按 進入暫存出庫
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // Long press on outbound starts the held stock-out job
                                        // (button_action 6); returning true consumes the press so
                                        // the regular outbound click does not also fire.
                                        redLineResult.setHint("請用斑馬掃描-暫存出庫單號");
                                        button_action(6);
                                        Toast.makeText(getApplicationContext(),"暫存出庫",Toast.LENGTH_SHORT).show();
                                        if(userscanByRedLine.isChecked()){
                                            userscanByRedLine.setEnabled(false);
                                        }
                                        return true;
                                    }
                                });



        exit = findViewById(R.id.btn_exit);
        rvContacts = findViewById(R.id.recycler_view);
        // init must run before the settings checks below, because it is where helper is created.
        init();
        // With no settings row yet, one is added and the toggles keep their layout defaults;
        // otherwise each toggle is restored from the stored flag string.
        if(helper.isEmpty_Setting()){
            helper.add_Setting(new Login("1001"));//如果資料庫沒有設定紀錄 新增一筆預設設定進資料庫
            Log.d("初始化Setting","完成");
        }else {//依已存的設定值設定各選項
            // The string from get_Setting(1) is read as four '1'/'0' flags: index 0 auto capture,
            // 1 flash, 2 auto-scan-next and 3 external scanner. External scanning also forces
            // auto-scan-next off and hides the three camera-only toggles.
            if(helper.get_Setting(1).substring(0,1).equals("1")){
                autoCapture.setChecked(true);
                }else{
                autoCapture.setChecked(false);
            }
                if(helper.get_Setting(1).substring(1,2).equals("1")){
                    useFlash.setChecked(true);
                }else{
                    useFlash.setChecked(false);
                }
                if(helper.get_Setting(1).substring(2,3).equals("1")){
                    userAutoScanNextProduct.setChecked(true);
                }else{
                    userAutoScanNextProduct.setChecked(false);
                }
            if(helper.get_Setting(1).substring(3,4).equals("1")){
                userscanByRedLine.setChecked(true);
                userAutoScanNextProduct.setChecked(false);//取消自動接下一個產品
                userAutoScanNextProduct.setVisibility(View.INVISIBLE);//隱藏自動接下一個產品
                useFlash.setVisibility(View.INVISIBLE);//隱藏閃光燈按鈕
                autoCapture.setVisibility(View.INVISIBLE);//隱藏自動離開按鈕
            }else{
                userscanByRedLine.setChecked(false);
                useFlash.setVisibility(View.VISIBLE);
                userAutoScanNextProduct.setVisibility(View.VISIBLE);
                autoCapture.setVisibility(View.VISIBLE);
            }
        }

            // Each toggle listener re-reads the stored flags, swaps in its own character and
            // writes all four back under setting id "1"; they are attached only after the restore
            // above, so those setChecked calls do not write.
            autoCapture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String temp=helper.get_Setting(1);
                String store_setting;
                if ( Activity_QRCode.this.autoCapture.isChecked()) {
                    store_setting="1"+temp.substring(1,2)+temp.substring(2,3)+temp.substring(3,4);
                } else {
                    store_setting="0"+temp.substring(1,2)+temp.substring(2,3)+temp.substring(3,4);
                }
                helper.update_Setting("1",store_setting);
            }
        });

            useFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String temp=helper.get_Setting(1);
                String store_setting;
                if ( Activity_QRCode.this.useFlash.isChecked()) {
                    store_setting=temp.substring(0,1)+"1"+temp.substring(2,3)+temp.substring(3,4);
                } else {
                    store_setting=temp.substring(0,1)+"0"+temp.substring(2,3)+temp.substring(3,4);
                }
                helper.update_Setting("1",store_setting);
            }
        });

            userAutoScanNextProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String temp=helper.get_Setting(1);
                String store_setting;
                if ( Activity_QRCode.this.userAutoScanNextProduct.isChecked()) {
                    store_setting=temp.substring(0,1)+temp.substring(1,2)+"1"+temp.substring(3,4);
                } else {
                    store_setting=temp.substring(0,1)+temp.substring(1,2)+"0"+temp.substring(3,4);
                }
                helper.update_Setting("1",store_setting);
            }
        });

            // Turning on external scanning writes flag 3 as '1', hides the camera toggles and
            // unchecks auto-scan-next; turning it off writes '0' and shows them again.
            userscanByRedLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //當判斷使用外接式掃碼時
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String temp=helper.get_Setting(1);
                String store_setting;
                if ( Activity_QRCode.this.userscanByRedLine.isChecked()) {//使用外接式掃碼
                    store_setting=temp.substring(0,1)+temp.substring(1,2)+temp.substring(2,3)+"1";
                    useFlash.setVisibility(View.INVISIBLE);//隱藏閃光燈按鈕
                    userAutoScanNextProduct.setChecked(false);//取消自動接下一個產品
                    userAutoScanNextProduct.setVisibility(View.INVISIBLE);//隱藏自動接下一個產品
                    autoCapture.setVisibility(View.INVISIBLE);//隱藏自動離開按鈕
                } else {//如果不使用外接式掃碼
                    store_setting=temp.substring(0,1)+temp.substring(1,2)+temp.substring(2,3)+"0";
                    useFlash.setVisibility(View.VISIBLE);//顯示閃光燈按鈕
                    userAutoScanNextProduct.setVisibility(View.VISIBLE);//顯示自動接下一個產品
                    autoCapture.setVisibility(View.VISIBLE);

                }

                helper.update_Setting("1",store_setting);
            }
        });

        findViewById(R.id.read_barcode).setOnClickListener(this);
        findViewById(R.id.btn_inbound).setOnClickListener(this);
        findViewById(R.id.btn_outbound).setOnClickListener(this);
        findViewById(R.id.btn_stockno).setOnClickListener(this);
        findViewById(R.id.btn_product).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
            setButtonBackgroundColor(1111);//設定背景顏色
        // On screens 480 pixels wide or less the four job buttons are narrowed to the width minus
        // 330, so 480 gives 150-pixel buttons.
        if(monitorsize.widthPixels<=480){ //小螢幕時縮小按鈕寬度
            ViewGroup.LayoutParams layoutParams = inbound.getLayoutParams();
            layoutParams.width=monitorsize.widthPixels-200-130;
            ViewGroup.LayoutParams layoutParams2 = outbound.getLayoutParams();
            layoutParams2.width=monitorsize.widthPixels-200-130;

            ViewGroup.LayoutParams layoutParams3 = stock.getLayoutParams();
            layoutParams3.width=monitorsize.widthPixels-200-130;

            ViewGroup.LayoutParams layoutParams4 = product.getLayoutParams();
            layoutParams4.width=monitorsize.widthPixels-200-130;

            inbound.setLayoutParams(layoutParams);
            outbound.setLayoutParams(layoutParams2);
            stock.setLayoutParams(layoutParams3);
            product.setLayoutParams(layoutParams4);
        }
        // Opens a scan straight away: focus on redLineResult under external scanning, otherwise
        // the camera activity.
        scanBarCode();//呼叫掃描功能

    }
    /**
     * Creates the helpers used everywhere else (network, local database, system functions, Gson,
     * the Volley queue), picks the main endpoint and loads the two sounds.
     */
    private void init() { //初始化
        volleyFN=new VolleyFN(this);//創建volley變數
        helper=new MyDBHelper(this);//創建資料庫助手
        systemFN=new systemFN(this);
        GsonBuilder builder=new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson=builder.create();
        requestQueue = Volley.newRequestQueue(getApplicationContext()); //呼叫Volley功能
        //設定連接資料庫位址
        if(helper.get_login(4).isEmpty() ||helper.get_login(5).isEmpty()||helper.get_login(4)==null||helper.get_login(5)==null ){
            // Either stored login field 4 or 5 being empty selects this fixed address; otherwise
            // the endpoint is field 4 followed by field 5 and "?query=".
            MSSQL_address="http://203.0.113.2:8088/cwnsh.aspx?query=";
        }else{
            MSSQL_address=helper.get_login(4)+helper.get_login(5)+"?query=";
        }
        // Up to two clips can play at once on the music stream; the returned ids are what later
        // play calls pass.
        soundPool = new SoundPool(SOUND_COUNT, AudioManager.STREAM_MUSIC, 0);
        wav_error = soundPool.load(this, R.raw.error, 1);
        wav_scanOK = soundPool.load(this, R.raw.ok, 1);
    }

    /**
     * Each case lights some of the four job buttons with "#5a595a" and darkens the rest with
     * "#424242": 1111 lights all, 0 none, 9 stock and product, 1 only product. A code not listed
     * leaves the colors as they are.
     */
    private void setButtonBackgroundColor(int type){ //設定按鈕底色
        switch (type) {
            case 0:
                inbound.setBackgroundColor(Color.parseColor("#424242"));
                outbound.setBackgroundColor(Color.parseColor("#424242"));
                stock.setBackgroundColor(Color.parseColor("#424242"));
                product.setBackgroundColor(Color.parseColor("#424242"));
                break;
            case 1:
                inbound.setBackgroundColor(Color.parseColor("#424242"));
                outbound.setBackgroundColor(Color.parseColor("#424242"));
                stock.setBackgroundColor(Color.parseColor("#424242"));
                product.setBackgroundColor(Color.parseColor("#5a595a"));
                break;
            case 9:
                inbound.setBackgroundColor(Color.parseColor("#424242"));
                outbound.setBackgroundColor(Color.parseColor("#424242"));
                stock.setBackgroundColor(Color.parseColor("#5a595a"));
                product.setBackgroundColor(Color.parseColor("#5a595a"));
                break;
            case 64:
                inbound.setBackgroundColor(Color.parseColor("#424242"));
                outbound.setBackgroundColor(Color.parseColor("#5a595a"));
                stock.setBackgroundColor(Color.parseColor("#424242"));
                product.setBackgroundColor(Color.parseColor("#424242"));
                break;
            case 73:
                inbound.setBackgroundColor(Color.parseColor("#424242"));
                outbound.setBackgroundColor(Color.parseColor("#5a595a"));
                stock.setBackgroundColor(Color.parseColor("#5a595a"));
                product.setBackgroundColor(Color.parseColor("#5a595a"));
                break;
            case 1000:
                inbound.setBackgroundColor(Color.parseColor("#5a595a"));
                outbound.setBackgroundColor(Color.parseColor("#424242"));
                stock.setBackgroundColor(Color.parseColor("#424242"));
                product.setBackgroundColor(Color.parseColor("#424242"));
                break;
            case 1011:
                inbound.setBackgroundColor(Color.parseColor("#5a595a"));
                outbound.setBackgroundColor(Color.parseColor("#424242"));
                stock.setBackgroundColor(Color.parseColor("#5a595a"));
                product.setBackgroundColor(Color.parseColor("#5a595a"));
                break;
            case 1111:
                inbound.setBackgroundColor(Color.parseColor("#5a595a"));
                outbound.setBackgroundColor(Color.parseColor("#5a595a"));
                stock.setBackgroundColor(Color.parseColor("#5a595a"));
                product.setBackgroundColor(Color.parseColor("#5a595a"));
                break;
        }
    }
    /**
     * Starts the save chain: the action 6 reply parses the time, then asks for the last inbound or
     * outbound number, whose reply leads to setQuery_total.
     */
    public void getServer_Date(){//向伺服器取得現在時間
        query_to_MSSQL("SELECT CONVERT(VARCHAR, GETDATE(), 120) as 系統時間;",6);//格式120 = yyyy-mm-dd hh:mi:ss
    }
    /**
     * Used only by the error path; the action 1 reply opens the error dialog and writes the report
     * row.
     */
    public void getMyServer_Date(){//向錯誤報告伺服器取得現在時間
        query_to_MYSQL("select NOW() as 系統時間;",1);
    }
    /**
     * Routes taps by view id; the ids are distinct, so one branch runs per tap. Each job start
     * locks the external-scanner toggle and exit unlocks it again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_barcode) {
            // launch barcode activity.
            scanBarCode();
            redLineResult.setHint("請掃描");
        }
        if(v.getId() == R.id.btn_inbound){// 入庫按鈕按下觸發事件
            button_action(1);//入庫按鈕動作
            redLineResult.setHint("請用斑馬掃描-檢驗單號");
            if(userscanByRedLine.isChecked()){ //作業中鎖定外接掃描設定
                userscanByRedLine.setEnabled(false);
            }
        }
        if(v.getId() == R.id.btn_outbound){// 出庫按鈕按下觸發事件
            button_action(2);//出庫按鈕動作
            redLineResult.setHint("請用斑馬掃描-出庫單號");
            Toast.makeText(getApplicationContext(),"一般出庫",Toast.LENGTH_SHORT).show();
            if(userscanByRedLine.isChecked()){ //作業中鎖定外接掃描設定
                userscanByRedLine.setEnabled(false);
            }
        }
        if(v.getId() == R.id.btn_stockno){// 倉別按鈕按下觸發事件
            redLineResult.setHint("請用斑馬掃描-倉別");
            button_action(3);//入庫及出庫時，倉別按鈕動作
        }
        if(v.getId() == R.id.btn_product){// 產品按鈕按下觸發事件
            redLineResult.setHint("請用斑馬掃描-產品");
            button_action(4);//入庫及出庫時，產品按鈕動作
        }
        if(v.getId() == R.id.btn_exit){// 結束按鈕按下觸發事件
            redLineResult.setHint("");
            button_action(5);//入庫及出庫時，結束按鈕動作
            if(userscanByRedLine.isChecked()){
                userscanByRedLine.setEnabled(true);
            }
        }
    }

    /**
     * Switches the job mode and scan step: 1, 2 and 6 start inbound, outbound and held outbound
     * and reset job counters; 3 and 4 move to the stock and product steps; 5 ends the job, asking
     * first when a partial stock-out can still be saved. Every branch except 5 ends by opening a
     * scan.
     */
    private  void button_action(int type) { //依按鈕動作切換掃描狀態
        switch (type) {
                case 1://入庫按鈕動作
                    exit.setVisibility(View.VISIBLE);//"結束"按鈕開啟
                    setButtonBackgroundColor(9);
                    inORoutBound="inbound";//入庫狀態
                    scanStat="fqcno";//初次進入掃描狀態
                    inbound.setVisibility(View.INVISIBLE);//"入庫"按鈕關閉
                    outbound.setVisibility(View.INVISIBLE);//"出庫"按鈕關閉
                    product.setVisibility(View.INVISIBLE);//"產品"按鈕關閉
                    stock.setVisibility(View.INVISIBLE);//"倉別"按鈕關閉
                    stock_no="";//清空倉別資料
                    fqc_no="";//清空檢驗單號資料
                    outbound_no="";//清空出庫單號資料
                    product_total_num=0;//歸零產品累積總數
                    product_alreadyOUT_num=0;//
                    serial_num.clear();
                    product_num="";
                    check_ProductMakeDate=0;
                scanBarCode();
                break;
                case 2://出庫按鈕啟動
                    exit.setVisibility(View.VISIBLE);//"結束"按鈕開啟
                    setButtonBackgroundColor(9);
                    inORoutBound="outbound";
                    scanStat="deliveryno";
                    inbound.setVisibility(View.INVISIBLE);//"入庫"按鈕關閉
                    outbound.setVisibility(View.INVISIBLE);//"出庫"按鈕關閉
                    product.setVisibility(View.INVISIBLE);
                    stock.setVisibility(View.INVISIBLE);
                    stock_no="";
                    fqc_no="";
                    outbound_no="";
                    product_total_num=0;
                    product_alreadyOUT_num=0;
                    serial_num.clear();
                    product_num="";
                    check_ProductMakeDate=0;
                    scanBarCode();
                    break;
                case 3://入庫及出庫時，倉別按鈕動作
                    setButtonBackgroundColor(1);
                    scanStat="stockno";
                    // A held stock-out keeps the stock location, product code and counts loaded by
                    // action 10, so only the other two jobs clear them here.
                    if(inORoutBound!="outbound_tmp"){
                        stock_no = "";
                        product_alreadyOUT_num = 0;//歸零累積數
                        product_total_num = 0;
                        product_num = "";
                        get_product_no = "";
                        check_ProductMakeDate = 0;
                    }
                    Log.d("取得的產品代號2",get_product_no);
                    scanBarCode();
                    break;
                case 4://入庫及出庫時，產品按鈕動作
                    setButtonBackgroundColor(0);
                    scanStat="product";
                    scanBarCode();
                    break;
                // Exit: a held stock-out closes at once when fully shipped or nothing was scanned,
                // else asks whether to save it; "否" clears the mode and calls this case again,
                // which then falls to setDefault.
                case 5://結束按鈕動作
                    if(inORoutBound=="outbound_tmp"){//狀態為暫存出庫單
                        if(product_total_num==product_alreadyOUT_num||product_list.size()==0){ //數量已出齊或沒有掃描資料時直接結束
                            setDefault();
                        }else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Activity_QRCode.this);
                            builder.setTitle("是否成立出暫存庫單?");
                            builder.setCancelable(false);
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getServer_Date();//取得伺服器時間
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inORoutBound="";
                                    button_action(5);
                                }
                            });
                            builder.create().show();
                        }
                    }else if(inORoutBound=="outbound") {//狀態為一般出庫
                        // Regular outbound asks only when a target exists and boxes were scanned;
                        // saving here stores what was shipped so far, because setQuery_total uses
                        // total_num minus the remaining count as the quantity.
                        if(product_total_num!=0&&product_list.size()!=0) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("是否成立出庫暫存庫單?");
                            builder.setCancelable(false);
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getServer_Date();//取得伺服器時間
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inORoutBound="";
                                    button_action(5);
                                }
                            });
                            builder.create().show();
                        }else{
                            setDefault();
                        }
                    }else {
                        setDefault();
                    }
                    break;
                // Held stock-out start; fqc_no is not cleared here, unlike cases 1 and 2.
                case 6://暫存出庫啟動
                    exit.setVisibility(View.VISIBLE);//"結束"按鈕開啟
                    setButtonBackgroundColor(9);
                    inORoutBound="outbound_tmp";
                    scanStat="deliveryno";
                    inbound.setVisibility(View.INVISIBLE);//"入庫"按鈕關閉
                    outbound.setVisibility(View.INVISIBLE);//"出庫"按鈕關閉
                    product.setVisibility(View.INVISIBLE);
                    stock.setVisibility(View.INVISIBLE);
                    stock_no="";
                    outbound_no="";
                    product_total_num=0;
                    product_alreadyOUT_num=0;
                    serial_num.clear();
                    product_num="";
                    check_ProductMakeDate=0;
                    scanBarCode();
                    break;
            }
    }

    /**
     * Handles the camera activity's reply. On success the value is handed to PO_detail (which also
     * finishes this activity) and then still routed through the state dispatcher; a null intent or
     * a non-success code resets the button colors.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        if (requestCode == RC_BARCODE_CAPTURE) {//設定資料回傳規則
            if (resultCode == CommonStatusCodes.SUCCESS) {//如果 成功掃到
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    // Wraps the scanned text as a table row's 工單單號, finishes this activity and
                    // opens PO_detail with it.
                    取得結果丟回詳細頁面(barcode.displayValue);
                    Log.d(TAG, "Barcode read: " + barcode.displayValue + ",inOrout="+inORoutBound+",scanStat="+scanStat);
                    getButton_Result_check_State_And_GO(barcode.displayValue);
                } else {//如果掃描失敗 或沒回傳 任何資料
                    setButtonBackgroundColor(1111);
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            }
            else {
                setButtonBackgroundColor(1111);
                // The status text names the failure through CommonStatusCodes' readable form of
                // resultCode.
                statusMessage.setText(String.format(getString(R.string.barcode_error),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends one GET query to the error-report endpoint; action 1 turns a server-time reply into an
     * error dialog plus a report insert, and action 2 (that insert's reply) resets the screen.
     */
    private void query_to_MYSQL(final String query,final int action){
        // query_total is shared with query_to_MSSQL and is rebuilt each call just before the
        // request is built from it.
        query_total=MYSQL_address+URLEncoder.encode(query)+key;
        Log.d("query_mssql",MYSQL_address+URLEncoder.encode(query));

        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                switch (action){
                    // An empty reply only toasts; otherwise the time is parsed exactly as in MSSQL
                    // action 6, then the dialog and report row use review_date.
                    case 1://取得現在日期並回報錯誤
                        //接收回傳的Json
                        Volley_getMY[] mArrayPost=gson.fromJson(response,Volley_getMY[].class);
                        List<Volley_getMY> array = Arrays.asList(mArrayPost);
                        Log.i("getMy",array.size()+" 收到資料大小");
                        if(array.size()==0){
                            //當查無資料時執行
                            Toast.makeText(getApplicationContext(),
                                    "取的My伺服器時間錯誤", Toast.LENGTH_LONG).show();
                        }else{
                            //當有資料時執行
                            for(Volley_getMY data : array) {
                                server_alldate=data.系統時間;
                                // The time text is expected as "date time" with '-' between date
                                // parts and ':' between time parts; a reply without a space would
                                // make the second index fail.
                                String[] server_date_month = server_alldate.split(" ");
                                String[] server_date = server_date_month[0].split("-");
                                String[] server_time = server_date_month[1].split(":");
                                server_year=server_date[0];
                                // Keeps characters 1 to 3 of the year, so a four-digit year keeps
                                // its last three digits.
                                server_year_3=server_year.substring(1,4);
                                server_month=server_date[1];
                                server_day=server_date[2];
                                server_hour=server_time[0];
                                server_min=server_time[1];
                                Log.d("系統時間=",server_alldate);
                                Log.d("系統年=",server_year);
                                Log.d("儲存系統年=",server_year_3);
                                Log.d("系統月=",server_month);
                                Log.d("系統日=",server_day);
                                Log.d("系統時=",server_hour);
                                Log.d("系統分=",server_min);
                            }
                            //-----------------
                            today_date=server_year_3+server_month+server_day;
                            // review_date becomes the seven-character date, "-", then hour:minute,
                            // for example "YYYMMDD-hh:mm".
                            review_date=today_date+"-"+server_hour+":"+server_min;
                            Log.d("today_date=",today_date);
                            Log.d("review_date",review_date);
                            //----------錯誤報告畫面-----------
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Activity_QRCode.this);
                            // The dialog shows report_totalMsg; closing it does nothing else,
                            // because the screen reset comes from the report insert's reply.
                            builder.setTitle(review_date + "發生錯誤 , 請拍下此畫面回傳管理者");
                            builder.setMessage(report_totalMsg);
                            builder.setCancelable(true);
                            builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                            //--------------寫入mysql錯誤紀錄--------------------------
                            String query_my = "insert into error(統一編號,設備名稱,時間,訊息,登入帳號) value ('"
                                    +helper.get_login(3)+"','"
                                    +systemFN.getPhoneID()+"','"
                                    +review_date+"','"
                                    +String.valueOf(report_totalMsg).replace("'", "''")+"','"
                                    +helper.get_login(1)+"');";
                            // The report row holds login field 3, the device id, review_date, the
                            // message with single quotes doubled so it stays one SQL string
                            // literal, and login field 1; its reply under action 2 resets the
                            // screen.
                            query_to_MYSQL(query_my,2);
                            Log.d("執行語法",query_my);
                        }
                        break;
                    case 2://錯誤紀錄寫入後回到初始畫面
                        setDefault();
                        break;
                }
            }
        };
        // A failed report call is ignored, so the screen stays where it was.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        // Same GET, timeout and retry setup as the main endpoint.
        StringRequest getString_query = new StringRequest(Request.Method.GET,query_total,responseListener,errorListener);
        getString_query.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getString_query);
    }

    /**
     * Sends one SQL text to the main endpoint and, on the reply, runs the step picked by action;
     * the empty-reply and rows-reply switches give each action code its own meaning.
     */
    private void query_to_MSSQL(final String query,final int action){
        // Queries go out only on Wi-Fi; any other connection state just toasts and nothing is
        // sent.
        if(systemFN.getConnectivityStatus(getApplicationContext())==systemFN.TYPE_WIFI){
            // The parameter query, not the field, is what gets encoded and later quoted in the
            // error report.
            query_total=MSSQL_address+URLEncoder.encode(query)+key;
            Log.d("query_mssql",MSSQL_address+URLEncoder.encode(query));
            final Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //接收回傳的Json
                    Volley_getMS[] mArrayPost=gson.fromJson(response,Volley_getMS[].class);
                    // The reply is a JSON array of rows mapped onto Volley_getMS; whether it is
                    // empty selects which switch below handles the action.
                    List<Volley_getMS> array = Arrays.asList(mArrayPost);
                    Log.i("getMs",array.size()+" 收到資料大小");
                    // With no rows, most actions clear the value just looked up, play the error
                    // sound and show a message; 5 and 9 also end the job.
                    if(array.size()==0){
                        //當查無資料時執行
                        String tmp_string="";
                        switch (action) {
                            // Action 1 is the quantity lookup started by action 8; no row means
                            // the inspection number does not exist.
                            case 1://查無檢驗單
                                fqc_no="";
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無檢驗單號");
                                break;
                            case 2://查無送貨通知單
                                outbound_no="";
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無送貨通知單單號");
                                break;
                            case 3://查無倉別
                                stock_no="";
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無此倉別");
                                break;
                            case 4://查無產品
                                product_data="";
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無此產品");

                                break;
                            case 5://查無入庫單
                                last_Inbound_No="";
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無入庫單 , 自動跳離");
                                button_action(5);
                                break;
                            // Action 6 feeds the save chain, so with no time row the chain stops
                            // here and the job stays open.
                            case 6://查無系統時間
                                server_alldate="";
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無系統時間");
                                break;
                            // The save batch returns no rows, so an empty reply to action 7 is
                            // treated as saved: the document number is shown and the job ends.
                            case 7://存檔完成 回到初始畫面
                                if(inORoutBound=="inbound") {
                                    tmp_string=last_Inbound_No+"已存";
                                }else if(inORoutBound=="outbound"){
                                    if(product_total_num!=0) {
                                        tmp_string=last_Outbound_No+"已存";
                                    }else{
                                        tmp_string=last_Outbound_No+"已存";
                                    }
                                }else if(inORoutBound=="outbound_tmp"){
                                    if(product_total_num==product_alreadyOUT_num){
                                        tmp_string=outbound_no+"已存";
                                    }else{
                                        tmp_string=outbound_no+"已存";
                                    }
                                }
                                inORoutBound="";
                                show_message(tmp_string);
                                button_action(5);
                                break;
                            // No stock-in detail row for this inspection number means it was never
                            // stocked in, so its qualified quantity is fetched next under action
                            // 1.
                            case 8://此檢驗單尚未入庫過 取得檢驗數量
                                Log.d("query_mssqlMS1","select 成品檢驗資料.檢驗單號,產品入庫輔助查詢_檢驗.檢驗數量 from 成品檢驗資料 inner join 產品入庫輔助查詢_檢驗 on 成品檢驗資料.檢驗單號=產品入庫輔助查詢_檢驗.檢驗單號 where 成品檢驗資料.檢驗單號='"+fqc_no+"';");
                                // Queries 成品檢驗資料 directly; the logged text above names a different
                                // join than the one sent.
                                query_to_MSSQL("select 成品檢驗資料.檢驗單號,成品檢驗資料.檢驗數量 from 成品檢驗資料 where 成品檢驗資料.檢驗單號='"+fqc_no+"';",1);
                                break;
                            case 9://查無出庫單號
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                last_Outbound_No="";
                                show_message("查無出庫單號");
                                button_action(5);
                                break;
                            case 10://查無出庫暫存單號
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                show_message("查無出庫暫存單號");
                                outbound_no="";
                                break;
                            // The product is absent from the scanned location or has zero stock:
                            // ifStock_no_exist, now seeing stock_exist false, shows the not-found
                            // toast, then the job ends.
                            case 11://倉別內查無此產品
                                tmp_string="倉別"+stock_no+"查無掃描商品或庫存=0";
                                show_message(tmp_string);
                                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                                stock_exist=false;
                                check_num="";
                                ifStock_no_exist(products);
                                button_action(5);
                                break;
                            // Reply to the inbound long-press insert.
                            case 12://測試新增
                                Toast.makeText(getApplicationContext(),"無資料,正常",Toast.LENGTH_LONG).show();
                                break;
                        }
                    }else{
                        //當有資料時執行
                        switch (action){
                            // Stores the qualified quantity, shows it, and moves to the stock
                            // step, pressing the stock button itself under external scanning.
                            case 1://取得檢驗數量
                                for(Volley_getMS data : array) {
                                    Log.d("檢驗數量=",String.valueOf(data.檢驗數量));
                                    fqc_num=data.檢驗數量;
                                }
                                statusMessage.setText("入庫檢驗單號 : "+fqc_no+"\n合格數量 : "+fqc_num);
                                barcodeValue.setText(R.string.please_scan_stockno);
                                Log.d("目前狀態2",inORoutBound+","+scanStat);
                                if(!userscanByRedLine.isChecked()){
                                    stock.setVisibility(View.VISIBLE);//啟用倉別按鈕
                                }else{
                                    stock.callOnClick();
                                }
                                setButtonBackgroundColor(9);//設定背景顏色
                                break;
                            // Copies each delivery row into delivery_order, then proceeds only if
                            // the first row's 審單 is filled; an unreviewed note ends the job with a
                            // toast.
                            case 2://取得送貨明細
                                delivery_order.clear();
                                for(Volley_getMS data : array) {
                                    Volley_getMS row=new Volley_getMS();
                                    Log.d("訂單單號=",String.valueOf(data.訂單單號));row.set訂單單號(data.訂單單號);
                                    Log.d("訂單序=",String.valueOf(data.訂單序));row.set訂單序(data.訂單序);
                                    Log.d("產品代號=",String.valueOf(data.產品代號));row.set產品代號(data.產品代號);
                                    Log.d("料號=",String.valueOf(data.料號));row.set料號(data.料號);
                                    Log.d("產品名稱=",String.valueOf(data.產品名稱));row.set產品名稱(data.產品名稱);
                                    Log.d("單重=",String.valueOf(data.單重));row.set單重(data.單重);
                                    Log.d("數量=",String.valueOf(data.數量));row.set數量(data.數量);
                                    Log.d("備品=",String.valueOf(data.備品));row.set備品(data.備品);
                                    Log.d("單位=",String.valueOf(data.單位));row.set單位(data.單位);
                                    Log.d("客戶代號=",String.valueOf(data.客戶代號));row.set客戶代號(data.客戶代號);
                                    Log.d("客戶簡稱=",String.valueOf(data.客戶簡稱));row.set客戶簡稱(data.客戶簡稱);
                                    Log.d("送貨序=",String.valueOf(data.送貨序));row.set送貨序(data.送貨序);
                                    Log.d("工單單號=",String.valueOf(data.工單單號));row.set工單單號(data.工單單號);
                                    Log.d("出庫單號=",String.valueOf(data.出庫單號));row.set出庫單號(data.出庫單號);
                                    Log.d("審單=",String.valueOf(data.審單));row.set審單(data.審單);
                                    delivery_order.add(row);
                                }
                                statusMessage.setText("送貨通知單號 : "+outbound_no);
                                barcodeValue.setText(R.string.please_scan_stockno);
                                //檢查此送貨單是否已審
                                if(是否已審單(delivery_order)){
                                    // Under external scanning the stock step starts at once
                                    // instead of waiting for a tap.
                                    if(userscanByRedLine.isChecked()){
                                        stock.callOnClick();
                                    }else{
                                        stock.setVisibility(View.VISIBLE);//啟用倉別按鈕
                                    }

                                    setButtonBackgroundColor(9);//設定背景顏色
                                }else{
                                    Toast.makeText(getApplicationContext(),"送貨單未審無法出貨",Toast.LENGTH_LONG).show();
                                    inORoutBound="";
                                    button_action(5);
                                }
                                break;
                            // Action 3 confirms the scanned location has stock; the last row's 倉別
                            // becomes stock_no and the product step opens.
                            case 3://確認倉別
                                for(Volley_getMS data : array) {
                                    Log.d("倉別=",String.valueOf(data.倉別));
                                    stock_no=data.倉別;
                                }
                                // An empty 倉別 in the returned row is refused like a missing
                                // location.
                                if(stock_no !="") {
                                    setButtonBackgroundColor(1);//設定背景顏色
                                    statusMessage.setText(statusMessage.getText() + "\n倉別 : " + stock_no);
                                    barcodeValue.setText(R.string.please_scan_product);
                                    if(userscanByRedLine.isChecked()){
                                        product.callOnClick();
                                    }else{
                                        product.setVisibility(View.VISIBLE);//啟用產品按鈕
                                    }
                                }else{
                                    Toast.makeText(getApplicationContext(),"倉別不存在",Toast.LENGTH_LONG).show();
                                    Snackbar.make(Activity_QRCode.this.getWindow().getDecorView().findViewById(android.R.id.content), "倉別不存在", Snackbar.LENGTH_LONG ).show();
                                }
                                break;
                            // Action 4 loads the inspection's work order, product and customer
                            // fields for the stock-in insert, then builds and sends the save
                            // batch.
                            case 4://取得檢驗單產品資料
                                for(Volley_getMS data : array) {
                                    Log.d("工單單號=",String.valueOf(data.工單單號));
                                    get_work_no=data.工單單號;
                                    Log.d("工單序=",String.valueOf(data.工單序));
                                    get_work_sn=data.工單序;
                                    Log.d("產品代號=",String.valueOf(data.產品代號));
                                    get_product_no=data.產品代號;
                                    Log.d("料號=",String.valueOf(data.料號));
                                    get_part_no=data.料號;
                                    Log.d("產品名稱=",String.valueOf(data.產品名稱));
                                    get_product_name=data.產品名稱;
                                    Log.d("單重=",String.valueOf(data.單重));
                                    get_product_weight=data.單重;
                                    Log.d("生產數量=",String.valueOf(data.生產數量));
                                    get_production_quantity=data.生產數量;
                                    Log.d("已入數量=",String.valueOf(data.已入數量));
                                    get_number_of_stored=data.已入數量;
                                    Log.d("單位=",String.valueOf(data.單位));
                                    get_product_unit=data.單位;
                                    Log.d("客戶代號=",String.valueOf(data.客戶代號));
                                    get_cust_num=data.客戶代號;
                                    Log.d("客戶簡稱=",String.valueOf(data.客戶簡稱));
                                    get_cust_sname=data.客戶簡稱;
                                    Log.d("送貨序=",String.valueOf(data.送貨序));
                                }

                                // This is the last link of the inbound save chain (time, then
                                // number, then these fields).
                                setQuery_total();
                                break;
                            // Turns the newest stock-in number into the next one and fetches the
                            // inspection details under action 4.
                            case 5://取得入庫單號
                                for(Volley_getMS data : array) {
                                    Log.d("入庫單號=",String.valueOf(data.入庫單號));
                                    // The query asks for the top row only, so this loop and the
                                    // follow-up query normally run once.
                                    last_Inbound_No=getLast_InOrOutbound_No(data.入庫單號);
                                    Log.d("加1入庫單號=",last_Inbound_No);
                                    Log.d("準備Query取得其餘檢驗單相關資料","fqc_no="+fqc_no);
                                    query_to_MSSQL("select 工單單號,工單序,產品代號,料號,產品名稱,單重,生產數量,已入數量,單位,客戶代號,客戶簡稱 from 產品入庫輔助查詢_檢驗 where 檢驗單號='"+fqc_no+"'",4);
                                }
                                break;
                            // Parses the server time, then asks for the newest document number of
                            // the current job type; both outbound jobs use action 9 and the same
                            // table.
                            case 6://取得伺服器時間
                                for(Volley_getMS data : array) {
                                    server_alldate=data.系統時間;
                                    String[] server_date_month = server_alldate.split(" ");
                                    String[] server_date = server_date_month[0].split("-");
                                    String[] server_time = server_date_month[1].split(":");
                                    server_year=server_date[0];
                                    // Same three-digit year rule as the error path.
                                    server_year_3=server_year.substring(1,4);
                                    server_month=server_date[1];
                                    server_day=server_date[2];
                                    server_hour=server_time[0];
                                    server_min=server_time[1];
                                    Log.d("系統時間=",server_alldate);
                                    Log.d("系統年=",server_year);
                                    Log.d("儲存系統年=",server_year_3);
                                    Log.d("系統月=",server_month);
                                    Log.d("系統日=",server_day);
                                    Log.d("系統時=",server_hour);
                                    Log.d("系統分=",server_min);
                                }
                                //-----------------
                                today_date=server_year_3+server_month+server_day;
                                // today_date becomes the date written to records and the base of
                                // new document numbers.
                                review_date=today_date+"-"+server_hour+":"+server_min;
                                Log.d("today_date=",today_date);
                                Log.d("review_date",review_date);
                                // With no job mode left (for example after a reset), no number is
                                // fetched and a toast reports it.
                                if(inORoutBound.equals("inbound")){
                                    query_to_MSSQL("select top 1 入庫單號 from 產品入庫資料 order by 入庫單號 desc;",5);
                                }else if(inORoutBound.equals("outbound")){
                                    query_to_MSSQL("select top 1 出庫單號 from 產品出庫資料 order by 出庫單號 desc;",9);
                                }else if(inORoutBound.equals("outbound_tmp")){
                                    query_to_MSSQL("select top 1 出庫單號 from 產品出庫資料 order by 出庫單號 desc;",9);
                                }else{
                                    Toast.makeText(getApplicationContext(),"取得時間後單號狀態錯誤",Toast.LENGTH_LONG).show();
                                }
                                break;
                            // Rows from the save batch count as a failure; the dialog offers to
                            // run the whole chain again from the server time, or to end the job.
                            case 7://存檔錯誤
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(Activity_QRCode.this);
                                if(inORoutBound.equals("inbound")){
                                    builder2.setTitle("儲存錯誤 , 是否重新成立入庫單?");
                                    builder2.setCancelable(false);
                                    //-----------------
                                    builder2.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getServer_Date();//取得伺服器時間
                                        }
                                    });
                                    builder2.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            inORoutBound="";
                                            button_action(5);
                                        }
                                    });
                                }else if(inORoutBound.equals("outbound")){
                                    builder2.setTitle("儲存錯誤 , 是否重新成立出庫單?");
                                    builder2.setCancelable(false);
                                    builder2.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getServer_Date();//取得伺服器時間
                                        }
                                    });
                                    builder2.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            inORoutBound="";
                                            button_action(5);
                                        }
                                    });
                                }else if(inORoutBound.equals("outbound_tmp")){
                                    builder2.setTitle("儲存錯誤 , 是否重新成立出庫單?");
                                    builder2.setCancelable(false);
                                    builder2.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getServer_Date();//取得伺服器時間
                                        }
                                    });
                                    builder2.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            inORoutBound="";
                                            button_action(5);
                                        }
                                    });
                                }
                                builder2.create().show();
                                break;
                            // A stock-in detail row already exists for this inspection number, so
                            // the job ends.
                            case 8://此檢驗單已經入庫
                                Toast.makeText(getApplicationContext(),"此筆檢驗單已經入庫",Toast.LENGTH_SHORT).show();
                                button_action(5);
                                break;
                            // Computes the next outbound number, then builds and sends the save
                            // batch for whichever outbound mode is active.
                            case 9://出庫單號
                                for(Volley_getMS data : array) {
                                    Log.d("出庫單號=",String.valueOf(data.出庫單號));
                                    last_Outbound_No=getLast_InOrOutbound_No(data.出庫單號);
                                    Log.d("加1入庫單號=",last_Outbound_No);
                                }
                                Log.d("準備所有出庫單資料","送貨單號="+outbound_no);
                                // For both outbound modes setQuery_total reads the counts
                                // collected during scanning.
                                setQuery_total();
                                break;
                            // Loads a held stock-out: each row's fields overwrite the job state,
                            // so with several rows the last one wins, while every row's serials
                            // are appended to serial_num.
                            case 10://出庫暫存單號
                                delivery_order.clear();
                                for(Volley_getMS data : array) {
                                    Volley_getMS row=new Volley_getMS();
                                    Log.d("產品代號=",String.valueOf(data.產品代號));row.set產品代號(data.產品代號);
                                    Log.d("產品名稱=",String.valueOf(data.產品名稱));row.set產品名稱(data.產品名稱);
                                    Log.d("數量=",String.valueOf(data.數量));row.set數量(data.數量);
                                    Log.d("送貨數量=",String.valueOf(data.送貨數量));row.set送貨數量(data.送貨數量);
                                    Log.d("送貨序=",String.valueOf(data.送貨序));row.set送貨序(data.送貨序);
                                    Log.d("送貨單號=",String.valueOf(data.送貨單號));row.set送貨單號(data.送貨單號);
                                    Log.d("出庫暫存單號=",String.valueOf(data.出庫單號));row.set出庫單號(data.出庫單號);
                                    Log.d("檢驗單號=",String.valueOf(data.檢驗單號));row.set檢驗單號(data.檢驗單號);
                                    Log.d("工單單號=",String.valueOf(data.工單單號));row.set工單單號(data.工單單號);
                                    Log.d("倉別=",String.valueOf(data.倉別));row.set倉別(data.倉別);
                                    Log.d("流水號=",String.valueOf(data.流水號));row.set流水號(data.流水號);
                                    Log.d("整理前流水號清單",data.流水號);
                                    // The saved serial list is comma-separated; appending it makes
                                    // boxes already on the held record count as duplicates.
                                    String[] serial_num_array = data.流水號.split(",");
                                    for (int i=0;i<serial_num_array.length;i++){
                                         serial_num.add(serial_num_array[i]);
                                    }

                                    for (int i=0;i<serial_num.size();i++) {
                                        Log.d("整理後流水號清單",(String)serial_num.get(i));
                                    }
                                    // outbound_no is replaced by the record's own 出庫單號 value.
                                    get_product_no=data.產品代號;
                                    outbound_no=data.出庫單號;
                                    stock_no=data.倉別;
                                    check_num=data.檢驗單號;
                                    // 送貨數量 is the target and 數量 is what was already shipped;
                                    // parseInt throws if either is not an integer.
                                    product_total_num=Integer.parseInt(data.送貨數量);
                                    product_alreadyOUT_num=Integer.parseInt(data.數量);
                                    check_PONO=data.工單單號;
                                    // Read as an int, so a leading zero is dropped;
                                    // Convert_check_ProductMakeDate_To_str adds it back for
                                    // display and storage.
                                    check_ProductMakeDate=Integer.parseInt(data.製造日期);
                                    delivery_order.add(row);
                                    Log.d("取得的產品代號",get_product_no);
                                }
                                statusMessage.setText("出庫暫存單號 : "+outbound_no+"\n產品代號 : "+get_product_no+"\n倉別 : "+stock_no+"\n已出數量/應出數量 : "+String.valueOf(product_alreadyOUT_num)+"/"+String.valueOf(product_total_num));
                                barcodeValue.setText(R.string.please_scan_stockno);
                                if(!userscanByRedLine.isChecked()){
                                    stock.setVisibility(View.VISIBLE);//啟用倉別按鈕
                                }else{
                                    stock.callOnClick();
                                }

                                setButtonBackgroundColor(9);//設定背景顏色
                                break;
                            // The location holds the product: process the pending box in products
                            // with the shared check.
                            case 11://倉別內有此產品
                                stock_exist=true;
                                ifStock_no_exist(products);
                                break;
                            case 12://測試新增
                                Toast.makeText(getApplicationContext(),"錯誤",Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }
            };
            // On any request failure the body, when present, and the SQL are saved as
            // report_totalMsg, then the report chain starts.
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    Log.e("getMsDateError",error.toString());
                    // With no body, report_totalMsg keeps its previous contents.
                    if(response != null && response.data != null){
                        String errorMsg = new String(response.data);
                        report_totalMsg="";
                        report_totalMsg=errorMsg+"\n SQL語法 : "+query;
                        // Collapses each quote, closing bracket, quote sequence into a bare
                        // closing bracket before display and reporting.
                        report_totalMsg=report_totalMsg.replaceAll("\\'\\)\\'","\\)");
                    }
                    //----------向錯誤報告伺服器回報-----------
                    getMyServer_Date();
                }
            };
            // GET request with a 2000 ms timeout and Volley's default retries and backoff.
            StringRequest getString_query = new StringRequest(Request.Method.GET,query_total,responseListener,errorListener);
            getString_query.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(getString_query);
        }else{
            // No request is sent, so no reply step runs and the job stays at its current step.
            Toast.makeText(getApplicationContext(),"網路異常或不是使用Wifi網路",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes the scanned inspection number for stock-in and checks whether it was already stocked
     * in (action 8).
     */
    private void afterGetFQCno(String text_result ) {  //入庫掃檢驗單號
        // This product-pattern test only logs; the nine-digit test below decides.
        if(text_result.matches(product_regex)){ //符合產品格式
            Log.d("通過",text_result);
        }else{
            Log.d("沒通過",text_result);
        }
        // Anything other than exactly nine digits is refused with sound and message, leaving the
        // step unchanged for a rescan.
        if(text_result.matches("[0-9]{9}")){
            //檢驗單號為9位數字
            if(userscanByRedLine.isChecked()){
                redLineResult.setText("");
            }
            // Under external scanning the field was already cleared above, so the next scan starts
            // empty.
            fqc_no=text_result;
            Log.d("取得檢驗單號MS8",text_result);
            //確認此檢驗單是否已經入庫過
            query_to_MSSQL("select 檢驗單號 from 產品入庫明細 where 檢驗單號='"+fqc_no+"'",8);
        }else{ //單號格式錯誤
            Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), R.string.fqcno_error, Snackbar.LENGTH_LONG).show();
            barcodeValue.setText("單號格式錯誤");
            soundPool.play(wav_error, 1, 1, 0, 0, 1);
        }
    }
    /**
     * Takes a nine-digit delivery number and loads its lines with order, product, customer, work
     * order, outbound number and review flag; lines whose order line has an empty 工單單號 are left
     * out.
     */
    private void afterGetOutboundno(String text_result){//取得送貨通知單號 並查詢送貨明細
        String query_outbound="";
        if(text_result.matches("[0-9]{9}")){
            if(userscanByRedLine.isChecked()){
                redLineResult.setText("");
            }
            outbound_no=text_result.trim();
            Log.d("送貨通知單號",outbound_no);
            // The existing 出庫單號 per line is what isOutboundNoExist later uses to refuse products
            // already shipped on this note.
            query_outbound="select 送貨明細資料.訂單單號,送貨明細資料.訂單序,送貨明細資料.產品代號,送貨明細資料.料號,送貨明細資料.產品名稱,product.單重,送貨明細資料.數量,送貨明細資料.備品,送貨明細資料.單位,送貨資料.客戶代號,CUST.SNAME as 客戶簡稱,送貨明細資料.序 as 送貨序,訂單明細資料.工單單號,送貨明細資料.出庫單號,送貨資料.審單 from 送貨明細資料 inner join 送貨資料 on 送貨明細資料.送貨單號=送貨資料.送貨單號 inner join CUST on 送貨資料.客戶代號=CUST.ID inner join product on 送貨明細資料.產品代號=product.ID inner join 訂單明細資料 on (送貨明細資料.訂單單號=訂單明細資料.訂單單號 and 送貨明細資料.訂單序=訂單明細資料.序) where (送貨明細資料.送貨單號='"+outbound_no+"' and 訂單明細資料.工單單號!='');";
            query_to_MSSQL(query_outbound,2);
            Log.d("查詢送貨通知單",query_outbound);
        }else{
            Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), R.string.outboundno_error, Snackbar.LENGTH_LONG).show();
            soundPool.play(wav_error, 1, 1, 0, 0, 1);
            barcodeValue.setText("單號錯誤");
        }
    }
    /**
     * Takes a nine-digit held stock-out number and loads its detail joined to the delivery line
     * (for 送貨數量) and the order line (for 工單單號).
     */
    private void afterGetOutboundno_tmp(String text_result) { //取得出庫暫存單號 並查詢暫存明細
        if(text_result.matches("[0-9]{9}")){
            if(userscanByRedLine.isChecked()){
                redLineResult.setText("");
            }
            outbound_no=text_result.trim();
            Log.d("出庫暫存單單號",outbound_no);
            // The action 10 reply fills product, location, counts, serials and make-date limit
            // from this result.
            String query_outbound_tmp="SELECT dbo.產品出庫明細.產品代號, dbo.產品出庫明細.產品名稱, dbo.產品出庫明細.數量, dbo.產品出庫明細.客戶代號, dbo.產品出庫明細.倉別, dbo.產品出庫明細.出庫單號, dbo.產品出庫明細.檢驗完成, dbo.產品出庫明細.流水號, dbo.產品出庫明細.訂單單號, dbo.產品出庫明細.送貨單號, dbo.送貨明細資料.數量 AS 送貨數量, dbo.產品出庫明細.檢驗單號, dbo.訂單明細資料.工單單號,dbo.產品出庫明細.製造日期 " +
                    " FROM dbo.產品出庫明細 INNER JOIN " +
                    "dbo.送貨明細資料 ON dbo.產品出庫明細.送貨單號 = dbo.送貨明細資料.送貨單號 AND dbo.產品出庫明細.產品代號 = dbo.送貨明細資料.產品代號 INNER JOIN " +
                    "dbo.訂單明細資料 ON dbo.送貨明細資料.訂單單號 = dbo.訂單明細資料.訂單單號 AND dbo.送貨明細資料.訂單序 = dbo.訂單明細資料.序 " +
                    "WHERE (dbo.產品出庫明細.出庫單號 = N'"+outbound_no+"')";
            query_to_MSSQL(query_outbound_tmp,10);
            Log.d("查詢出庫暫存單",query_outbound_tmp);
        }else{
            soundPool.play(wav_error, 1, 1, 0, 0, 1);
            Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), R.string.outboundtmp_no_error, Snackbar.LENGTH_LONG).show();
            barcodeValue.setText("單號錯誤");
        }
    }
    /**
     * Takes a stock-location code; for held outbound it must match the held record's location, for
     * outbound the server must confirm stock, and for inbound it is accepted as scanned.
     */
    private void afterGetstockno(String text_result){ //取得倉別
        String stockno_query="";
        // Codes containing ':' are refused, so a product label scanned at the stock step is not
        // taken as a location.
        if(!text_result.contains(":")){
            if(userscanByRedLine.isChecked()){
                redLineResult.setText("");
            }else{
                product.setVisibility(View.VISIBLE);//啟用產品按鈕
            }
            // The comparison ignores case; a mismatch names the expected location and stays on the
            // stock step.
            if(inORoutBound=="outbound_tmp"){ //暫存出庫時須與暫存單倉別相同
                if(stock_no.toLowerCase().equals(text_result.toLowerCase())){
                    barcodeValue.setText(R.string.please_scan_product);
                    stock.setVisibility(View.INVISIBLE);
                    if(userscanByRedLine.isChecked()){
                        redLineResult.setText("");
                        product.callOnClick();
                    }else{
                        product.setVisibility(View.VISIBLE);
                    }
                    setButtonBackgroundColor(1);//設定背景顏色
                }else{
                    barcodeValue.setText("倉別錯誤,請掃描"+stock_no+"倉");
                }
            }else if(inORoutBound=="outbound"){//出庫
                //查詢倉別是否存在且有庫存數量 !=0 的產品
                stockno_query="SELECT top 1 倉別 FROM dbo.產品倉別 WHERE (庫存數量<>'0') AND (倉別='"+ text_result+"')";
                // The reply under action 3 sets stock_no only when the location has a nonzero
                // stock row.
                query_to_MSSQL(stockno_query,3);
            }else{
                // Inbound: the location is taken without a server check.
                Log.d("按下倉別後狀態",inORoutBound);
                statusMessage.setText(statusMessage.getText() + "\n倉別 : " + text_result);
                barcodeValue.setText(R.string.please_scan_product);
                stock_no = text_result;
                if(userscanByRedLine.isChecked()){
                    redLineResult.setText("");
                    product.callOnClick();
                }else{
                    product.setVisibility(View.VISIBLE);//啟用產品按鈕
                }
            }
        }else{
            Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), R.string.fqcno_error, Snackbar.LENGTH_LONG).show();
            barcodeValue.setText("倉別錯誤 , 不可包含\":\"");
        }
    }

    /**
     * Checks a scanned product label for the active job and either adds the box to the running
     * count or refuses it with sound and message; reaching the target quantity opens the save
     * dialog.
     */
    private void afterGetProductno(String text_result){ //取得產品掃描結果
        // Every branch below splits the label on ':' and reads fixed indexes, which the pattern
        // guarantees exist.
        if(text_result.matches(product_regex)){
            if(userscanByRedLine.isChecked()){
                redLineResult.setText("");
            }
            // Inbound: the box must belong to fqc_no, carry the same product code as the first
            // box, have an unused serial, and not push the sum past fqc_num.
            if(inORoutBound.equals("inbound")){ //入庫時
                Log.d("掃描的商品內容",text_result);
                String[] product_info =text_result.split(":");
                // The first accepted scan fixes the product code that later boxes are compared
                // with.
                if(product_num.isEmpty()){ //第一筆產品時記下產品代號 作後續比對
                    product_num=product_info[2];
                }
                barcodeValue.setText("");
                product_data=text_result;
                // Both checks use contains, not equality.
                if(product_info[0].contains(fqc_no)){
                    if(product_info[2].contains(product_num)){
                        if(!serial_num.contains(product_info[1])){
                            // Example: fqc_num 100 with 40 and 40 scanned gives 80; a 30 box would
                            // make 110 and is refused, while a 20 box brings the sum to exactly
                            // 100 and opens the save dialog.
                            if((product_total_num+Integer.parseInt(product_info[3]))>fqc_num){
                                tmp_num=product_total_num+Integer.parseInt(product_info[3]);
                                Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "本箱數量="+Integer.parseInt(product_info[3])+" , 合計數量="+tmp_num+" , 超出合格數量 , 無法使用此產品", Snackbar.LENGTH_LONG).show();
                                isAutoScanON();
                            }else {
                                serial_num.add(product_info[1]);
                                for (int i = 0; i < serial_num.size(); i++) {
                                    Log.d("流水號陣列內如", (String)serial_num.get(i));
                                }
                                product_total_num=product_total_num+Integer.parseInt(product_info[3]);
                                if(!statusMessage.getText().toString().contains("產品代號")) {
                                    statusMessage.setText(statusMessage.getText() + "\n產品代號 : " + product_info[2]);
                                }
                                Contact contact=new Contact();
                                // Only the first row's cells carry titles ahead of their values.
                                if(product_list.size()<1){
                                    contact.set流水號("流水號\n"+product_info[1]);
                                    contact.set單包數量("單包數量\n"+product_info[3]);
                                    contact.set未出數量("小計數量\n"+String.valueOf(product_total_num));
                                }else{
                                    contact.set流水號(product_info[1]);
                                    contact.set單包數量(product_info[3]);
                                    contact.set未出數量(String.valueOf(product_total_num));
                                }
                                product_list.add(contact);
                                setRecycleViewerData(product_list);
                                soundPool.play(wav_scanOK, 1, 1, 0, 0, 1);
                                // At the exact qualified quantity the product button is hidden and
                                // the save dialog opens; "是" starts the server-time chain, "否"
                                // ends the job.
                                if(product_total_num==fqc_num){
                                    Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "數量符合 , 開始入庫", Snackbar.LENGTH_LONG).show();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("是否成立入庫單?");
                                    builder.setCancelable(false);
                                    //-----------------
                                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getServer_Date();//取得伺服器時間
                                        }
                                    });
                                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            button_action(5);
                                        }
                                    });
                                    builder.create().show();
                                    product.setVisibility(View.INVISIBLE);
                                }else{
                                    isAutoScanON();
                                }
                            }
                        }else{
                            // Duplicate serial: refused, and the sum is unchanged.
                            Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "流水號重複", Snackbar.LENGTH_LONG).show();
                            soundPool.play(wav_error, 1, 1, 0, 0, 1);
                            isAutoScanON();
                        }
                        Log.d("符合",fqc_no+",流水號="+product_info[1]+",數量="+product_info[3]+",合計數量="+product_total_num);
                    }else{ //非同一產品
                        Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "請掃描同產品", Snackbar.LENGTH_LONG).show();
                        soundPool.play(wav_error, 1, 1, 0, 0, 1);
                        isAutoScanON();
                    }
                }else{
                    Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "商品錯誤 , 非此筆檢驗單的商品", Snackbar.LENGTH_LONG).show();
                    soundPool.play(wav_error, 1, 1, 0, 0, 1);
                    isAutoScanON();
                }
            }else if(inORoutBound.equals("outbound")){//狀態為出庫
                barcodeValue.setText("");
                // Assigned to the field, not a local, because the action 11 reply reads it later.
                products =text_result.split(":");//analyze result
                Log.d("掃描的商品代號",products[2]);
                Log.d("掃描的工單代號",products[4]);
                // A product code on any delivery line passes this test.
                if(isProductIDInContact(products[2],delivery_order)){//判斷這個產品代號有在貨單內
                    // A product already given an outbound number on this delivery is refused; a
                    // further shipment has to use the held stock-out job.
                    if(!isOutboundNoExist(products[2],delivery_order)){//判斷產品代號是否已出庫過
                        // A non-empty check_num means the first box was already checked; it is
                        // cleared by setDefault, by the empty action 11 reply, and when the job
                        // ends.
                        if(check_num!=null &&!check_num.isEmpty()){//如果這個商品比對過 則執行下一段
                                ifStock_no_exist(products);
                        }else{//如果這個商品沒比對過則執行流程
                            // The first box's inspection number, product, work order and make date
                            // become the reference for this stock-out.
                            check_num=products[0];
                            check_productID=products[2];
                            check_PONO=products[4];
                            check_ProductMakeDate=Integer.parseInt(products[5]);
                            // The target is quantity plus spares of the delivery line matching
                            // this work order and product, and it becomes the counter that
                            // ifStock_no_exist decrements.
                            product_total_num = getNumWithPOandProductNO(check_PONO,check_productID,delivery_order);
                            Log.d("待出總數",String.valueOf(product_total_num));
                            Log.d("目前產品代號",check_productID);
                            Log.d("目前工單單號",check_PONO);
                            // The reply (action 11) decides stock_exist and then processes this
                            // same box through ifStock_no_exist.
                            query_to_MSSQL("SELECT top 1 倉別 FROM dbo.產品倉別 WHERE ((庫存數量<>'0') AND (倉別='"+stock_no+"')) AND (產品代號='"+products[2]+"')",11);
                        }
                    }else{//已經出庫過一次
                        Toast.makeText(getApplicationContext(), "此產品已出庫過,若需繼續出庫,請用使用暫存出庫功能出庫", Toast.LENGTH_LONG).show();
                        soundPool.play(wav_error, 1, 1, 0, 0, 1);
                        isAutoScanON();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "非此筆送貨單產品", Toast.LENGTH_LONG).show();
                    soundPool.play(wav_error, 1, 1, 0, 0, 1);
                    isAutoScanON();
                }
            }else if(inORoutBound.equals("outbound_tmp")){//暫存出庫
                Log.d("產品掃描結果",text_result);
                barcodeValue.setText("");
                // A local array, so the products field from regular outbound is untouched here.
                String[] products= text_result.split(":");//analyze result
                Log.d("掃描的商品代號",products[2]);
                // Exact equality is used here, unlike the contains tests in the other branches.
                if(get_product_no.equals(products[2])) {//判斷這個產品代號是否正確
                    if (!serial_num.contains(products[1])) {//判斷這個流水號是否有在流水號陣列內
                        //比較製造日期 若是掃描的產品製造日期大於目前可接受日期 則進行警告
                        if(Integer.parseInt(products[5])<=check_ProductMakeDate) {
                            Log.d("數量","掃描數量:"+products[3]+",已出數量:"+product_alreadyOUT_num+",送貨數量:"+product_total_num);
                            // Example: target 100 with 60 already out; a 50 box gives 100 minus
                            // 110, below zero, so it is refused, while a 40 box brings the total
                            // to 100 and opens the save dialog.
                            if ((product_total_num - (product_alreadyOUT_num + Integer.parseInt(products[3]))) < 0) { //判斷加上此箱後是否超出送貨數量
                                Toast.makeText(getApplicationContext(), "總數不可大於送貨單數量", Toast.LENGTH_LONG).show();
                                Log.d("目前數量",String.valueOf((product_total_num - (product_alreadyOUT_num + Integer.parseInt(products[3])))));
                            } else {
                                product_alreadyOUT_num = product_alreadyOUT_num + Integer.parseInt(products[3]);
                                serial_num.add(products[1]);
                                for (int i = 0; i < serial_num.size(); i++) {
                                    Log.d("流水號陣列內如", (String) serial_num.get(i));
                                }
                                Contact contact=new Contact();
                                if(product_list.size()<1){
                                    contact.set流水號("流水號\n"+products[1]);
                                    contact.set單包數量("單包數量\n"+products[3]);
                                    contact.set未出數量("累計數量\n"+String.valueOf(product_alreadyOUT_num));
                                }else{
                                    contact.set流水號(products[1]);
                                    contact.set單包數量(products[3]);
                                    contact.set未出數量(String.valueOf(product_alreadyOUT_num));
                                }
                                product_list.add(contact);
                                setRecycleViewerData(product_list);
                                soundPool.play(wav_scanOK, 1, 1, 0, 0, 1);
                                // At the target the reference fields are cleared before the
                                // dialog; the save itself reads product_alreadyOUT_num and
                                // serial_num.
                                if (product_total_num == product_alreadyOUT_num) {//判斷是否出貨完畢 開始產生出庫單
                                    check_num="";
                                    check_PONO="";
                                    Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "數量符合 , 開始出庫", Snackbar.LENGTH_LONG).show();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("是否成立出庫單?");
                                    builder.setCancelable(false);
                                    //-----------------
                                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getServer_Date();//取得伺服器時間
                                        }
                                    });
                                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            inORoutBound="";
                                            button_action(5);
                                        }
                                    });
                                    builder.create().show();
                                    product.setVisibility(View.INVISIBLE);
                                } else {
                                    isAutoScanON();
                                }
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"製造日期超出 : "+Convert_check_ProductMakeDate_To_str(check_ProductMakeDate), Toast.LENGTH_LONG).show();
                            soundPool.play(wav_error, 1, 1, 0, 0, 1);
                            isAutoScanON();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "流水號重複", Toast.LENGTH_SHORT).show();
                        soundPool.play(wav_error, 1, 1, 0, 0, 1);
                        isAutoScanON();
                    }
                }else{ //非此單產品
                    barcodeValue.setText("非此筆單的產品");
                    soundPool.play(wav_error, 1, 1, 0, 0, 1);
                    isAutoScanON();
                }

            }else{//沒按下預計按鈕 亂掃
                // No job is active, so a product scan has nothing to attach to.
                Toast.makeText(getApplicationContext(), "按鈕狀態錯誤", Toast.LENGTH_LONG).show();
                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                isAutoScanON();
            }
        }else{ //不符合產品格式: 非空白、與倉別不同且分割後不為6段時 顯示產品格式錯誤
                // A label that fails the pattern is refused with sound unless it is blank, equals
                // the current stock code, or splits into six parts; those cases only toast. The
                // stock code can reach here in the same pass when the stock step switched scanStat
                // to "product".
                if(text_result.trim().length()!=0&&!text_result.trim().toLowerCase().equals(stock_no.toLowerCase())&&text_result.split(":").length!=6){
                Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), R.string.productno_error, Snackbar.LENGTH_LONG).show();
                barcodeValue.setText("產品格式錯誤1");
                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                isAutoScanON();
                Log.d("產品掃描結果=",text_result.trim().toLowerCase()+",倉別:"+stock_no.toLowerCase()+",長度:"+text_result.split(":").length);
            }else{
                Toast.makeText(getApplicationContext(), "產品格式錯誤2", Toast.LENGTH_LONG).show();
            }
        }
        // The colors end up on the product-step scheme after every product scan, whatever the
        // outcome.
        setButtonBackgroundColor(1);//設定背景顏色
    }

    //外接掃描時等待輸入 否則開啟相機掃描頁面
    private void scanBarCode() {
        // With the external scanner, focus on the visible text field waits for typed input; the
        // watcher does the rest.
        if(userscanByRedLine.isChecked()){
            redLineResult.setVisibility(View.VISIBLE);
            redLineResult.requestFocus();
        }else{
            // The three toggles travel as boolean extras; the result comes back to
            // onActivityResult under RC_BARCODE_CAPTURE.
            Intent intent = new Intent(this, BarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", autoFocus.isChecked());
            intent.putExtra("UseFlash", useFlash.isChecked());
            intent.putExtra("AutoCapture", autoCapture.isChecked());
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
        }
    }

    /**
     * Only the first line's 審單 is tested, null or empty meaning unreviewed; action 2 calls it only
     * after copying at least one row, so get(0) exists.
     */
    private boolean 是否已審單(ArrayList<Volley_getMS> resourceArray) {
        Boolean isTrue=false;
        Log.d("比對資料:陣列資料",String.valueOf(resourceArray.get(0).get審單()));
        if(resourceArray.get(0).get審單()==null || resourceArray.get(0).get審單().equals("")){
            Log.d("未審單","空白");
            isTrue=false;
        }else{
            isTrue=true;
        }
        return isTrue;
    }

    /**
     * True when any line's trimmed product code equals the trimmed argument; the loop keeps
     * scanning after a match.
     */
    private boolean isProductIDInContact(String productID,ArrayList<Volley_getMS> resourceArray) {
        Boolean isTrue=false;
        Log.d("比對資料:String",productID);
        int i;
        for (i = 0; i < resourceArray.size(); i++) {
            Log.d("比對資料:陣列資料",resourceArray.get(i).get產品代號());
            if (resourceArray.get(i).get產品代號().trim().equals(productID.trim())) {
                isTrue =true;
                Log.d("查到產品代號" , resourceArray.get(i).get產品代號().trim());
            }
        }
        return isTrue;
    }

    private boolean isPONOInContact(String PONO,ArrayList<Volley_getMS> resourceArray) {
        Boolean isTrue=false;
        Log.d("比對資料:String",PONO);
        int i;
        for (i = 0; i < resourceArray.size(); i++) {
            Log.d("比對資料:陣列資料",resourceArray.get(i).get工單單號());
            if (resourceArray.get(i).get工單單號().trim().contains(PONO.trim())) {
                isTrue =true;
                Log.d("查到資料" , resourceArray.get(i).get工單單號().trim());
            }
        }
        return isTrue;
    }

    /**
     * True when any line with this product code already has a non-blank 出庫單號, which the regular
     * outbound save writes back onto the delivery line.
     */
    private boolean isOutboundNoExist(String ProductID,ArrayList<Volley_getMS> resourceArray){
        Boolean isTrue=false;
        Log.d("檢查產品代號是否已經出庫過",ProductID);
        int i;
        for (i = 0; i < resourceArray.size(); i++) {
            Log.d("比對資料:產品代號",resourceArray.get(i).get產品代號());
            if (resourceArray.get(i).get產品代號().trim().equals(ProductID.trim())) {
                if (!resourceArray.get(i).get出庫單號().trim().isEmpty()) { //已有出庫單號
                    isTrue =true;
                    Log.d("比對資料:找到出庫單號" , resourceArray.get(i).get產品代號()+":"+resourceArray.get(i).get出庫單號()+"<");
                }else{
                  Log.d("比對資料:查無資料" , resourceArray.get(i).get出庫單號().trim());
            }
            }
        }
        return isTrue;
    }

    /**
     * Finds lines matching both work order and product after trimming; the last match wins rather
     * than being summed, and its index goes to data_index for getIndexWithData. No match returns 0
     * and leaves data_index unchanged.
     */
    private int getNumWithPOandProductNO(String POno,String ProNO,ArrayList<Volley_getMS> resourceArray){
        Log.d("比對資料工單單號:String",POno);
        Log.d("比對資料產品代號:String",ProNO);
        int i,total = 0;
        for (i = 0; i < resourceArray.size(); i++) {
            Log.d("比對資料:陣列資料",resourceArray.get(i).get工單單號());
            if (resourceArray.get(i).get產品代號().trim().equals(ProNO.trim()) && resourceArray.get(i).get工單單號().trim().equals(POno.trim())) {
                    Log.d("查到回報數量" , "工單單號:"+resourceArray.get(i).get工單單號().trim()+",產品代號:"+resourceArray.get(i).get產品代號().trim()+",數量:"+resourceArray.get(i).get數量()+",備品:"+resourceArray.get(i).get備品());
                    // Example: 數量 "90" and 備品 "10" give 100; parseInt throws on a non-integer
                    // value.
                    total=Integer.parseInt(resourceArray.get(i).get數量())+Integer.parseInt(resourceArray.get(i).get備品());
                    data_index=i;
                }else{
                    Log.d("沒有查到回報數量" , "");
                }
            }
        total_num=total;
        return total;
    }

    /**
     * With auto-scan-next checked, moves to the product step and opens the next scan; otherwise
     * the user taps the product button.
     */
    private void isAutoScanON() {
        if(userAutoScanNextProduct.isChecked()) { //如果是已勾選進入掃描程序
            button_action(4);
            Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "請繼續掃下一筆產品", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the delivery line chosen by getNumWithPOandProductNO into the fields the outbound
     * insert uses.
     */
    private void getIndexWithData(ArrayList<Volley_getMS> resourceArray) { //取出比對到的送貨明細資料
        order_no=resourceArray.get(data_index).get訂單單號();
        order_sn=resourceArray.get(data_index).get訂單序();
        get_product_no=resourceArray.get(data_index).get產品代號();
        get_part_no=resourceArray.get(data_index).get料號();
        get_product_name=resourceArray.get(data_index).get產品名稱();
        get_product_weight=resourceArray.get(data_index).get單重();
        get_cust_num=resourceArray.get(data_index).get客戶代號();
        get_cust_sname=resourceArray.get(data_index).get客戶簡稱();
        outbound_sn=resourceArray.get(data_index).get送貨序();
        get_product_unit=resourceArray.get(data_index).get單位();
    }

    /**
     * Restores one leading zero lost when the make date was parsed as an int, so 123456 becomes
     * "0123456"; values of other lengths gain one zero only.
     */
    private String Convert_check_ProductMakeDate_To_str(int ProductMakeDate){ //將製造日期轉為字串 不足7位時補0
        String daytime=String.valueOf(ProductMakeDate);
        if(daytime.length()!=7){
            daytime="0"+daytime;
        }
        return daytime;
    }

    /**
     * Rebuilds the adapter over the same list on each call, so the view shows every row including
     * the new one.
     */
    private void setRecycleViewerData(ArrayList<Contact> user_list){
        multiSelectAdapter=new MutiSelectAdapter(getApplicationContext(),user_list,user_list,R.layout.prodoct_list);
        rvContacts.setHasFixedSize(true);
        rvContacts.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
        rvContacts.setItemAnimator(new DefaultItemAnimator());
        rvContacts.setAdapter(multiSelectAdapter);
    }

    /**
     * Returns to idle: shows only the inbound and outbound buttons, clears every job field,
     * counter, serial list and displayed row, hides and clears the scanner field and closes the
     * keyboard.
     */
    private void setDefault(){
        stock.setVisibility(View.INVISIBLE);
        product.setVisibility(View.INVISIBLE);
        exit.setVisibility(View.INVISIBLE);
        inbound.setVisibility(View.VISIBLE);
        outbound.setVisibility(View.VISIBLE);
        setButtonBackgroundColor(1111);//設定背景顏色
        inORoutBound="";
        scanStat="";
        stock_no="";
        fqc_no="";
        outbound_no="";
        serial_num_String="";
        product_total_num=0;
        product_alreadyOUT_num=0;
        serial_num.clear();
        product_num="";
        check_num="";
        check_productID="";
        check_PONO="";
        total_num=0;
        statusMessage.setText(R.string.barcode_header);
        barcodeValue.setText("");
        product_list.clear();
        check_num="";
        redLineResult.setVisibility(View.INVISIBLE);
        redLineResult.setText("");
        systemFN.closeKeyboard(this.getWindow().getDecorView().findViewById(R.id.txt_redLineResult));
    }

    /**
     * Builds the next nine-character number as three-digit year, two-digit month and four-digit
     * sequence from the newest one: "YYYMM0042" becomes "YYYMM0043". A different server year
     * replaces the year, and a different server month restarts the sequence at 0001.
     */
    private String getLast_InOrOutbound_No(String lastNO){//傳入上一筆出入庫單號 產生下一筆單號 (年3碼+月2碼+序號4碼)
        String nowNO=lastNO;
        String temp_year=lastNO.substring(0,3);
        String temp_month=lastNO.substring(3, 5);
        // Characters 5 to 8 are the sequence; a number shorter than nine characters makes these
        // substring calls throw.
        Integer temp_index=Integer.parseInt(lastNO.substring(5,9));
        temp_index++;
        String temp_index_s=String.valueOf(temp_index);
        Log.d("目前號碼",temp_index_s);
        Log.d("目前號碼長度",String.valueOf(temp_index_s.length()));
        //序號補0至4位
        if(temp_index_s.length()!=4){
            if(temp_index_s.length()==1){
                temp_index_s="000"+temp_index_s;
            }else if(temp_index_s.length()==2){
                temp_index_s="00"+temp_index_s;
            }else if(temp_index_s.length()==3){
                temp_index_s="0"+temp_index_s;
            }
            Log.d("加0後號碼",temp_index_s);
        }
        //年份與伺服器年份不同時 改用伺服器年份
        if(!temp_year.equals(server_year_3)){
            // The year switches without touching the sequence; only a month change resets it.
            temp_year=server_year_3;
        }

        //月份與伺服器月份不同時 改用伺服器月份 並從第一筆開始
        if(!temp_month.equals(server_month)){
            // server_month comes from the server-time reply parsed just before this call in the
            // save chain.
            temp_month=server_month;
            temp_index_s="0001";
        }

        nowNO=temp_year+temp_month+temp_index_s;
        //單號不足9位時 前面補0
        if(nowNO.length()!=9){
            // Pads once with a leading zero when the result is short.
            nowNO="0"+nowNO;
        }
        Log.d("取得的時間","全部資料:"+lastNO+",年份:"+temp_year+",月份:"+temp_month+",傳回資料:"+nowNO);
        return nowNO;
    }

    /**
     * Builds the save batch for the active job, wraps the statements in one transaction and sends
     * it under action 7, whose empty reply counts as success.
     */
    private void setQuery_total(){
        query_update.clear();
        // Inbound writes seven statements: the header, the inspection close flag, the detail line,
        // an add-or-insert on the location's stock row, the product stock total, the change log,
        // and the inspection's stored quantity.
        if(inORoutBound.equals("inbound")) {
            //新增產品入庫資料
            query_update.add("insert into 產品入庫資料(入庫單號,入庫日期,單別,經辦代號,經辦,備註,合計,審單,審單人員,審單日期) values ('"+last_Inbound_No+"','"+today_date+"','APP入庫','"+helper.get_login(10)+"','"+helper.get_login(1)+"','APP入庫','0','V','"+helper.get_login(1)+"','"+review_date+"');");
            Log.d("query_date新增資料",query_update.get(0).toString());
            //判斷是否入庫完成
            Log.d("已入數量+QR掃描數量",String.valueOf(Integer.parseInt(get_number_of_stored)+product_total_num));
            Log.d("應入數量(生產數量)",get_production_quantity);
            String finish_key="";
            // The inspection closes ("Y") when stored plus scanned reaches production: stored 200,
            // scanned 100, production 300 gives Y; the same key goes on the detail line.
            if((Integer.parseInt(get_number_of_stored)+product_total_num)>=Integer.parseInt(get_production_quantity)){
                finish_key="Y";
            }else{
                finish_key="N";
            }
            query_update.add("update 成品檢驗資料 set 結案='"+finish_key+"' where 檢驗單號='"+fqc_no+"';");
            Log.d("query_date新增資料",query_update.get(1).toString());
           //新增產品入庫明細
            query_update.add("insert into 產品入庫明細(序,檢驗單號,工單單號,工單序,出貨檢驗,產品代號,料號,產品名稱,單重,應入數量,已入數量,數量,單位,單價,小計,客戶代號,客戶簡稱,儲位,倉別,包裝方式,結案,入庫單號,原數量,原資料,備註) values ('1','"+fqc_no+"','"+get_work_no+"','"+get_work_sn+"','','"+get_product_no+"','"+get_part_no+"','"+get_product_name+"','"+get_product_weight+"','"+get_production_quantity+"','"+get_number_of_stored+"','"+String.valueOf(product_total_num)+"','"+get_product_unit+"','0','0','"+get_cust_num+"','"+get_cust_sname+"','','"+stock_no+"','','"+finish_key+"','"+last_Inbound_No+"','"+String.valueOf(product_total_num)+"','Y','');");
            Log.d("query_date新增資料",query_update.get(2).toString());
            //更新產品倉別
            query_update.add("IF EXISTS(SELECT 1 FROM 產品倉別 WHERE 倉別= '"+stock_no+"' and 產品代號 = '"+get_product_no+"') UPDATE 產品倉別 SET 庫存數量 = 庫存數量 + "+String.valueOf(product_total_num)+" WHERE 倉別= '"+stock_no+"' and 產品代號 = '"+get_product_no+"' ELSE INSERT INTO 產品倉別(倉別,庫存數量,產品代號) VALUES ('"+stock_no+"','"+String.valueOf(product_total_num)+"','"+get_product_no+"');");
            Log.d("query_date新增資料",query_update.get(3).toString());
            //更新產品資料 PRODUCT 庫存
            query_update.add("update PRODUCT set STOCK = STOCK + "+String.valueOf(product_total_num)+" where ID='"+get_product_no+"';");
            Log.d("query_date新增資料",query_update.get(4).toString());
            //新增異動紀錄
            query_update.add("insert into SYSEDIT(PO,ID,COMPUTER,\"USER\",KIND,DATE) values ('"+last_Inbound_No+"','"+systemFN.getWifiIP()+"','"+systemFN.getPhoneID()+"','"+helper.get_login(1)+"','產品入庫','"+review_date+"');");
            Log.d("query_date新增資料",query_update.get(5).toString());
            //更新成品檢驗資料
            query_update.add("update 成品檢驗資料 set 已入數量 = 已入數量 + "+product_total_num+" where 檢驗單號='"+fqc_no+"';");
            Log.d("query_date新增資料",query_update.get(6).toString());
            query="";
            for(int i=0;i<query_update.size();i++){
                query+=query_update.get(i).toString();
            }
            // The statements are joined with no separator, each already ending in ';', and @@error
            // decides rollback or commit.
            query = "begin tran "+query+" if @@error>0 ROLLBACK TRAN else commit tran;";
            Log.d("新增一筆入庫單",query);
            query_to_MSSQL(query,7);
        }else if(inORoutBound.equals("outbound")){//直出貨單
            // Serials are joined in scan order with commas, the same form action 10 splits when a
            // held record is loaded.
            serial_num_String="";
            for (int i=0;i<serial_num.size();i++){ //將流水號陣列轉為字串
                if(serial_num_String==""){
                    serial_num_String=serial_num.get(i).toString();
                }else{
                    serial_num_String+=","+serial_num.get(i).toString();
                }
            }
            //新增產品出庫資料
            if(product_total_num!=0){
                query_update.add("insert into 產品出庫資料(出庫單號,出庫日期,單別,經辦代號,經辦,備註,合計,送貨單號) values ('"+last_Outbound_No+"','"+today_date+"','送貨出庫','"+helper.get_login(10)+"','"+helper.get_login(1)+"','APP出庫','0','"+outbound_no+"');");
            }else{
                query_update.add("insert into 產品出庫資料(出庫單號,出庫日期,單別,經辦代號,經辦,備註,合計,送貨單號,審單,審單人員,審單日期) values ('"+last_Outbound_No+"','"+today_date+"','送貨出庫','"+helper.get_login(10)+"','"+helper.get_login(1)+"','APP出庫','0','"+outbound_no+"','V','"+helper.get_login(1)+"','"+review_date+"');");
            }
            Log.d("query_date新增資料",query_update.get(0).toString());
            //新增產品出庫明細
            getIndexWithData(delivery_order);//取得比對到的送貨明細資料
            // The quantity is the amount shipped: total_num minus what remains. With 100 due and
            // 40 left it is 60; when complete it is all 100.
            if(product_total_num!=0) {//尚未出齊 數量為已出部分
                query_update.add("insert into 產品出庫明細(訂單單號,訂單序,產品代號,料號,產品名稱,單重,數量,單位,單價,小計,客戶代號,客戶簡稱,儲位,倉別,備註,序,出庫單號,送貨單號,送貨序,檢驗完成,流水號,檢驗單號,製造日期) " +
                        "values ('" +order_no+"','"+
                        order_sn+"','"+
                        get_product_no+"','"+
                        get_part_no+"','"+
                        get_product_name+"','"+
                        get_product_weight+"','"+
                        String.valueOf(total_num-product_total_num)+"','"+
                        get_product_unit+"','0','0','"+
                        get_cust_num+"','"+
                        get_cust_sname+"','','"+
                        stock_no+"','','1','"+
                        last_Outbound_No+"','"+
                        outbound_no+"','"+
                        outbound_sn+"','Y','"+
                        serial_num_String+"','"+
                        check_num+"','"+
                        Convert_check_ProductMakeDate_To_str(check_ProductMakeDate)+"');");
            }else{//已出齊 數量為全部
                query_update.add("insert into 產品出庫明細(訂單單號,訂單序,產品代號,料號,產品名稱,單重,數量,單位,單價,小計,客戶代號,客戶簡稱,儲位,倉別,備註,序,出庫單號,送貨單號,送貨序,檢驗完成,流水號,檢驗單號,製造日期) " +
                        "values ('" +order_no+"','"+
                        order_sn+"','"+
                        get_product_no+"','"+
                        get_part_no+"','"+
                        get_product_name+"','"+
                        get_product_weight+"','"+
                        String.valueOf(total_num)+"','"+
                        get_product_unit+"','0','0','"+
                        get_cust_num+"','"+
                        get_cust_sname+"','','"+
                        stock_no+"','','1','"+
                        last_Outbound_No+"','"+
                        outbound_no+"','"+
                        outbound_sn+"','Y','"+
                        serial_num_String+"','"+
                        check_num+"','"+
                        Convert_check_ProductMakeDate_To_str(check_ProductMakeDate)+"');");
            }
            Log.d("query_date新增資料",query_update.get(1).toString());

            // Marks the delivery line with the new number, which isOutboundNoExist later reads to
            // refuse a second regular shipment of that product.
            query_update.add("update 送貨明細資料 set 出庫單號 = '"+last_Outbound_No+"' where 送貨單號='"+outbound_no+"' and 序='"+outbound_sn+"';");
            Log.d("query_date新增資料",query_update.get(2).toString());
            //扣除產品庫存
            query_update.add("update PRODUCT set STOCK = STOCK - "+String.valueOf(total_num-product_total_num)+" where ID='"+get_product_no+"';");
            // Product stock and location stock are both reduced by the shipped amount just
            // computed.
            Log.d("query_date新增資料",query_update.get(3).toString());
            query_update.add("update 產品倉別 set 庫存數量 = 庫存數量 - "+String.valueOf(total_num-product_total_num)+" where 倉別='"+stock_no+"' and 產品代號='"+get_product_no+"';");
            Log.d("query_date新增資料",query_update.get(4).toString());
            //新增異動紀錄
            query_update.add("insert into SYSEDIT(PO,ID,COMPUTER,\"USER\",KIND,DATE) values ('"+last_Outbound_No+"','"+systemFN.getWifiIP()+"','"+systemFN.getPhoneID()+"','"+helper.get_login(1)+"','產品出庫','"+review_date+"');");
            Log.d("query_date新增資料",query_update.get(5).toString());
            query="";
            for(int i=0;i<query_update.size();i++){
                query+=query_update.get(i).toString();
            }
            query = "begin tran "+query+" if @@error>0 ROLLBACK TRAN else commit tran;";
            Log.d("新增一筆出庫單",query);
            query_to_MSSQL(query,7);
        }else if(inORoutBound.equals("outbound_tmp")){//出庫暫存單
            //判斷是否已出齊並修改出庫暫存單
            if(product_total_num==product_alreadyOUT_num){ //已出貨完成
                // A held record is marked reviewed only when fully shipped; otherwise only its
                // date changes.
                query_update.add("update 產品出庫資料 set 出庫日期='"+today_date+"',審單='V',審單日期='"+review_date+"',審單人員='"+helper.get_login(1)+"' where 出庫單號='"+outbound_no+"';");
            }else{
                query_update.add("update 產品出庫資料 set 出庫日期='"+today_date+"' where 出庫單號='"+outbound_no+"';"); //尚未出貨完成
            }
            Log.d("query_date新增資料",query_update.get(0).toString());
            //更新產品出庫明細
            serial_num_String="";
            for (int i=0;i<serial_num.size();i++){ //將流水號陣列轉為字串
                if(serial_num_String==""){
                    serial_num_String=serial_num.get(i).toString();
                }else{
                    serial_num_String+=","+serial_num.get(i).toString();
                }
            }
            Log.d("序號字串內容",serial_num_String);
            // The detail quantity becomes the new running total and the serial list includes the
            // serials loaded from the record.
            query_update.add("update 產品出庫明細 set 數量='"+product_alreadyOUT_num+"',流水號='"+serial_num_String+"' where 出庫單號='"+outbound_no+"';");
            Log.d("query_date新增資料",query_update.get(1).toString());

            //扣除產品庫存
            int out_now=product_alreadyOUT_num-Integer.parseInt(delivery_order.get(0).get數量());//此次出庫數量 = 累計數量 - 暫存單載入時的數量
            // Stock falls only by this session's boxes: the running total minus the quantity
            // loaded with the record, so 100 now after 60 loaded deducts 40.
            query_update.add("update PRODUCT set STOCK = STOCK - "+String.valueOf(out_now)+" where ID='"+get_product_no+"';");
            Log.d("query_date新增資料",query_update.get(2).toString());
            query_update.add("update 產品倉別 set 庫存數量 = 庫存數量 - "+String.valueOf(out_now)+" where 倉別='"+stock_no+"' and 產品代號='"+get_product_no+"';");
            Log.d("query_date新增資料",query_update.get(3).toString());
            //新增異動紀錄
            query_update.add("insert into SYSEDIT(PO,ID,COMPUTER,\"USER\",KIND,DATE) values ('"+outbound_no+"','"+systemFN.getWifiIP()+"','"+systemFN.getPhoneID()+"','"+helper.get_login(1)+"','產品出庫','"+review_date+"');");
            Log.d("query_date新增資料",query_update.get(4).toString());
            query="";
            for(int i=0;i<query_update.size();i++){
                query+=query_update.get(i).toString();
            }
            // Same transaction wrapping as the other two jobs, logged under the held record's own
            // number.
            query = "begin tran "+query+" if @@error>0 ROLLBACK TRAN else commit tran;";
            Log.d("新增一筆出庫單",query);
            query_to_MSSQL(query,7);
        }else{
            // No job mode is active, so nothing is saved.
            Toast.makeText(getApplicationContext(), "出入庫狀態錯誤", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts the scanned text into a single table row's 工單單號, finishes this activity and starts
     * PO_detail with the one-row list.
     */
    private void 取得結果丟回詳細頁面(String scannerCode){
        Intent intent=new Intent(this,PO_detail.class);
        table data = new table();
        data.set工單單號(scannerCode);
        click_table.clear();
        click_table.add(data);
        intent.putExtra("datalist",click_table);
        finish();
        startActivity(intent);
    }

    /**
     * Sends scanned text to the handler for the current job and step; any job at the product step
     * goes to afterGetProductno. These are separate ifs, so a handler that moves scanStat on
     * synchronously lets the same text reach a later branch in this pass.
     */
    private void getButton_Result_check_State_And_GO(String text_result){
        Log.d("目前狀態",inORoutBound+","+scanStat);
        if(inORoutBound.equals("inbound")&&scanStat.equals("fqcno")){
            afterGetFQCno(text_result);
        }
        if(inORoutBound.equals("outbound")&&scanStat.equals("deliveryno")){
            afterGetOutboundno(text_result);
        }
        if(inORoutBound.equals("outbound_tmp")&&scanStat.equals("deliveryno")){
            afterGetOutboundno_tmp(text_result);
        }
        if(inORoutBound.equals("inbound")&&scanStat.equals("stockno")){
            afterGetstockno(text_result);
        }
        if(inORoutBound.equals("outbound")&&scanStat.equals("stockno")){
            afterGetstockno(text_result);
        }
        if(inORoutBound.equals("outbound_tmp")&&scanStat.equals("stockno")){
            afterGetstockno(text_result);
        }
        // The stock handler under external scanning presses the product button, which sets
        // scanStat to "product", so the stock code also arrives here; afterGetProductno keeps a
        // value equal to stock_no out of its sounded error branch.
        if(scanStat.equals("product")){
            afterGetProductno(text_result);
        }

    }

    /**
     * Checks one regular-outbound box against the reference from the first box: location has
     * stock, same product, new serial, make date not later than the limit, and not more than what
     * remains. It then counts the box down, and at zero records the box's identifiers and opens
     * the save dialog.
     */
    private void ifStock_no_exist(String[] products){
        if(stock_exist) {
            if (check_productID.contains(products[2])) {
                if (!serial_num.contains(products[1])) {
                    if (Integer.parseInt(products[5]) <= check_ProductMakeDate) {
                        // Example: 100 due, 70 scanned leaves 30; a 40 box would go below zero and
                        // is refused, while a 30 box reaches zero and opens the save dialog.
                        if ((product_total_num - Integer.parseInt(products[3])) < 0) { //判斷扣除此箱後是否小於0
                            Toast.makeText(getApplicationContext(), "總數不可大於送貨單數量", Toast.LENGTH_LONG).show();
                            Log.d("目前數量", String.valueOf((product_total_num - Integer.parseInt(products[3]))));
                        } else {
                            product_total_num = product_total_num - Integer.parseInt(products[3]);
                            serial_num.add(products[1]);
                            for (int i = 0; i < serial_num.size(); i++) {
                                Log.d("流水號陣列內如", (String) serial_num.get(i));
                            }
                            if (!statusMessage.getText().toString().contains("產品代號")) {
                                statusMessage.setText(statusMessage.getText() + "\n產品代號 : " + products[2]);
                            }
                            Contact contact = new Contact();
                            if (product_list.size() < 1) {
                                contact.set流水號("流水號\n" + products[1]);
                                contact.set單包數量("單包數量\n" + products[3]);
                                contact.set未出數量("未出數量\n" + String.valueOf(product_total_num));
                            } else {
                                contact.set流水號(products[1]);
                                contact.set單包數量(products[3]);
                                contact.set未出數量(String.valueOf(product_total_num));
                            }
                            product_list.add(contact);
                            setRecycleViewerData(product_list);
                            soundPool.play(wav_scanOK, 1, 1, 0, 0, 1);
                            // Reaching zero clears the product and work-order reference and keeps
                            // the final box's inspection number, product code and work order in
                            // fqc_no, product_num and get_work_no.
                            if (product_total_num == 0) {
                                check_productID = "";
                                check_PONO = "";
                                fqc_no = products[0];
                                product_num = products[2];
                                get_work_no = products[4];
                                Snackbar.make(this.getWindow().getDecorView().findViewById(android.R.id.content), "數量符合 , 開始出庫", Snackbar.LENGTH_LONG).show();
                                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("是否成立出庫單?");
                                builder.setCancelable(false);
                                //-----------------
                                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getServer_Date();//取得伺服器時間
                                    }
                                });
                                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        inORoutBound="";
                                        button_action(5);
                                    }
                                });
                                builder.create().show();
                                product.setVisibility(View.INVISIBLE);
                            } else {
                                isAutoScanON();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "製造日期超出 : " + Convert_check_ProductMakeDate_To_str(check_ProductMakeDate), Toast.LENGTH_LONG).show();
                        soundPool.play(wav_error, 1, 1, 0, 0, 1);
                        isAutoScanON();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "流水號重複", Toast.LENGTH_LONG).show();
                    soundPool.play(wav_error, 1, 1, 0, 0, 1);
                    isAutoScanON();
                }
            } else {
                Toast.makeText(getApplicationContext(), "非同產品", Toast.LENGTH_LONG).show();
                soundPool.play(wav_error, 1, 1, 0, 0, 1);
                isAutoScanON();
            }
        }else{
            // Reached when action 11 found no stock row, or when a later box arrives after that
            // result.
            Toast.makeText(getApplicationContext(), "倉別:"+stock_no+"查無: " + products[2]+" 商品", Toast.LENGTH_LONG).show();
            soundPool.play(wav_error, 1, 1, 0, 0, 1);
            isAutoScanON();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Frees the loaded clips and stops the request queue's dispatching when the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        requestQueue.stop();
    }

    /**
     * Shows the text as a short toast and also puts it in barcodeValue.
     */
    private void show_message(String message){
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
        if(monitorsize.widthPixels<=480){
            barcodeValue.setText(message);
        }else{
            barcodeValue.setText(message);
        }
    }
}
