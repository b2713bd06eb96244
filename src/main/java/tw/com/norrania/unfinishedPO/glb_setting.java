/*
 * Settings screen where the user picks a date range, a sort column and a salesperson filter, with
 * each choice written to the local MyDBHelper store as soon as it is made. onCreate calls init to
 * build the helper, Gson parser, Volley queue and server address, then findViews to look up and
 * wire the widgets, then fills those widgets from stored settings. The salesperson names come from
 * an SQL query sent as a URL parameter to the stored server address, and the JSON array reply is
 * parsed into Volley_getMS objects. Dates are typed into a dialog, checked part by part, and
 * stored only when every part passes.
 */
package tw.com.norrania.unfinishedPO;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;
import tw.com.norrania.unfinishedPO.systemFN.systemFN;

public class glb_setting extends AppCompatActivity {
    EditText execFileName,monthRange,serverPort,serverSite;
    Button ok;
    systemFN system_fn;
    MyDBHelper helper;
    Spinner spinner_order_by,spinner_select_sales,sp_LoginID;
    TextView tv;
    ArrayAdapter spinner_adapter;
    ArrayList<String> arrlist,arrlist2;
    Button 起始日期,結束日期;
    private Gson gson;
    RequestQueue requestQueue;
    String query_total;
    /**
     * MSSQL_address stays empty until init builds it, so any request must be made after init has
     * run.
     */
    String MSSQL_address = "" , key = "&key=API_KEY_PLACEHOLDER";
    /**
     * Initial socket timeout in milliseconds passed to Volley's retry policy for each request.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glb_setting);
        // init must come first because findViews and the code below use helper, system_fn and the
        // request queue; findViews must come before the two setText calls because it is what
        // assigns the date buttons.
        init(); //初始化
        findViews(); //按鈕事件
        起始日期.setText(helper.get_Settings(1));
        結束日期.setText(helper.get_Settings(2));
        // The label order sets the spinner positions, so it must match the positions that
        // spinner_選擇排序_report_selection_int returns for a stored sort value.
        arrlist = new ArrayList<>();
        arrlist.add("工單單號");
        arrlist.add("工單日期");
        arrlist.add("預交日期");
        arrlist.add("產品代號");
        arrlist.add("客戶代號");
        arrlist.add("業務代號");
        arrlist.add("完工日期");
        spinner_adapter = new ArrayAdapter(this, R.layout.spinner_style2, arrlist);
        spinner_order_by.setAdapter(spinner_adapter);
        spinner_order_by.setSelection(system_fn.spinner_選擇排序_report_selection_int(helper.get_Settings(3)));
        Log.d("資料庫位置",String.valueOf(system_fn.spinner_選擇排序_report_selection_int(helper.get_Settings(3))));
        // When this check is true, the salesperson picker is hidden and no network request is
        // made, so arrlist2 stays null and the sales spinner never gets an adapter.
        if(system_fn.is托佑松柏(getApplicationContext())){
            findViewById(R.id.txt_業務員).setVisibility(View.GONE);
            spinner_select_sales.setVisibility(View.GONE);
        }else{
            // Asks for each distinct employee name linked to a work order through PWORK.EMPNO =
            // EMPLOYEE.ID.
            getMS_取得工單業務清單("SELECT DISTINCT  dbo.EMPLOYEE.NAME\n" +
                    "FROM              dbo.PWORK INNER JOIN\n" +
                    "                            dbo.EMPLOYEE ON dbo.PWORK.EMPNO = dbo.EMPLOYEE.ID");
        }
    }

    private void getMS_取得工單業務清單(String sqlquery) {
        Log.d("送出帳密",sqlquery);
        // Full URL is server address plus "?query=", the URL-encoded SQL, then the key; the
        // one-argument encode uses the platform default charset.
        query_total =  MSSQL_address+URLEncoder.encode(sqlquery)+key;
        // the key is left out of the log
        Log.d("Query_確認帳密",MSSQL_address+URLEncoder.encode(sqlquery));
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Expects a JSON array of objects whose NAME key holds each employee name; a reply
                // that is not such an array makes Gson throw inside this callback.
                List<Volley_getMS> posts = Arrays.asList(gson.fromJson(response, Volley_getMS[].class));//綁定server回傳的JSON檔
                Log.i("getMS_登入檢查", posts.size() + " posts loaded.");
                if(posts.size()==0){
                    Toast.makeText(glb_setting.this,"密碼錯誤 , 請重新輸入",Toast.LENGTH_SHORT).show();
                }else{
                    arrlist2 = new ArrayList<>();
                    // "全部" sits at index 0, so the employee at reply index i ends up at spinner
                    // position i+1.
                    arrlist2.add("全部");
                    for(Volley_getMS post : posts){
                        arrlist2.add(post.getNAME());
                    }
                    // arrlist2 is assigned before setAdapter, which matters because the sales
                    // listener reads arrlist2.get(position) as soon as the spinner reports a
                    // selection.
                    spinner_adapter = new ArrayAdapter(glb_setting.this, R.layout.spinner_style2, arrlist2);
                    spinner_select_sales.setAdapter(spinner_adapter);
                    spinner_select_sales.setSelection(arrlist2.indexOf(helper.get_login(13)));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getMS_登入檢查錯誤", error.toString());
                Toast.makeText(glb_setting.this,"無法取得業務清單 , 網路連線錯誤 , 請稍後再試一次",Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET,query_total,listener, errorListener);
        // The first attempt waits 2000 ms; Volley's default retry count and backoff multiplier
        // then set how many retries follow and how long each waits.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs in the background, and its listener is called back on the main thread,
        // so the spinner stays empty until the reply arrives.
        requestQueue.add(stringRequest);
    }

    /**
     * startORend picks the target: 1 updates and stores the start date, 2 the end date. Because
     * the dialog is not cancelable, only its two buttons close it.
     */
    private void 彈出輸入日期視窗(final int startORend) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        layout.setPadding(2, 2, 2, 2);
        tv = new TextView(this);
        tv.setText("請輸入年月日,ex:1110412");
        tv.setPadding(40, 40, 40, 40);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20);
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(et, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        alertDialog.setView(layout);
        alertDialog.setCustomTitle(tv);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("請輸入日期 , ex:1110411");
        alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Input must be exactly seven digits after trimming: three for the year, two for
                // the month, two for the day. Any other length shows a toast and stores nothing.
                if(et.getText().toString().trim().length()!=7){
                    Toast.makeText(getApplicationContext(),"日期位數錯誤",Toast.LENGTH_SHORT).show();
                }else{
                    String dd = et.getText().toString().trim();
                    String err ="";
                    // Example: 1110412 gives year 111, month 4, day 12.
                    int year = Integer.parseInt(dd.substring(0,3));
                    // The upper bound comes from system_fn's current-year value, so a year after
                    // it is rejected along with anything below 50.
                    if(year<50 || year>Integer.parseInt(system_fn.get_date("cyear"))){
                        err = "100"; //年有錯
                    }else {
                        err = "";
                    }
                    int month = Integer.parseInt(dd.substring(3,5));
                    // err is a three-character flag string for year, month and day in that order;
                    // for example year 30, month 13, day 5 builds "100", then "110", and the
                    // "年分錯誤/月分錯誤" toast is shown.
                    if(month<1 || month>12){
                        if(err.equals("")){err = "010";
                        }else {err = "110"; }
                    }
                    int day = Integer.parseInt(dd.substring(5,7));
                    // The day only has to fall in 1 to 31, so a date such as month 2, day 31 still
                    // passes.
                    if(day<1 || day>31){
                        if(err.equals("")){err = "001";
                        }else if(err.equals("010")){err = "011";
                        }else if(err.equals("100")){err = "101";
                        }else {err = "111"; }
                    }
                    if(err.equals("100")){Toast.makeText(getApplicationContext(),"年分錯誤",Toast.LENGTH_SHORT).show();}
                    if(err.equals("010")){Toast.makeText(getApplicationContext(),"月分錯誤",Toast.LENGTH_SHORT).show();}
                    if(err.equals("001")){Toast.makeText(getApplicationContext(),"日期錯誤",Toast.LENGTH_SHORT).show();}
                    if(err.equals("110")){Toast.makeText(getApplicationContext(),"年分錯誤/月分錯誤",Toast.LENGTH_SHORT).show();}
                    if(err.equals("101")){Toast.makeText(getApplicationContext(),"年分錯誤/日期錯誤",Toast.LENGTH_SHORT).show();}
                    if(err.equals("011")){Toast.makeText(getApplicationContext(),"月分錯誤/日期錯誤",Toast.LENGTH_SHORT).show();}
                    if(err.equals("111")){Toast.makeText(getApplicationContext(),"年分錯誤/月分錯誤/日期錯誤",Toast.LENGTH_SHORT).show();}
                    Log.d("取得年月日","年:"+String.valueOf(year)+",月:"+String.valueOf(month)+",日:"+String.valueOf(day));
                    // Only input that leaves err empty is shown on the button and saved; each
                    // branch passes its date in one slot of update_Settings_Date_Range and an
                    // empty string in the other.
                    if(err.equals("")){
                        if (startORend == 1){
                            起始日期.setText(et.getText().toString().trim());
                            helper.update_Settings_Date_Range("1",et.getText().toString().trim(),"");
                            Log.d("是否以寫入",helper.get_Settings(1));
                        }
                        if (startORend == 2){
                            結束日期.setText(et.getText().toString().trim());
                            helper.update_Settings_Date_Range("1","",et.getText().toString().trim());
                            Log.d("是否以寫入",helper.get_Settings(2));
                        }
                    }
                }
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alertDialog.create();
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void findViews() {
        // Selecting a salesperson writes the name straight to the login store; the spinner only
        // has items once arrlist2 has been filled from the server reply.
        spinner_select_sales= findViewById(R.id.spinner_select_sales);
        spinner_select_sales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                            // The chosen name goes in the last of the fourteen
                                                            // arguments, and onCreate later picks the starting
                                                            // selection from get_login(13).
                                                            helper.update_Login("1","","","","","","","","","","","","",arrlist2.get(position));
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });
        spinner_order_by = findViewById(R.id.spinner_order_by);
        spinner_order_by.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label text rather than its position, and the same stored value is
                // turned back into a position in onCreate.
                helper.update_Settings_sortby("1",arrlist.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

         起始日期 = findViewById(R.id.btn_起始日期);
         起始日期.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
              彈出輸入日期視窗(1); //啟動日期顯示
             }
         });
        結束日期 = findViewById(R.id.btn_結束日期);
        結束日期.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                彈出輸入日期視窗(2); //啟動日期顯示
            }
        });


        ok = findViewById(R.id.setting_btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a separate save step, since every choice was already written when
                // it was made.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() { //覆寫退回鍵
        super.onBackPressed();
    }

    /**
     * Sets up the objects the rest of the activity relies on; the server address is the stored
     * login values 4 and 5 joined together, followed by "?query=".
     */
    private void init(){
        system_fn = new systemFN(this);
        helper = new MyDBHelper(getApplicationContext());
        GsonBuilder builder = new GsonBuilder(); //Create Gson for json to object
        // This date format only affects Date-typed fields, and Volley_getMS has none, so it does
        // not change how the replies here are parsed.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        MSSQL_address = helper.get_login(4)+helper.get_login(5)+"?query=";
    }
    /**
     * Returns false when either address string is empty; otherwise it logs stored login values 4,
     * 5 and 0 and returns true without writing anything.
     */
    private boolean updateDB(String svaddr,String phpaddr,String svport,String monthrange){
        monthrange.isEmpty();
        svport.isEmpty();
        if(svaddr.isEmpty() || svaddr == null || phpaddr.isEmpty() || phpaddr == null){
            return false;
        }else{
            Log.d("結果","4="+helper.get_login(4)+",5="+helper.get_login(5)+",id="+helper.get_login(0));
            return true;
        }

    }
}
