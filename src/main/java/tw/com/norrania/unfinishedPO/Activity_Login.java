/*
 * Runs the login screen. On start it checks the local SQLite login row. With no row it asks for an
 * 8-digit company ID and fetches that company's settings from the MySQL-backed endpoint; otherwise
 * it refreshes the stored settings, then reads today's date from the company's MS SQL endpoint.
 * The date is checked against the stored limit, the installed version code against the server
 * version, and a user list chosen by versionName fills the spinner. Each step is an asynchronous
 * Volley GET whose success callback starts the next step. Pressing the login button, enabled only
 * once users arrive, checks the credentials, saves them locally and opens the main screen.
 */
package tw.com.norrania.unfinishedPO;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.sqlite.Login;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;
import tw.com.norrania.unfinishedPO.systemFN.systemFN;
import tw.com.norrania.unfinishedPO.volley.VolleyFN;
import tw.com.norrania.unfinishedPO.volley.volleyConnection;

/**
 * The fields carry state between asynchronous callbacks, so each step reads what the previous one
 * stored. Volley delivers responses on the main thread, as are clicks, so no synchronization is
 * used.
 */
public class Activity_Login extends Activity {
    EditText TPO_input;
    Dialog TPOinput_dialog;

    VolleyFN volleyFN;
    systemFN systemFN;
    RequestQueue requestQueue;
    NotificationManager mNotificationManager;
    MyDBHelper helper;
    private Gson gson;
    View TPOinput_view;
    Notification mNotification;
    public String url;
    public String query_total;
    TextView tv;
    /**
     * These mirror the login row: get_login(n) reads them and update_Login writes them back in
     * this index order. 1 is the account, 2 the password, 3 the company ID, 4 and 5 the server
     * address and script path, 6 the version, 7 the download URL, 8 the limit, 9 the server date,
     * 10 the user ID, 11 the company name, 12 工單作業細部_僅自己 and 13 業務員.
     */
    public String Login_id, Login_account, WantToShow,Login_password,工單作業細部_僅自己,業務員;
    public String tpo, svaddress,phpaddress,svtime, limittime,MSSQL_address,company;
    public String version;
    /**
     * Base URL for the settings queries, which can be overridden by the mysql.address system
     * property. The SQL text is URL-encoded and appended after query=.
     */
    public String MYSQL_address=System.getProperty("mysql.address", "http://203.0.113.10:8080/awnshvs.php?query=");
    /**
     * Appended after every encoded query, so each request URL ends with this key parameter.
     */
    public String key = "&key=YOUR_API_KEY";

    Button bt_Login ,bt_scan;
    TextView tv_Password;
    Spinner sp_LoginID;
    ArrayList<String> arrlist,idlist;
    ArrayAdapter spinner_adapter;
    /**
     * Initial timeout per attempt. With one retry and a backoff multiplier of 1, the retried
     * attempt waits twice as long.
     */
    int MY_SOCKET_TIMEOUT_MS = 2000;// http超過2秒
    TextView txt_version;
    String versionName="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        MSSQL_address = "";

