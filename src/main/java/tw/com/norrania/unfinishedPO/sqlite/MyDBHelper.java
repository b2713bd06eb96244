/*
 * Keeps one device's login profile and view settings in a local SQLite file through Android's
 * SQLiteOpenHelper, spread over three tables: login, settings and setting. onCreate builds all
 * three tables, and onUpgrade drops and rebuilds them, so a version change clears every stored
 * row. Each public method opens the database, does one insert, query, update or delete, closes its
 * cursor and then closes the database, so no handle is kept between calls. Readers look only at
 * the first row a query returns. Updaters find a row by its _id passed as a string, such as "1".
 */
package tw.com.norrania.unfinishedPO.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tw.com.norrania.unfinishedPO.systemFN.systemFN;

public class MyDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wnsh-ponotok.db";       // 資料庫名稱
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops all
     * three tables, so stored login and settings data do not survive a version change.
     */
    private static final int DATABASE_VERSION = 111071301;              // 資料庫版本

    private static final String DATABASE_TABLE_LOGIN = "login";          // 資料表名稱

    /**
     * Differs from the next table name by one letter: settings holds the date range and sortby,
     * while setting holds only setting_qrcode.
     */
    private static final String DATABASE_TABLE_SETTINGS = "settings";       // 資料表名稱

    private static final String DATABASE_TABLE_SETTING = "setting";       // 資料表名稱

    systemFN systemFN;

    /**
     * The file is opened lazily: onCreate or onUpgrade runs on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public MyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

        /**
         * Runs only when the database file does not exist yet, and again from onUpgrade. SQLite
         * does not enforce the NVARCHAR lengths, so these columns accept text of any length.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
    {
    // 建立資料表的SQL語法
    String CREATE_LOGIN_TABLE =
            "CREATE TABLE " + DATABASE_TABLE_LOGIN + "( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "login_acc NVARCHAR(20) , " +
                    "login_pass NVARCHAR(20), " +
                    "tpo NVARCHAR(8) , " +
                    "svaddr NVARCHAR(50), " +
                    "phpaddr NVARCHAR(20) , " +
                    "version NVARCHAR(10) , " +
                    "url NVARCHAR(50) , " +
                    "limittime NVARCHAR(6) , " +
                    "svtime NVARCHAR(10), " +
                    "login_id NVARCHAR(10) ," +
                    "company NVARCHAR(30)," +
                    "工單作業細部_僅自己 NVARCHAR(50)," +
                    "業務員 NVARCHAR(20)," +
                    "工單作業細部_送貨單僅自己 NVARCHAR(50)" +
                    ")";
        // 執行建立資料表的動作
        db.execSQL(CREATE_LOGIN_TABLE);

        // add_Settings_Date_Range and add_Settings_sortby each insert their own row here, so the
        // date range and sortby can end up in different rows, while the readers below only see the
        // first row.
        String CREATE_SETTINGS_TABLE =
                "CREATE TABLE " + DATABASE_TABLE_SETTINGS + "( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        "date_range_start NVARCHAR(20) , " +
                        "date_range_end NVARCHAR(20), " +
                        "sortby NVARCHAR(8) , " +
                        "svaddr NVARCHAR(50), " +
                        "phpaddr NVARCHAR(20) , " +
                        "version NVARCHAR(10) , " +
                        "url NVARCHAR(50) , " +
                        "limittime NVARCHAR(6) , " +
                        "svtime NVARCHAR(10), " +
                        "login_id NVARCHAR(10)" +
                        ")";
        // 執行建立資料表的動作
        db.execSQL(CREATE_SETTINGS_TABLE);

        String CREATE_SETTING_TABLE =
                "CREATE TABLE " + DATABASE_TABLE_SETTING + "( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        "setting_qrcode NVARCHAR(20)" +
                        ")";
        // 執行建立資料表的動作
        db.execSQL(CREATE_SETTING_TABLE);
    }

    /**
     * Drops the tables instead of migrating them, whatever oldVersion and newVersion are, then
     * rebuilds them empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 刪除資料表的SQL語法
        String DROP_LOGIN_TABLE =
                "DROP TABLE IF EXISTS " + DATABASE_TABLE_LOGIN;
        String DROP_SETTINGS_TABLE =
                "DROP TABLE IF EXISTS " + DATABASE_TABLE_SETTINGS;
        String DROP_SETTING_TABLE =
                "DROP TABLE IF EXISTS " + DATABASE_TABLE_SETTING;

        // 執行刪除資料表動作
        db.execSQL(DROP_LOGIN_TABLE);
        db.execSQL(DROP_SETTINGS_TABLE);
        db.execSQL(DROP_SETTING_TABLE);

        // 呼叫onCreate方法重新建立資料表
        onCreate(db);
    }

    // 判斷資料表是否空白 (加入時間範圍)
    public boolean isEmpty_Settings() {
        // Returns true only when the query yields no row: value then still holds its initial
        // literal, while any row replaces it with column 0, the _id, read as a string like "1". A
        // row whose date fields are NULL still counts as not empty.
        String value ="";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE_SETTINGS, null);
        // 若取得範圍資料有移動到第一筆資料則回傳false
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
            Log.d("查詢是Date_Range否有資料",value);
        }



        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        // 如果查詢完沒有資料，Cursor.moveToFirst()會回傳false
        return value == "";
    }

    /**
     * 判斷Settings內的sortby是否有存入過
     */
    public boolean isEmpty_Settings_sortby() {
        // Only the first row's sortby is examined. A first row inserted by add_Settings_Date_Range
        // has no sortby, so this returns true even when a later row holds one. It also returns
        // true when the table has no rows, or when the first row's sortby is "".
        String value ="";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select sortby from " + DATABASE_TABLE_SETTINGS, null);
        // 若取得範圍資料有移動到第一筆資料則回傳false
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }

        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        // 如果查詢完沒有資料，Cursor.moveToFirst()會回傳false
        return (value == null || value.isEmpty());
    }

    // 判斷資料表是否空白
    public boolean isEmpty_Login() {
        String value ="";
        SQLiteDatabase db = this.getWritableDatabase();
            // Applies the same test as isEmpty_Settings to the login table: false as soon as any
            // row exists, whatever its columns hold.
            Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE_LOGIN, null);
            // 若取得範圍資料有移動到第一筆資料則回傳false
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
                Log.d("查詢是Login否有資料",value);
            }



        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        // 如果查詢完沒有資料，Cursor.moveToFirst()會回傳false
        return value == "";
    }

    // 判斷資料表是否空白
    public boolean isEmpty_Setting() {
        String value ="";
        SQLiteDatabase db = this.getWritableDatabase();
        // Applies the same test to the setting table, so one stored QR code row is enough to make
        // this return false.
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE_SETTING, null);
        // 若取得範圍資料有移動到第一筆資料則回傳false
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
            Log.d("查詢是setting否有資料",value);
        }



        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        // 如果查詢完沒有資料，Cursor.moveToFirst()會回傳false
        return value == "";
    }

    public void add_Settings_Date_Range() {
        // Inserts a new settings row on every call instead of replacing one, so a second call adds
        // a row that get_Settings never reads. Both dates are stored as Minguo yyyMMdd strings,
        // and sortby stays NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Three y letters print the year with at least three digits, which fits shifted years such
        // as 113 without padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyMMdd");

        // 獲取系統目前時間(民國年)，減14天，取得起始時間。並格式化成String存入
        Calendar calendar = Calendar.getInstance();
        // The start date is 14 days before today, counted in the Gregorian calendar before the year
        // shift, so February has its real length. For example, 2024-03-05 gives 2024-02-20.
        calendar.add(Calendar.DATE, -14);
        // Shifts the Gregorian year to the Minguo year by subtracting 1911. For example,
        // 2024-02-20 becomes 1130220.
        calendar.add(Calendar.YEAR, -1911);

        values.put("date_range_start", sdf.format(calendar.getTime()));


        // 獲取系統目前時間(民國年)後，取得結束時間。並格式化成String存入
        calendar = Calendar.getInstance();
        // Today with the same year shift, so 2024-03-05 stores 1130305. With the start date this
        // covers 15 calendar days, counting both ends.
        calendar.add(Calendar.YEAR, -1911);
        values.put("date_range_end", sdf.format(calendar.getTime()));

        // 使用insert()方法新增一筆資料進資料庫
        db.insert(DATABASE_TABLE_SETTINGS, null, values);

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
        Log.d("data_range新增完畢","");

    }

    /**
     * Always inserts a fresh row holding only sortby, so it never fills in the sortby of an
     * existing date range row. update_Settings_sortby changes an existing row by its _id instead.
     */
    public void add_Settings_sortby(String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sortby", value);
        // 使用insert()方法新增一筆資料進資料庫
        // 執行結果會傳回新增資料的列號（Row ID），
        // 新增資料失敗則會得到-1的回傳值。
        db.insert(DATABASE_TABLE_SETTINGS, null, values);

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
        Log.d("sortby新增完畢","");
    }

    // 使用Login物件來新增資料
    public void add_Login(Login login) {
        // Copies thirteen getters into one new login row. 工單作業細部_送貨單僅自己 is not set, so that column
        // stays NULL and get_login(14) returns null for rows added here. Each call adds another
        // row even when one exists, and get_login reads only the first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("login_acc", login.getLogin_acc());
        values.put("login_pass", login.getLogin_pass());
        values.put("tpo", login.getTpo());
        values.put("svaddr", login.getSvaddr());
        values.put("phpaddr", login.getPhpaddr());
        values.put("version", login.getVersion());
        values.put("url", login.getUrl());
        values.put("limittime", login.getLimittime());
        values.put("svtime", login.getSvtime());
        values.put("login_id", login.getLogin_id());
        values.put("company", login.getCompany());
        values.put("工單作業細部_僅自己", login.get工單作業細部_僅自己());
        values.put("業務員", login.get業務員());


        // 使用insert()方法新增一筆資料進資料庫
        // 執行結果會傳回新增資料的列號（Row ID），
        // 新增資料失敗則會得到-1的回傳值。
        db.insert(DATABASE_TABLE_LOGIN, null, values);

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
    }

    // 使用Login物件來新增資料
    public void add_Setting(Login login) {
        // Only the QR code is taken from the Login object, and every call inserts a new setting
        // row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("setting_qrcode", login.getSetting_qrcode());

        // 使用insert()方法新增一筆資料進資料庫
        // 執行結果會傳回新增資料的列號（Row ID），
        // 新增資料失敗則會得到-1的回傳值。
        db.insert(DATABASE_TABLE_SETTING, null, values);

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
    }


    /**取得設定資料庫Date_Range內的date_range_start、date_range_end、sortby資料
     *
     * @param fun_num 1：date_range_start、2：date_range_end、3：sortby
     * @return 回傳資料庫中DATABASE_TABLE_SETTINGS表中的資料
     */
    public String get_Settings(int fun_num) {
        // Starts as "" so that an empty table, a fun_num outside 1 to 3, or a NULL column all give
        // "" rather than null.
        String value_final="";

        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();
        // Fetches every row but uses only the first one. The query has no ORDER BY, so which row
        // comes first is left to SQLite.
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE_SETTINGS, null);
        // 若查詢結果有移動到第一筆資料
        if (cursor.moveToFirst()) {
            String value ="";
            switch (fun_num) {
                case 1:     // date_range_start
                    value = cursor.getString(cursor.getColumnIndex("date_range_start"));
                    break;
                case 2:     // date_range_end
                    value = cursor.getString(cursor.getColumnIndex("date_range_end"));
                    break;
                case 3:     //sortby
                    value = cursor.getString(cursor.getColumnIndex("sortby"));
                    break;
            }
            value_final = (value != null) ? value : "";
        }
        Log.d("抓取Date_Range資料",value_final);
        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        return value_final;

    }

    /**取得登入資料庫的資料
     *
     * @param fun_num 1：login_acc、2：login_pass、3：tpo、4：svaddr、5：phpaddr
     *                6：version、7：url、8：limittime、9：svtime、10：login_id
     *                11：company、12：工單作業細部_僅自己、13：業務員
     *                14：工單作業細部_送貨單僅自己
     * @return 回傳資料庫中DATABASE_TABLE_LOGIN表中的資料
     */
    public String get_login(int fun_num) {
        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE_LOGIN, null);
        String value_final="";
        // 若查詢結果有移動到第一筆資料
        if (cursor.moveToFirst()) {
           String value ="";
            switch (fun_num) {
                case 1:     // 抓取登入的帳號欄位
                    value = cursor.getString(cursor.getColumnIndex("login_acc"));   // fun_num==1
                    break;
                case 2:     //  抓取登入的密碼欄位
                    value = cursor.getString(cursor.getColumnIndex("login_pass"));  // fun_num==2
                    break;
                case 3:     //  抓取tpo欄位
                    value = cursor.getString(cursor.getColumnIndex("tpo"));         // fun_num==3
                    break;
                case 4:     //  抓取svaddr欄位
                    value = cursor.getString(cursor.getColumnIndex("svaddr"));      // fun_num==4
                    break;
                case 5:     //  抓取phpaddr欄位
                    value = cursor.getString(cursor.getColumnIndex("phpaddr"));     // fun_num==5
                    break;
                case 6:     //  抓取version欄位
                    value = cursor.getString(cursor.getColumnIndex("version"));     // fun_num==6
                    break;
                case 7:     //  抓取url欄位
                    value = cursor.getString(cursor.getColumnIndex("url"));         // fun_num==7
                    break;
                case 8:     //  抓取limittime欄位
                    value = cursor.getString(cursor.getColumnIndex("limittime"));   // fun_num==8
                    break;
                case 9:     //  抓取svtime欄位
                    value = cursor.getString(cursor.getColumnIndex("svtime"));      // fun_num==9
                    break;
                case 10:     //  抓取login_id欄位
                    value = cursor.getString(cursor.getColumnIndex("login_id"));    // fun_num==10
                    break;
                case 11:    //  抓取company欄位
                    value = cursor.getString(cursor.getColumnIndex("company"));     // fun_num==11
                    break;
                case 12:    //  抓取工單作業細部_僅自己欄位
                    value = cursor.getString(cursor.getColumnIndex("工單作業細部_僅自己"));     // fun_num==12
                    break;
                case 13:    //  抓取業務員欄位
                    value = cursor.getString(cursor.getColumnIndex("業務員"));     // fun_num==13
                    break;
                case 14:    //  抓取工單作業細部_送貨單僅自己欄位
                    value = cursor.getString(cursor.getColumnIndex("工單作業細部_送貨單僅自己"));     // fun_num==14
                    break;
            }
            // Unlike get_Settings, a NULL column is passed through as null, so "" comes back only
            // for an empty table or a fun_num outside 1 to 14.
            value_final = value;
        }
        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        return value_final;
    }

    /**取得設定資料庫的資料
     *
     * @param fun_num 1：setting_qrcode
     * @return 回傳資料庫中DATABASE_TABLE_SETTING表中的資料，沒有資料時回傳"空"
     */
    public String get_Setting(int fun_num) {
        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE_SETTING, null);
        // "空" is returned both when the table has no rows and when fun_num is not 1. A row whose
        // setting_qrcode is NULL returns null instead.
        String value = "空";
        // 若查詢結果有移動到第一筆資料
        if (cursor.moveToFirst()) {
            switch (fun_num) {
                case 1:     // 抓取setting_qrcode欄位
                    value = cursor.getString(cursor.getColumnIndex("setting_qrcode"));   // fun_num==1
                    break;
            }
        }
        // String.valueOf lets a null value be logged as the text "null".
        Log.d("抓取Setting資料",String.valueOf(value));
        // 跟資料庫叫完資料不要忘記關閉
        cursor.close();
        db.close();
        return value;
    }

    public int update_Settings_Date_Range(String _id,String date_range_start,String date_range_end)
    {
        // 執行結果會傳回更新的筆數
        int n;
        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();
        // 更新資料的放置物件
        ContentValues values = new ContentValues();
        // An empty string keeps the stored value. null is not equal to "", so a null argument is
        // written as NULL. If both arguments are "", values stays empty and SQLiteDatabase.update
        // throws IllegalArgumentException instead of returning 0.
        if(!"".equals(date_range_start))
        {
            values.put("date_range_start", date_range_start);
        }
        if(!"".equals(date_range_end))
        {
            values.put("date_range_end", date_range_end);
        }


        // Returns how many rows had a matching _id, or 0 when none did. For example, _id "2" on a
        // table that holds only row 1 changes nothing.
        n = db.update(DATABASE_TABLE_SETTINGS, values, "_id=?", new String[] {_id});

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
        return n;

    }

    public int update_Settings_sortby(String _id,String value)
    {
        // 執行結果會傳回更新的筆數
        int n;
        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();
        // 更新資料的放置物件
        ContentValues values = new ContentValues();
        // Unlike the other updaters, "" is stored here as an empty sortby, which
        // isEmpty_Settings_sortby then reports as empty.
        values.put("sortby", value);
        n = db.update(DATABASE_TABLE_SETTINGS, values, "_id=?", new String[] {_id});

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
        return n;

    }

    /**
     * 更新帳號登入與設定的登入資訊，傳入""的欄位不更新
     * @param _id 要更新的資料列 _id
     * @param login_acc DATABASE_TABLE_LOGIN:login_acc
     * @param login_pass login_pass
     * @param tpo tpo
     * @param svaddr svaddr
     * @param phpaddr phpaddr
     * @param version version
     * @param url url
     * @param limittime limittime
     * @param svtime svtime
     * @param login_id login_id
     * @param company company
     * @param 工單作業細部_僅自己 工單作業細部_僅自己
     * @param 業務員 業務員
     * @return 更新的筆數
     */
    public int update_Login(String _id, String login_acc,String login_pass,String tpo,String svaddr,
                            String phpaddr,String version,String url,String limittime,
                            String svtime,String login_id,String company,
                            String 工單作業細部_僅自己,String 業務員)
    {
        // 執行結果會傳回更新的筆數
        int n;
        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();
        // 更新資料的放置物件
        ContentValues values = new ContentValues();

        // Each "" argument keeps that column's current value, so a caller that changes only the
        // password passes "" for the other twelve fields, while a null argument writes NULL. If
        // all thirteen are "", update throws as in update_Settings_Date_Range. 工單作業細部_送貨單僅自己
        // cannot be changed through this method.
        if(!"".equals(login_acc))
        {
            values.put("login_acc", login_acc);
        }
        if(!"".equals(login_pass))
        {
            values.put("login_pass", login_pass);
        }
        if(!"".equals(tpo))
        {
            values.put("tpo", tpo);
        }
        if(!"".equals(svaddr))
        {
            values.put("svaddr", svaddr);
        }
        if(!"".equals(phpaddr))
        {
            values.put("phpaddr", phpaddr);
        }
        if(!"".equals(version))
        {
            values.put("version", version);
        }
        if(!"".equals(url))
        {
            values.put("url", url);
        }
        if(!"".equals(limittime))
        {
            values.put("limittime", limittime);
        }

        if(!"".equals(svtime))
        {
            values.put("svtime", svtime);
        }
        if(!"".equals(login_id))
        {
            values.put("login_id", login_id);
        }
        if(!"".equals(company))
        {
            values.put("company", company);
        }
        if(!"".equals(工單作業細部_僅自己))
        {
            values.put("工單作業細部_僅自己", 工單作業細部_僅自己);
        }
        if(!"".equals(業務員))
        {
            values.put("業務員", 業務員);
        }

        // _id is bound as text but compared with an INTEGER key. SQLite applies the column's
        // integer affinity to the argument, so "1" matches row 1.
        n = db.update(DATABASE_TABLE_LOGIN, values, "_id=?", new String[] {_id});

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
        return n;

    }

    /**
     * 更新系統內需要設定的值
     * @param _id 要更新的資料列 _id
     * @param setting_qrcode setting_qrcode，傳入""時不更新
     * @return 更新的筆數
     */
    public int update_Setting(String _id, String setting_qrcode)
    {
        // 執行結果會傳回更新的筆數
        int n;
        // 取得可讀的資料庫物件
        SQLiteDatabase db = this.getReadableDatabase();
        // 更新資料的放置物件
        ContentValues values = new ContentValues();
        // Passing "" leaves values empty, because no other column is set, so SQLiteDatabase.update
        // throws IllegalArgumentException rather than returning 0.
        if(!"".equals(setting_qrcode))
        {
            values.put("setting_qrcode", setting_qrcode);
        }
        n = db.update(DATABASE_TABLE_SETTING, values, "_id=?", new String[] {_id});

        // 跟資料庫叫完資料不要忘記關閉
        db.close();
        return n;

    }



    // 刪除Login資料表內使用者的資料，回傳實際刪除的筆數
    public int del_LoginByLogin_acc(String Login_acc) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Removes every row with that login_acc, so duplicates left by repeated add_Login calls
        // are removed together, and n counts them all.
        int n = db.delete(DATABASE_TABLE_LOGIN, "login_acc=?",
                // 刪除login_acc符合的資料
                new String[] {Login_acc});
        // PS:若刪除的參數不是 PRIMARY KEY(主鍵)，
        // 則刪除的那一筆資料會連同相同的資料一起刪除。
        db.close();
        return n;
    }


    // 刪除Setting資料表內指定_id的資料，回傳實際刪除的筆數
    public int del_SettingBy_id(String _id) {

        SQLiteDatabase db = this.getReadableDatabase();
        // The row id is passed as text, such as "1", and the method returns 0 when no row has it.
        int n = db.delete(DATABASE_TABLE_SETTING, "_id=?",
                // 刪除_id符合的資料
                new String[] {_id});
        db.close();
        return n;
    }
    /**
     * 刪除Login內有Tpo的數字，存在就刪除
     * @param Tpo Tpo的數字
     * @return 實際刪除的筆數
     */
    public int del_LoginByTPO(String Tpo) {

        // A null Tpo skips the row delete and gives 0, but the login entry in sqlite_sequence is
        // removed in every case. The next insert gets _id 1 only if the login table is then empty;
        // if rows remain, AUTOINCREMENT still picks a value above the largest existing _id.
        SQLiteDatabase db = this.getReadableDatabase();
        // Tpo為null時沒有符合的資料
        int n = (Tpo == null) ? 0 : db.delete(DATABASE_TABLE_LOGIN, "tpo=?", new String[] {Tpo});
        // 重置AUTOINCREMENT,重新輸入統一編號後新增的資料列_id仍為1,update_Login("1",…)才能更新到
        db.delete("sqlite_sequence", "name=?", new String[] {DATABASE_TABLE_LOGIN});
        // PS:若刪除的參數不是 PRIMARY KEY(主鍵)，
        // 則刪除的那一筆資料會連同相同的資料一起刪除。
        db.close();
        return n;
    }

}
