/*
 * Plain data object holding fourteen string values and an integer _id, with a getter and setter
 * for each field and no other logic. The two constructors fill different subsets of the fields and
 * leave the rest at their defaults, so callers must use setters for anything a constructor skips.
 */
package tw.com.norrania.unfinishedPO.sqlite;

public class Login {
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int _id;
    private String login_id;
    private String login_acc;
    private String login_pass;
    private String tpo;
    private String svaddr;
    private String phpaddr;
    private String version;
    private String url;
    private String limittime;
    private String svtime;
    private String setting_qrcode;
    /**
     * Filled only through setters; neither constructor assigns company, 業務員 or 工單作業細部_僅自己.
     */
    private String company;
    private String 業務員;
    private String 工單作業細部_僅自己;

    public String getLogin_id() {
        return login_id;
    }

    public String get工單作業細部_僅自己() {
        return 工單作業細部_僅自己;
    }

    public void set工單作業細部_僅自己(String 工單作業細部_僅自己) {
        this.工單作業細部_僅自己 = 工單作業細部_僅自己;
    }

    public String get業務員() {
        return 業務員;
    }

    public void set業務員(String 業務員) {
        this.業務員 = 業務員;
    }

    public String getSetting_qrcode() {
        return setting_qrcode;
    }

    public void setSetting_qrcode(String setting_qrcode) {
        this.setting_qrcode = setting_qrcode;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    /**
     * Takes login_id last although that field is declared first; every argument after _id is a
     * String, so a swapped argument order compiles without error and stores values in the wrong
     * fields.
     */
    public Login(int _id, String login_acc, String login_pass, String tpo, String svaddr, String phpaddr, String version, String url, String limittime, String svtime,String login_id) {
        this._id = _id;
        this.login_acc = login_acc;
        this.login_pass = login_pass;
        this.tpo = tpo;
        this.svaddr = svaddr;
        this.phpaddr = phpaddr;
        this.version = version;
        this.url = url;
        this.limittime = limittime;
        this.svtime = svtime;
        this.login_id=login_id;
    }
    /**
     * Fills only setting_qrcode; _id stays 0 and every other field null, so all other getters
     * return null until their setters run.
     */
    public Login(String setting_qrcode) {
        this.setting_qrcode = setting_qrcode;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLogin_acc() {
        return login_acc;
    }

    public void setLogin_acc(String login_acc) {
        this.login_acc = login_acc;
    }

    public String getLogin_pass() {
        return login_pass;
    }

    public void setLogin_pass(String login_pass) {
        this.login_pass = login_pass;
    }

    public String getTpo() {
        return tpo;
    }

    public void setTpo(String tpo) {
        this.tpo = tpo;
    }

    public String getSvaddr() {
        return svaddr;
    }

    public void setSvaddr(String svaddr) {
        this.svaddr = svaddr;
    }

    public String getPhpaddr() {
        return phpaddr;
    }

    public void setPhpaddr(String phpaddr) {
        this.phpaddr = phpaddr;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLimittime() {
        return limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public String getSvtime() {
        return svtime;
    }

    public void setSvtime(String svtime) {
        this.svtime = svtime;
    }
}
