/*
 * Holds connection settings: two query endpoint prefixes, a key suffix to append to a query, and a
 * request timeout in milliseconds.
 */
package tw.com.norrania.unfinishedPO.systemFN;

public class networkSetting {
    public String query_total;
    public String MYSQL_address="http://203.0.113.10:8080/awnshvs.php?query=";
    public String key="&key=YOUR_API_KEY";
    public String MSSQL_address="http://203.0.113.10:90/cwnsh.aspx?query=";


    public int MY_SOCKET_TIMEOUT_MS =2000;
}
