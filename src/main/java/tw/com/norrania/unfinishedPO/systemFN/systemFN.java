/*
 * Collects helpers used across screens: it maps sort labels to list positions and SQL ORDER BY
 * clauses, builds dates whose year is the Gregorian year minus 1911, reads app version and device
 * details, toggles the soft keyboard and camera torch, shows or hides one stored loading dialog,
 * classifies the active network, and maps process labels to table names. The Context given to the
 * constructor backs the keyboard, Wi-Fi and torch calls, while the other Context-using methods
 * take their own Context argument.
 */
package tw.com.norrania.unfinishedPO.systemFN;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

public class systemFN {
    private static final int CAMERA_REQUEST =50 ;
    Context MyContext ;
    /**
     * The stored context is where the keyboard, Wi-Fi and torch methods get their system services,
     * so it must stay valid while those methods are used.
     */
    public systemFN(Context context) {
        MyContext = context;

    }
    /**
     * Returns the option position for a sort label, matching the exact Chinese text; for example
     * "完工日期" gives 6 and "產品代號" gives 3. An unknown label falls through to 0, the same as "工單單號",
     * and a null label throws NullPointerException from the string switch.
     */
    public int spinner_選擇排序_report_selection_int (String inputString){
        int i = 0 ;
         switch (inputString){
            case "工單單號":i = 0 ;
            break;
            case "工單日期":i = 1 ;
                break;
            case "預交日期":i = 2 ;
                break;
            case "完工日期":i = 6 ;
                break;
            case "產品代號":i = 3 ;
                break;
            case "客戶代號":i = 4 ;
                break;
            case "業務代號":i = 5 ;
                break;
        }
        return i ;
    }

