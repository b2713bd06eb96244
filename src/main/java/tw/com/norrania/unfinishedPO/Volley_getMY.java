/*
 * Holds a reply row of string settings such as server and script addresses, company, URL, version
 * and time values, filled by Gson from JSON keys that match the field names exactly; each accessor
 * only reads or writes one field.
 */
package tw.com.norrania.unfinishedPO;

public class Volley_getMY {
    /**
     * WantToShow and DATE start with an upper-case letter, so the JSON keys must match that case.
     */
    String svaddress,phpaddress,company,url,version,limittime,DATE,WantToShow;
    String 系統時間;
    public String getSvaddress() {
        return svaddress;
    }
    public void setSvaddress(String svaddress) {
        this.svaddress = svaddress;
    }
    public String getPhpaddress() {
        return phpaddress;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setPhpaddress(String phpaddress) {
        this.phpaddress = phpaddress;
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
    public String getDATE() {
        return DATE;
    }
    public void setDATE(String DATE) {
        this.DATE = DATE;
    }
    public String getWantToShow() {
        return WantToShow;
    }
    /**
     * No "this." is needed because the parameter differs from the field in case, and Java treats
     * them as separate names; changing the parameter to WantToShow would turn this into a
     * self-assignment that leaves the field unset.
     */
    public void setWantToShow(String wantToShow) {
        WantToShow = wantToShow;
    }
    public String get系統時間() {
        return 系統時間;
    }
    public void set系統時間(String 系統時間) {
        this.系統時間 = 系統時間;
    }
}
