/*
 * Holds one row of a server JSON reply as plain string fields, filled by Gson, which matches JSON
 * keys to these field names exactly and sets the fields directly rather than through the setters.
 * A key missing from the reply leaves its String field null and the int field 0. The accessors
 * only read and write fields; they hold no logic or checks. In the settings screen, an array of
 * these is parsed from a reply, and only NAME is read from each element.
 */
package tw.com.norrania.unfinishedPO;

/**
 * Field names double as JSON keys, including the Chinese and upper-case ones, so renaming a field
 * changes which key fills it and silently leaves it null.
 */
public class Volley_getMS {
    /**
     * Quantities, weights and times are all kept as String, so any sum or comparison needs the
     * caller to parse the text and handle null or non-numeric values itself.
     */
    String ID,工單單號,工單序,產品代號,產品名稱,單重,應入數量,已入數量,單位,生產數量,系統時間;
    String 製造日期,送貨單號,送貨數量,數量,客戶簡稱;
    String EMPNO1,DATE,入庫單號,訂單單號,訂單序,使用者;
    String 出庫單號,倉別,備品,送貨序,審單;
    String 檢驗單號,流水號,NAME;
    String 工單作業細部,客戶代號;
    /**
     * The only non-String field, so the server must send a number here for Gson to fill it; when
     * the key is absent it reads as 0, not null.
     */
    int 檢驗數量;
    String 料號;
    String EMPNAME1;
    public String getEMPNO1() {
        return EMPNO1;
    }
    /**
     * Read by the settings screen to build the salesperson list, one entry per parsed row, so the
     * server's result column must be named exactly NAME.
     */
    public String getNAME() {
        return NAME;
    }
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
    public String getEMPNAME1() {
        return EMPNAME1;
    }
    public void setEMPNAME1(String EMPNAME1) {
        this.EMPNAME1 = EMPNAME1;
    }
    public void setEMPNO1(String EMPNO1) {
        this.EMPNO1 = EMPNO1;
    }
    public String getDATE() {
        return DATE;
    }
    public String get工單作業細部() {return 工單作業細部;}
    public void set工單作業細部(String 工單作業細部) {this.工單作業細部 = 工單作業細部;}
    public void setDATE(String DATE) {
        this.DATE = DATE;
    }
    public String get檢驗單號() {
        return 檢驗單號;
    }
    public void set檢驗單號(String 檢驗單號) {
        this.檢驗單號 = 檢驗單號;
    }
    public String get入庫單號() {
        return 入庫單號;
    }
    public void set入庫單號(String 入庫單號) {
        this.入庫單號 = 入庫單號;
    }
    public String get工單單號() {
        return 工單單號;
    }
    public void set工單單號(String 工單單號) {
        this.工單單號 = 工單單號;
    }
    public String get工單序() {
        return 工單序;
    }
    public void set工單序(String 工單序) {
        this.工單序 = 工單序;
    }
    public String get產品代號() {
        return 產品代號;
    }
    public void set產品代號(String 產品代號) {
        this.產品代號 = 產品代號;
    }
    public String get料號() {
        return 料號;
    }
    public void set料號(String 料號) {
        this.料號 = 料號;
    }
    public String get產品名稱() {
        return 產品名稱;
    }
    public void set產品名稱(String 產品名稱) {
        this.產品名稱 = 產品名稱;
    }
    public String get單重() {
        return 單重;
    }
    public void set單重(String 單重) {
        this.單重 = 單重;
    }
    public String get應入數量() {
        return 應入數量;
    }
    public void set應入數量(String 應入數量) {
        this.應入數量 = 應入數量;
    }
    public String get已入數量() {
        return 已入數量;
    }
    public void set已入數量(String 已入數量) {
        this.已入數量 = 已入數量;
    }
    public String get單位() {
        return 單位;
    }
    public void set單位(String 單位) {
        this.單位 = 單位;
    }
    public String get客戶代號() {
        return 客戶代號;
    }
    public void set客戶代號(String 客戶代號) {
        this.客戶代號 = 客戶代號;
    }
    public String get客戶簡稱() {
        return 客戶簡稱;
    }
    public void set客戶簡稱(String 客戶簡稱) {
        this.客戶簡稱 = 客戶簡稱;
    }
    public String get生產數量() {
        return 生產數量;
    }
    public void set生產數量(String 生產數量) {
        this.生產數量 = 生產數量;
    }
    public String get系統時間() {
        return 系統時間;
    }
    public void set系統時間(String 系統時間) {
        this.系統時間 = 系統時間;
    }
    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }
    public String get訂單單號() {
        return 訂單單號;
    }
    public void set訂單單號(String 訂單單號) {
        this.訂單單號 = 訂單單號;
    }
    public String get訂單序() {
        return 訂單序;
    }
    public void set訂單序(String 訂單序) {
        this.訂單序 = 訂單序;
    }
    public String get數量() {
        return 數量;
    }
    public void set數量(String 數量) {
        this.數量 = 數量;
    }
    public String get備品() {
        return 備品;
    }
    public void set備品(String 備品) {
        this.備品 = 備品;
    }
    public String get送貨序() {
        return 送貨序;
    }
    public void set送貨序(String 送貨序) {
        this.送貨序 = 送貨序;
    }
    public String get出庫單號() {
        return 出庫單號;
    }
    public void set出庫單號(String 出庫單號) {
        this.出庫單號 = 出庫單號;
    }
    public String get倉別() {
        return 倉別;
    }
    public void set倉別(String 倉別) {
        this.倉別 = 倉別;
    }
    /**
     * Returns a primitive, so callers cannot tell an absent key from a real zero.
     */
    public int get檢驗數量() {
        return 檢驗數量;
    }
    public void set檢驗數量(int 檢驗數量) {
        this.檢驗數量 = 檢驗數量;
    }
    public String get使用者() {
        return 使用者;
    }
    public void set使用者(String 使用者) {
        this.使用者 = 使用者;
    }
    /**
     * Declared apart from the other fields but treated the same way: Gson fills it from an
     * "output" key if the reply has one.
     */
    String output;
    public String getOutput() {
        return output;
    }
    public void setOutput(String output) {
        this.output = output;
    }
    public String get審單() {
        return 審單;
    }
    public void set審單(String 審單) {
        this.審單 = 審單;
    }
    public String get製造日期() {
        return 製造日期;
    }
    public void set製造日期(String 製造日期) {
        this.製造日期 = 製造日期;
    }
    public String get送貨單號() {
        return 送貨單號;
    }
    public void set送貨單號(String 送貨單號) {
        this.送貨單號 = 送貨單號;
    }
    public String get送貨數量() {
        return 送貨數量;
    }
    public void set送貨數量(String 送貨數量) {
        this.送貨數量 = 送貨數量;
    }
    public String get流水號() {
        return 流水號;
    }
    public void set流水號(String 流水號) {
        this.流水號 = 流水號;
    }
}