        // Must come first: findViews calls systemFN, and the calls after it need helper, gson and
        // requestQueue.
        init();
        findViews();
        // Starts the asynchronous chain. ifDataRangeEmpty runs right after it without waiting for
        // any response.
        isLoginDBempty();
        ifDataRangeEmpty();
    }
    /**
     * Chooses the entry path. With no stored row the user must type the company ID; otherwise the
     * stored company ID (index 3) drives a settings refresh. The MS SQL base URL is the stored
     * address, then the script path, then "?query=".
     */
    private void isLoginDBempty() {
        bt_Login.setText("判斷SQLite資料是否存在");
        if (helper.isEmpty_Login()) {
        Dialog_getTPO();
        } else {
            MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";
            getMy_limittime("select * from ver where  companyNO=" + helper.get_login(3));
        }
    }
    // 判斷有無日期範圍資料
    private void ifDataRangeEmpty() {
        // Seeds the default date range only when no settings exist, so a range already saved is
        // kept on later starts.
        bt_Login.setText("判斷Date_Range資料是否存在");
        if (helper.isEmpty_Settings()) {
            helper.add_Settings_Date_Range();
        }
    }
    /**
     * Refreshes the stored settings from the ver table for the stored company. An empty result
     * deletes the local row for that company and falls back to asking for the ID. Otherwise the
     * row is rewritten with the new server fields, while the account, password, IDs, date and
     * names are carried over from SQLite.
     */
    private void getMy_limittime(final String query) {
        bt_Login.setText("取得My伺服器APP限制");
        query_total= MYSQL_address+ URLEncoder.encode(query)+key;
        Log.d("取得MSSQL系統時間",query_total);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Volley_getMY[] mArrayPost = gson.fromJson(response,Volley_getMY[].class);

                // A null parse result, such as one from an empty body, is handled as zero rows.
                List<Volley_getMY> posts = Arrays.asList(mArrayPost == null ? new Volley_getMY[0] : mArrayPost);
                Log.i("getMy_limittime", posts.size()+" posts loaded.");

                if (posts.size() == 0) {
                    Toast.makeText(Activity_Login.this, "查無時間資料", Toast.LENGTH_SHORT).show();
                    helper.del_LoginByTPO(helper.get_login(3));
                    Dialog_getTPO();
                    return;
                } else {
                    Login_account = helper.get_login(1);
                    Login_password = helper.get_login(2);
                    Login_id = helper.get_login(10);
                    工單作業細部_僅自己 = helper.get_login(12);
                    tpo = helper.get_login(3);// company ID
                    // When several rows come back, the last row's values win, because each
                    // iteration overwrites the fields.
                    for (Volley_getMY post : posts) {
                        svaddress = post.svaddress;
                        Log.d("svaddress = ", post.svaddress);
                        phpaddress = post.phpaddress;
                        Log.d("phpaddress = ", post.phpaddress);
                        version = post.version;
                        url = post.url;
                        limittime = post.limittime;
                        WantToShow = post.WantToShow;
                    }
                    svtime = helper.get_login(9);//日期 只需要第1次拿到MS SQL時間,之後從SQLITE拿
                    company = helper.get_login(11);//公司名稱
                    業務員 = helper.get_login(13);//業務員
                    // The arguments follow the same index order that the get_login calls above
                    // read, so the fields not refreshed are written back unchanged.
                    helper.update_Login("1", Login_account, Login_password, tpo, svaddress, phpaddress, version, url, limittime, svtime,Login_id,company,工單作業細部_僅自己,業務員);
                    Log.d("更新伺服器限制時間ok", "OK");
                }

                // Reached only when rows were found, since the empty branch returns before this.
                getMS_svtime_2();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure does not stop the chain: the cached settings are used to
                // continue.
                Log.e("getMy限制時間錯誤",error.toString());
                getMS_svtime_2();
            }
        };
        StringRequest myReq = new StringRequest(Request.Method.GET, query_total, listener, errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
        requestQueue.add(myReq);
    }
    /**
     * Rebuilds the MS SQL base URL from indices 4 and 5, because getMy_limittime may have just
     * replaced them. SQL Server style 112 returns the date as eight digits: year, month, then day.
     */
    private void getMS_svtime_2(){
        MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";
        Log.d("整理後MSSQL_qeery資料",MSSQL_address);
        getMS_svtime("SELECT CONVERT(char(8), getdate(), 112) as DATE;");
    }
    /**
     * Stores the server date as svtime and rewrites the row, taking every other field unchanged
     * from SQLite, then goes on to the limit check. A null parse only shows a toast and ends the
     * chain; an empty array reopens the company ID dialog.
     */
    private void getMS_svtime(final String query) {
        bt_Login.setText("取得Ms伺服器時間");
        Log.d("MSSQL_address",MSSQL_address);
        query_total= MSSQL_address+ URLEncoder.encode(query)+key;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                Volley_getMS[] mArrayPost = gson.fromJson(response,Volley_getMS[].class);

                if(mArrayPost==null){
                    Toast.makeText(getApplicationContext(), "查無資料系統時間", Toast.LENGTH_SHORT).show();
                }else {
                    List<Volley_getMS> posts = Arrays.asList(mArrayPost);
                    Log.i("getMS",posts.size() + " 收到資料大小");

                if (posts.size() == 0) {
                    Log.i("getMS","查無資料系統時間");
                    Toast.makeText(getApplicationContext(), "查無資料系統時間", Toast.LENGTH_SHORT).show();
                    Dialog_getTPO();
                } else {
                    Login_account = helper.get_login(1);
                    Login_password = helper.get_login(2);
                    Login_id = helper.get_login(10);
                    工單作業細部_僅自己 = helper.get_login(12);
                    tpo = helper.get_login(3);// company ID
                    svaddress = helper.get_login(4);
                    phpaddress = helper.get_login(5);
                    version = helper.get_login(6);
                    url = helper.get_login(7);
                    limittime = helper.get_login(8);
                    // If more than one row arrives, the last row's DATE is kept.
                    for (Volley_getMS post : posts) {
                        Log.d("MSSQL系統時間=", String.valueOf(post.DATE));
                        svtime=post.DATE;
                    }
                    company = helper.get_login(11);//公司名稱
                    業務員 = helper.get_login(13);//業務員
                    helper.update_Login("1", Login_account, Login_password, tpo, svaddress, phpaddress, version, url, limittime, svtime,Login_id,company,工單作業細部_僅自己,業務員);
                    ifTimeLimit();
                }

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On this path nothing further runs, so the login button, disabled in findViews,
                // is not enabled.
                Log.e("getMsDateError",error.toString());
                Toast.makeText(getApplicationContext(), "網路連線錯誤,無法取得系統時間", Toast.LENGTH_SHORT).show();
            }
        };
        StringRequest myReq = new StringRequest(Request.Method.GET, query_total, listener, errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
        requestQueue.add(myReq);
    }
    /**
     * Handles the first-run path. The query selects the company's settings plus the MySQL current
     * date, and each returned row is added to SQLite with an empty account and password. A null or
     * empty result, or a network error, reopens the company ID dialog so the user can try again.
     */
    private void getMy_connecting(final String query) {
        bt_Login.setText("取得My伺服器資料");
        query_total= MYSQL_address+ URLEncoder.encode(query)+key;
        Log.d("query_mysql接收",query_total);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Volley_getMY[] mArrayPost = gson.fromJson(response,Volley_getMY[].class);
                if(mArrayPost==null){
                    Toast.makeText(getApplicationContext(), "查無資料,請重新輸入", Toast.LENGTH_SHORT).show();
                    Dialog_getTPO();
                }else {
                    List<Volley_getMY> posts = Arrays.asList(mArrayPost);
                    Log.i("getMY", posts.size()+" 收到資料大小");
                    if (posts.size() == 0) {
                        Log.i("getMY","查無資料");
                        Toast.makeText(getApplicationContext(), "查無資料,請重新輸入", Toast.LENGTH_SHORT).show();
                        Dialog_getTPO();
                    } else {
                        // The query ends with companyNO= and the digits and has no other equals
                        // sign, so element 1 is the typed ID. For example, "...where
                        // companyNO=12345678" splits into two parts and yields 12345678.
                        String[] tpo = query.split("=");
                        Log.d("統一編號", tpo[1].trim());

                        for (Volley_getMY post : posts) {
                            Log.d("MYSQL系統時間=", String.valueOf(post.DATE));
                            // On this path the date comes from MySQL, not MS SQL, and it is the
                            // value ifTimeLimit compares.
                            svtime = post.DATE;
                            Log.d("MSSSQL位址=", String.valueOf(post.svaddress));
                            svaddress = post.svaddress;
                            Log.d("MSSSQL執行檔=", String.valueOf(post.phpaddress));
                            phpaddress = post.phpaddress;
                            Log.d("伺服器APP版本=", String.valueOf(post.version));
                            Log.d("URL=", String.valueOf(post.url));
                            Log.d("APP限制時間=", String.valueOf(post.limittime));
                            WantToShow = post.WantToShow;
                            company = post.company;
                            Log.d("公司名稱=",String.valueOf(post.company));
                            helper.add_Login(new Login(0,"","",tpo[1].trim(),post.svaddress,post.phpaddress,post.version,post.url,post.limittime,post.DATE,Login_id));
                        }

                        // Built from the stored settings so that the later user list and login
                        // queries reach this company's MS SQL endpoint.
                        MSSQL_address = helper.get_login(4) + helper.get_login(5) + "?query=";
                        Log.d("資料庫統一編號=",helper.get_login(3));
                        ifTimeLimit();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getMsDateError",error.toString());
                Toast.makeText(getApplicationContext(), "網路連線錯誤 , 請稍後再試一次", Toast.LENGTH_SHORT).show();
                Dialog_getTPO();
            }
        };
        StringRequest myReq = new StringRequest(Request.Method.GET, query_total, listener, errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
        requestQueue.add(myReq);
    }
    /**
     * Builds a dialog with a numeric field. Confirming with exactly 8 characters after trimming
     * starts getMy_connecting; anything else shows a toast and opens a fresh dialog. Cancelling
     * closes the activity.
     */
    private void Dialog_getTPO() {
        bt_Login.setText("輸入統一編號流程");
        final EditText et;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(llp);
        ll.setGravity(Gravity.CLIP_VERTICAL);
        ll.setPadding(2, 2, 2, 2);
        tv = new TextView(this);
        tv.setText("請輸入統一編號");

        // 這里做了一些美化 , 可以自己拔 , 不影響功能
        tv.setPadding(40, 40, 40, 40);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20);
        et = new EditText(this);
        // Only the keyboard type is restricted here; the length rule is checked when the user
        // confirms.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2.bottomMargin = 5;
        ll.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(ll);
        builder.setCustomTitle(tv);
        // Back and outside touches are ignored, so the two buttons are the only ways out.
        builder.setCancelable(false);
        builder.setTitle("請輸入統一編號");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For example, " 12345678 " trims to 8 characters and is accepted, while 1234567
                // has 7 and is rejected.
                if (et.getText().toString().trim().length() == 8) {
                    getMy_connecting("select DATE_FORMAT(now(), '%Y%m%d') as DATE,svaddress,phpaddress,version,url,limittime,company from ver where companyNO="
                            + et.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), "請輸入8碼統一標號", Toast.LENGTH_SHORT).show();
                    Dialog_getTPO();// 重新執行
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();// 停止APP
            }
        });

        final AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads the limit from index 8, converts svtime with systemFN.cyear_to_myear, then compares
     * both as integers, so each must be purely numeric. A converted date greater than the limit
     * only shows the expiry toast and ends the chain; an equal or smaller one continues. For
     * example, 1130501 against 1130430 stops, while 1130430 against 1130430 continues.
     */
    private void ifTimeLimit() {
        bt_Login.setText("判斷是否超過系統時間");
        limittime = helper.get_login(8);//限制時間

        Log.i("轉換前時間 : ","svTime(西元年) = " + svtime + " , limittime(民國年) = " + limittime);
        String sv_time = systemFN.cyear_to_myear(svtime);
        Log.i("轉換後時間 : ","svTime(民國年) = " + sv_time + " , limittime(民國年) = " + limittime);

        if (Integer.parseInt(sv_time) > Integer.parseInt(limittime)) {

            Log.i("試用過期",sv_time + " > " + limittime);
            Toast.makeText(Activity_Login.this, "試用已經過 , 請洽範例公司 00-0000-0000", Toast.LENGTH_LONG).show();
        } else {
            Log.i("試用中",sv_time + " < " + limittime);
            ifGotNewAPK();
        }
    }
    // 判斷是否要更新
    private void ifGotNewAPK(){
        bt_Login.setText("判斷是否需要更新");
        PackageManager pm = getPackageManager();
        try {
            PackageInfo  packInfo;

            packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            // Kept in a field because the user list and login steps branch on this same name.
            versionName=packInfo.versionName;
            Log.i("Verson", "code : " + String.valueOf(packInfo.versionCode) + " , Version name : " + packInfo.versionName);
            version = helper.get_login(6);
            // For example, installed code 5 against server "6" shows the update dialog, while 6 or
            // higher skips it.
            if(packInfo.versionCode >=  Integer.parseInt(version)){
                Log.i("No need Update", "我的版本 : " + packInfo.versionCode + " >= 伺服器版本 : " + version + " ; 不須要更新");
            }else {
                Log.i("Need Update", "我的版本 : " + packInfo.versionCode + " < 伺服器版本 : " + version + " ; 要更新");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("有新版本 : " + version);
                builder.setMessage(WantToShow);
                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //下載檔案
                        if (ContextCompat.checkSelfPermission(Activity_Login.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {

                            ActivityCompat.requestPermissions(Activity_Login.this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    123);

                        } else {
                            getAPKandInstall();
                        }
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Error Version", e.toString());
        }
        // versionName selects which user query runs. The first branch also depends on
        // systemFN.is托佑松柏, and that query returns no ID column.
        if(versionName.equals("客戶端")) {
            if (systemFN.is托佑松柏(getApplicationContext())){
                getMs_userlist("SELECT 使用者 FROM dbo.使用者資料;");// 取得使用者資料清單
            }else {
                getMs_userlist("select 使用者資料.使用者,EMPLOYEE.ID from 使用者資料 inner join EMPLOYEE on 使用者資料.使用者=EMPLOYEE.NAME;"); // 取得使用者資料清單

            }
        }
        // No user list is loaded for this name, so the login button stays disabled.
        if(versionName.equals("廠商端")){

        }
        // Lists only users whose linked employee's title contains 司機.
        if(versionName.equals("司機端")){
            Log.d("跑司機端",versionName);
            getMs_userlist("SELECT          dbo.使用者資料.使用者, dbo.EMPLOYEE.ID\n" +
                    "FROM              dbo.使用者資料 INNER JOIN\n" +
                    "                            dbo.EMPLOYEE ON dbo.使用者資料.使用者 = dbo.EMPLOYEE.NAME\n" +
                    "WHERE          (dbo.EMPLOYEE.職稱 LIKE '%司機%');");
        }

    }
    //下載更新檔
    private void getAPKandInstall() {
        // Downloads the stored URL (index 7) as bytes and writes it to awnsh.apk at the root of
        // external storage, replacing any earlier file. It hands the file to the package installer
        // only when isSameSignedPackage accepts it; a rejected file is deleted.
        bt_Login.setText("安裝更新檔");
        url = helper.get_login(7);
        Log.d("下載網址",url);

        volleyConnection volleyConnection = new volleyConnection(Request.Method.GET,
                url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {

                            try {
                                File path = Environment.getExternalStorageDirectory();
                                File file = new File(path, "awnsh.apk");
                                FileOutputStream outputStream = new FileOutputStream(file);
                                outputStream.write(response); // 寫出
                                Toast.makeText(getApplicationContext(), "更新檔下載中", Toast.LENGTH_LONG).show();
                                outputStream.close();

                                // Checked after the stream is closed, so the archive on disk is
                                // complete when it is parsed.
                                if (!isSameSignedPackage(file)) {
                                    Log.d("KEY_ERROR", "APK PACKAGE OR SIGNATURE MISMATCH");
                                    file.delete();
                                    Toast.makeText(getApplicationContext(), "更新錯誤", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Intent install = new Intent(Intent.ACTION_VIEW);
                                Uri contentUri;
                                // From Android N on, file URIs cannot be passed to other apps, so
                                // a FileProvider content URI with a read grant is used. The
                                // authority string must match the provider the app declares.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Toast.makeText(getApplicationContext(), "更新路線1", Toast.LENGTH_LONG).show();
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    contentUri = FileProvider.getUriForFile(Activity_Login.this, "tw.com.norrania.unfinished.fileprovider", file);

                                } else {
                                    Toast.makeText(getApplicationContext(), "更新路線2", Toast.LENGTH_LONG).show();

                                    contentUri = Uri.fromFile(file);
                                }
                                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                startActivity(install);
                            } catch (Exception e) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "更新錯誤", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                } ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Download failures are only printed; no message is shown to the user.
                        error.printStackTrace();
                    }
                }, null);
        requestQueue.add(volleyConnection);

        // Runs right after the request is queued, before the download finishes.
        bt_Login.setText("登入");
    }

    //取得使用者資料
    private void getMs_userlist(final String query) {
        // Fills the spinner with the returned names and keeps the IDs at the same positions, which
        // onItemSelected reads by index. An empty list hides the spinner, password and scan
        // controls. A non-empty list enables the login button for the first time.
        bt_Login.setText("取得使用者清單");
        query_total= MSSQL_address+URLEncoder.encode(query)+key;
        Log.i("MSSQL_address參數,獲取使用者清單", query_total);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                Volley_getMS[] mArrayPost = gson.fromJson(response,Volley_getMS[].class);
                // A null parse result becomes an empty list, which leads to the no-account branch.
                List<Volley_getMS> posts = Arrays.asList(mArrayPost == null ? new Volley_getMS[0] : mArrayPost);
                Log.i("getMs", posts.size()+" posts loaded.");
                arrlist = new ArrayList<String>();
                idlist = new ArrayList<String>();
                for (Volley_getMS post : posts) {
                    arrlist.add(post.使用者);
                    // This is null when the query selects no ID column; onItemSelected turns that
                    // into an empty string.
                    idlist.add(post.ID);//人員ID
                    Log.i("getMs",svtime+":"+post.使用者+","+post.ID);
                }
                Log.i("Get List User", arrlist.toString() + " ,server time : " + svtime+" ,user ID : "+idlist.toString());
                spinner_adapter = new ArrayAdapter<String>(Activity_Login.this, R.layout.spinner_style, arrlist);
                sp_LoginID.setAdapter(spinner_adapter);

                if(!helper.get_login(1).isEmpty()) { // 手機曾經起用.
                    int index = 0;  // 重新開啟APP時，找出登入帳號位置

                    // index counts only the entries before the match, and continue skips the
                    // increment for the match itself. For example, with [A, B, C] and stored B, A
                    // raises index to 1 and B selects position 1.
                    for (String s : arrlist) { // 比對帳號相等
                        if (s.equals(helper.get_login(1))) {
                            Log.i("抓取先前帳號", s + ", index = " + index);
                            sp_LoginID.setSelection(index);  // 吻合者，產生對應位置
                            continue;
                        }
                        index++;
                    }
                } // end of 手機曾經起用.

                if(arrlist.isEmpty()){
                    Toast.makeText(getApplicationContext(), "請設定人員管理系統 , 並與登入帳號連動!", Toast.LENGTH_LONG).show();
                    sp_LoginID.setVisibility(View.INVISIBLE);
                    tv_Password.setVisibility(View.INVISIBLE);
                    bt_scan.setVisibility(View.INVISIBLE);
                    if(versionName.equals("司機端")){
                        bt_Login.setText("查無司機帳號");
                    }else{
                        bt_Login.setText("查無帳號");
                    }

                }else {
                    bt_Login.setEnabled(true);
                    bt_Login.setText("登入");
                    tv_Password.setFocusable(true);
                    systemFN.openKeyboard(getWindow().getDecorView().findViewById(R.id.tv_password));//開起鍵盤

                }

            }


        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getMs",error.toString());
            }
        };

        StringRequest myReq = new StringRequest(Request.Method.GET, query_total, listener, errorListener);
        // Uses the library's default retry count and backoff instead of the single retry set on
        // the earlier requests.
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(myReq);

    }

    /**
     * Any non-empty result counts as valid credentials; an empty or unparsable response shows a
     * wrong-password toast and resets the button. On success it stores the chosen account,
     * password and ID, carrying the other fields over from SQLite, and opens the screen that
     * matches versionName.
     */
    private void getMS_LoginCheck(final String query) {
        Log.d("送出帳密","帳號=" + Login_account);
        bt_Login.setText("登入帳密確認");
        query_total= MSSQL_address+URLEncoder.encode(query)+key;
        Log.d("Query_確認帳密",MSSQL_address);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                Volley_getMS[] mArrayPost = gson.fromJson(response,Volley_getMS[].class);
                List<Volley_getMS> posts = Arrays.asList(mArrayPost == null ? new Volley_getMS[0] : mArrayPost);
                Log.i("getMS_登入檢查", posts.size()+" posts loaded.");

                if (posts.size() == 0) {
                    Toast.makeText(Activity_Login.this, "密碼錯誤 , 請重新輸入", Toast.LENGTH_SHORT).show();
                    bt_Login.setText("登入");
                } else {
                    systemFN.closeKeyboard(getWindow().getDecorView().findViewById(R.id.tv_password));//關閉鍵盤
                    bt_Login.setText("帳密正確");
                    for (Volley_getMS post : posts) {
                        // If several rows arrive, the last row's value is kept.
                        工單作業細部_僅自己 =  post.工單作業細部;
                    }
                    // The is托佑松柏 query selects only the user name, so the one-character cut
                    // applies only to the 工單作業細部 text that the other query returns.
                    if(!systemFN.is托佑松柏(getApplicationContext())) {
                        // 個人的 , 抓取索引17的一碼
                        工單作業細部_僅自己=工單作業細部_僅自己.substring(17, 18);
                    }
                    tpo = helper.get_login(3);// company ID
                    svaddress = helper.get_login(4);
                    phpaddress = helper.get_login(5);
                    version = helper.get_login(6);
                    url = helper.get_login(7);
                    limittime = helper.get_login(8);
                    svtime = helper.get_login(9);//日期
                    company = helper.get_login(11);//公司名稱
                    業務員 = helper.get_login(13);//業務員
                    helper.update_Login("1", Login_account, Login_password, tpo, svaddress, phpaddress, version, url, limittime, svtime,Login_id,company,工單作業細部_僅自己,業務員);
                    Log.d("存入前登入帳密","帳號="+Login_account+",ID="+Login_id+",工單作業細部_僅自己="+工單作業細部_僅自己);
                    Intent intent_main = null;
                    // 客戶端 and 廠商端 both open unfishedPO and 司機端 opens notDeliveredPO. Any other
                    // name leaves the intent null and shows the error toast.
                    if(versionName.equals("客戶端")) {
                        intent_main = new Intent(Activity_Login.this,unfishedPO.class);
                    }
                    if(versionName.equals("廠商端")) {
                        intent_main = new Intent(Activity_Login.this,unfishedPO.class);
                    }
                    if(versionName.equals("司機端")) {
                        intent_main = new Intent(Activity_Login.this, notDeliveredPO.class);
                    }
                    if(intent_main!=null){
                        startActivity(intent_main);
                    }else{
                        Toast.makeText(getApplicationContext(), "系統參數錯誤", Toast.LENGTH_SHORT).show();
                    }

                }

            }


        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getMS_登入檢查錯誤",error.toString());
                Toast.makeText(Activity_Login.this, "網路連線錯誤 , 請稍後再試一次", Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest myReq = new StringRequest(Request.Method.GET, query_total, listener, errorListener);
        myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(myReq);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // doNext acts only on request code 123, the code the update dialog uses.
        doNext(requestCode, grantResults);
    }
    private void doNext(int requestCode, int[] grantResults){
        if (requestCode == 123){
            // An empty grantResults array means the request was interrupted, and it is treated as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getAPKandInstall();
            }
            else{
                Toast.makeText(getApplicationContext(), "權限不足, 無法更新", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Creates the helpers, a Gson that parses dates in the M/d/yy hh:mm a pattern, and one request
     * queue on the application context. Every request in this class is sent through that queue.
     */
    private void init() {
        volleyFN = new VolleyFN(this);
        helper = new MyDBHelper(this);
        systemFN = new systemFN(this);
        // 解決有些伺服器返回的json不标准（例如日期格式取消标准）而无法解析的问题
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // 確認下載的APK與本APP為同一套件且簽章相同
    private boolean isSameSignedPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // SQL 字串中的單引號跳脫
    private String sqlEscape(String s) {
        // Doubles each single quote so the value stays inside its quoted SQL literal; for example,
        // O'Neil becomes O''Neil. A null input is returned as null.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Binds the widgets and disables the login button until getMs_userlist receives a non-empty
     * list.
     */
    private void findViews(){

        bt_scan = findViewById(R.id.btn_scan);
        sp_LoginID = findViewById(R.id.spid_LoginID);
        tv_Password = findViewById(R.id.tv_password);
        bt_Login = findViewById(R.id.btid_Login);
        txt_version = findViewById(R.id.txt_version);
        bt_Login.setEnabled(false);
        bt_Login.setText("資料讀取中");
        txt_version.setTextColor(Color.DKGRAY);
        txt_version.setText("ver."+ systemFN.getVersionCode(getApplicationContext())+","+systemFN.getVersionName(getApplicationContext()));
        bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Login.this,Activity_QRCode.class);
                startActivity(i);
            }
        });
        sp_LoginID.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // arrlist and idlist are parallel, so the same position gives the name and
                        // its ID.
                        Log.i("Spiner Selected",arrlist.get(position));
                        Login_account = arrlist.get(position);
                        if (idlist.get(position)!=null){
                            Login_id = idlist.get(position);
                        }else{
                            Login_id ="";
                        }
                        Log.d("目前選擇使用者ID",Login_id);
                        txt_version.setFocusable(true);
                        systemFN.openKeyboard(getWindow().getDecorView().findViewById(R.id.tv_password));
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        bt_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read at click time; the account and ID come from the current
                // spinner selection. Both queries pass account and password through sqlEscape.
                Login_password = tv_Password.getText().toString().trim();
                // The is托佑松柏 query returns only the user name. The other query also returns
                // 工單作業細部, which getMS_LoginCheck cuts to one character.
                if(systemFN.is托佑松柏(getApplicationContext())){
                    getMS_LoginCheck("select 使用者 from 使用者資料 where 使用者='" + sqlEscape(Login_account) + "' and 密碼='" + sqlEscape(Login_password) + "'");
                }else{
                    getMS_LoginCheck("SELECT          dbo.使用者資料明細.工單作業細部\n" +
                            "FROM              dbo.使用者資料 INNER JOIN\n" +
                            "                            dbo.EMPLOYEE ON dbo.使用者資料.使用者 = dbo.EMPLOYEE.NAME INNER JOIN\n" +
                            "                            dbo.使用者資料明細 ON dbo.使用者資料.使用者 = dbo.使用者資料明細.使用者\n" +
                            "where 使用者資料.使用者='" + sqlEscape(Login_account) + "' and 使用者資料.密碼='" + sqlEscape(Login_password) + "'");
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the text is reset; the enabled state stays as the loading chain left it. For
        // example, the button is still disabled when no user list was loaded.
        bt_Login.setText("登入");
    }
}