    /**
     * Builds the ORDER BY tail for the work-order report query, and every choice but the first
     * adds PWORK.PO DESC as a tie-breaker. The clause starts with a space and ends with a
     * semicolon, so it goes last in the query, and that query must include CUST and EMPLOYEE for
     * the last two choices.
     */
    public String spinner_選擇排序_report_SQL (String  temp){
    String sortBy ="";
    //"工單單號","工單日期","預交日期" ,"完工日期","產品代號","客戶代號","業務代號"
        if (temp==null||temp.equals("")){
            temp = "工單單號" ;
        }
        switch (temp){
            case "工單單號":sortBy =" ORDER BY   dbo.PWORK.PO DESC;" ;
                break;
            case "工單日期":sortBy =" ORDER BY   dbo.PWORK.ODATE DESC, dbo.PWORK.PO DESC;" ;
                break;
            case "預交日期":sortBy =" ORDER BY   dbo.PWORK.PDATE DESC, dbo.PWORK.PO DESC;" ;
                break;
            // Finish date sorts ascending, unlike the other two date choices, which sort
            // descending.
            case "完工日期":sortBy =" ORDER BY   dbo.PWORK.FDATE, dbo.PWORK.PO DESC;" ;
                break;
            case "產品代號":sortBy =" ORDER BY   dbo.PWORK.CODE, dbo.PWORK.PO DESC;" ;
                break;
            case "客戶代號":sortBy =" ORDER BY   dbo.CUST.ID, dbo.PWORK.PO DESC;" ;
                break;
            case "業務代號":sortBy =" ORDER BY   dbo.EMPLOYEE.ID, dbo.PWORK.PO DESC;" ;
                break;
        }
        return sortBy ;
    }
    /**
     * Reads login field 3 through a new MyDBHelper on each call and reports whether it equals one
     * of two fixed codes.
     */
    public Boolean is托佑松柏(Context context) {
        MyDBHelper DBHelper = new MyDBHelper(context);
        String data = DBHelper.get_login(3);
        return data.equals("89693748") || data.equals("80125679");
    }
    /**
     * Same check as the method above, against a different pair of codes.
     */
    public Boolean is政東(Context context) {
        MyDBHelper DBHelper = new MyDBHelper(context);
        String data = DBHelper.get_login(3);
        return data.equals("30920623") || data.equals("89693750");
    }
    /**
     * Returns the date days_before days ago with the year shifted by -1911; "yyy" keeps at least
     * three year digits, so on 2024-03-05 with days_before 10 the result is 1130224.
     */
    public String 起始日期(int days_before){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyMMdd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1911); //設定為民國年
        c.add(Calendar.DATE, -days_before); //設定幾天前
        String days_before_strDate = simpleDateFormat.format(c.getTime()); //取得 String
        ///////設置月底日期////////
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.YEAR, -1911); //設定為民國年
        // Moving to next month and then setting day 0 makes the lenient Calendar roll back to the
        // last day of the current month, so in March it lands on the 31st; this value and
        // current_Date are only logged.
        ca.add(Calendar.MONTH, 1);//月+1
        ca.set(Calendar.DATE, 0); //設定為該月最後一天

        Date lastDate = ca.getTime(); //這行可以得到該月最後一天日期
        String month_endDate = simpleDateFormat.format(lastDate); //取得 String
        /////當前日期//////
        Calendar ccc = Calendar.getInstance();
        Date today_Date = ccc.getTime(); //今天日期
        String current_Date = simpleDateFormat.format(today_Date); //取得 String

        System.out.println("本月第一天和最後一天分別是 ： " + days_before_strDate + " and " + month_endDate+" ,今天日期 : "+current_Date);
        return days_before_strDate;
    }
    /**
     * Today in the same shifted format, so 2024-03-05 gives 1130305; together with 起始日期 it gives a
     * range that ends today.
     */
    public String 結束日期(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyMMdd");
/////當前日期//////
        Calendar ccc = Calendar.getInstance();
        ccc.add(Calendar.YEAR, -1911); //設定為民國年
        Date today_Date = ccc.getTime(); //今天日期
        String current_Date = simpleDateFormat.format(today_Date); //取得 String

        return current_Date;
    }
    public void openKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    public void closeKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        // Hiding uses the view's window token, so the view should be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Returns the manifest version name, or an empty string if the package lookup fails; a null
     * name becomes the text "null" through the concatenation.
     */
    public String getVersionName(Context context){
        String app_ver = "";
        PackageManager manager = context.getPackageManager();
        try {
            app_ver = manager.getPackageInfo(context.getPackageName(),0).versionName+"";//版本名稱
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_ver;
    }
    /**
     * Returns the integer version code as text, so 12 becomes "12", or an empty string if the
     * lookup fails.
     */
    public String getVersionCode(Context context){
        String app_ver="";
        PackageManager manager = context.getPackageManager();
        try {
             app_ver = manager.getPackageInfo(context.getPackageName(),0).versionCode+"";//版本序號

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }return app_ver;
    }
    /**
     * The Wi-Fi address arrives packed in an int with the first octet in the lowest byte, so the
     * bytes are read from low to high.
     */
    public String getWifiIP() {

        WifiManager wifiManager = (WifiManager) MyContext.getSystemService(Context.WIFI_SERVICE);
        int myIP = wifiManager.getConnectionInfo().getIpAddress();

        // Shift binds tighter than the mask, so each line computes (myIP >> n) & 0xFF; for example
        // 0x0A01A8C0 yields 192, 168, 1, 10 and prints as 192.168.1.10.
        int intMyIP0 = myIP & 0xFF;
        int intMyIP1 = myIP >> 8 & 0xFF;
        int intMyIP2 = myIP >> 16 & 0xFF;
        int intMyIP3 = myIP >> 24 & 0xFF;

        String ip = String.format("%d.%d.%d.%d",
                intMyIP0,intMyIP1,intMyIP2,intMyIP3);
        // 取得WiFi IP
        Log.d("取得wifiIP",ip);
        return ip;
    }
    public String getPhoneUSER() {

        // Build.USER is the account that built the system image, not the person using the phone.
        String USER = android.os.Build.USER;
        Log.d("手機使用者",USER);
        return USER;
    }
    public String getPhoneID() {

        // A fingerprint has the form brand/product/device:release/id/incremental:type/tags, so the
        // text after the first colon up to the next slash is the release; a fingerprint containing
        // ":13/TQ3A/123:" gives 13, and the result reads manufacturer, model, 13. A fingerprint
        // with no colon throws ArrayIndexOutOfBoundsException.
        String ID = android.os.Build.FINGERPRINT.split(":")[1].split("/")[0];
        String _MANUFACTURER = android.os.Build.MANUFACTURER;
        String _MODEL = android.os.Build.MODEL;

        return _MANUFACTURER+" "+_MODEL+" "+ID+"";

    }
    /**
     * Turns on the torch of the first camera in the list. A CameraAccessException is swallowed and
     * the light stays off, while an empty camera list throws ArrayIndexOutOfBoundsException.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void openFLASH() {

        CameraManager camManager = (CameraManager) MyContext.getSystemService(MyContext.CAMERA_SERVICE);
        String cameraId = null;
        try {
            cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, true);
        } catch (CameraAccessException e) {
        }

    }
    /**
     * Mirror of openFLASH that switches the same first camera's torch off.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void closeFLASH() {
        CameraManager camManager = (CameraManager) MyContext.getSystemService(MyContext.CAMERA_SERVICE);
        String cameraId = null;
        try {
            cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException e) {
        }
    }
    /**
     * Holds the single dialog that pop_loading opens and later dismisses.
     */
    Dialog loading_dialog;
    /**
     * With show true it opens an indeterminate progress dialog and stores it; with show false it
     * dismisses the stored one, so a prior show call on this instance is needed or a
     * NullPointerException follows. A second show before a hide replaces the reference and leaves
     * the first dialog open.
     */
    public void pop_loading(Context context, String msg , boolean show){
        if (show == true) {
            loading_dialog = ProgressDialog.show(context, "", msg, true);
            loading_dialog.show();
        } else {
            loading_dialog.dismiss();
        }
    }

    /**
     * Return codes of getConnectivityStatus; these are the class's own numbers, not the
     * ConnectivityManager type constants.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    /**
     * Maps the active network to one of the codes above; having no active network, or one of
     * another type such as Ethernet, gives TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Turns the status code into a readable message, so code 2 gives "Mobile data enabled".
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }
    /**
     * Converts a Gregorian date string by rewriting its first four characters as year minus 1911,
     * so 20240305 becomes 1130305. A non-numeric year throws NumberFormatException, and input
     * shorter than four characters throws StringIndexOutOfBoundsException.
     */
    public String cyear_to_myear(String temp){

        return Integer.toString(Integer.parseInt(temp.substring(0,4))-1911)+temp.substring(4,temp.length());
    }
    /**
     * Returns one part of the current time chosen by the key, with month, day, hour and minute
     * zero-padded to two digits; any other key returns null.
     */
    public String get_date(String temp){
        String data = null ;
        Calendar now1  = Calendar.getInstance();
        switch (temp){
            case "cyear":
                   // The year minus 1911, so 2024 gives 113.
                   data = String.valueOf(now1.get(Calendar.YEAR )-1911);
               break;
            case "year":
                    // Drops the first digit of the year, so 2024 gives 024.
                    data = String.valueOf(now1.get(Calendar.YEAR )).substring(1,4);
                break;
            case "4year":
                    data = String.valueOf(now1.get(Calendar.YEAR));
                break;
            case "month":
                // Calendar months count from zero, so the plus one is needed: March is 2 and
                // becomes 03.
                if(now1.get(Calendar.MONTH )+1<10){
                    data = "0"+String.valueOf(now1.get(Calendar.MONTH )+1);
                }
                else {
                    data = String.valueOf(now1.get(Calendar.MONTH )+1)+"";
                }
                break;
            case "day":
                if( now1.get(Calendar.DAY_OF_MONTH  )<10){
                    data = "0"+String.valueOf(now1.get(Calendar.DAY_OF_MONTH  ));
                }
                else {
                     data = String.valueOf(now1.get(Calendar.DAY_OF_MONTH  )) ;
                }
                break;
            case "hour":
                if(now1.get(Calendar.HOUR_OF_DAY)<10){
                    data = "0"+String.valueOf(now1.get(Calendar.HOUR_OF_DAY));
                }
                else {
                    data = String.valueOf(now1.get(Calendar.HOUR_OF_DAY));
                }
                break;
            case "minute":
                if(now1.get(Calendar.MINUTE)<10){
                    data = "0"+String.valueOf(now1.get(Calendar.MINUTE));
                }

                else {
                     data = String.valueOf(now1.get(Calendar.MINUTE));
                }
                break;
        }
        return data ;

    }
    /**
     * Maps a process label, written with a space between its two characters, to a table name, so
     * "印 刷" gives printing. A label without the space or any other text returns null, and null
     * input throws NullPointerException.
     */
    public String get_KIND_to_table(String temp){
        String table_name = null ;
        switch (temp){
        case "軋 工":
            table_name = "crowd";
        break;
        case "刀 模":
            table_name = "knife";
            break;
        case "印 刷":
            table_name = "printing";
            break;
        case "裝 訂":
            table_name = "bind";
            break;
        case "裱 紙":
            table_name = "mount";
            break;
        case "糊 工":
            table_name = "paste";
            break;
        case "上 光":
            table_name = "glaze";
            break;
        case "燙 金":
            table_name = "gilding";
            break;
        case "運 送":
            table_name = "convey";
            break;
        case "裁 摺":
            table_name = "trim";
            break;
        case "印 前":
            table_name = "imprint";
            break;
        case "紙 品":
            table_name = "paper";
            break;
        case "製 版":
            table_name = "plate";
            break;
        case "其 它":
            table_name = "other";
            break;
    }
        return  table_name;
    }
}
