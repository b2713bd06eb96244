/*
 * Drives the customer credit-limit screen through its search box and checks both answers of
 * VolleyFN.fetchData against the servers that StandIns.start launches once per run. The search
 * helper submits a query and waits for a fresh toast with the expected text. The test then reads
 * the list's rows through StandIns.rows. The credit test saves a login row before it builds the
 * activity.
 */
package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.volley.VolleyFN;

/** Job 12, the customers' credit limits, and job 13, VolleyFN.fetchData. */
@RunWith(RobolectricTestRunner.class)
public class Activity_custm_givemoneylimitTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    private static void search(SearchView search, String text, String toast) throws Exception {
        // The toast count is taken before the query so that an older toast with the same text
        // cannot satisfy the wait. Only a new toast whose text matches ends it.
        int shown = ShadowToast.shownToastCount();
        search.setQuery(text, true);
        StandIns.waitUntil(() -> ShadowToast.shownToastCount() > shown && toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCustomersRowsAreMergedAndShown() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        Activity_custm_givemoneylimit activity = Robolectric.buildActivity(Activity_custm_givemoneylimit.class).setup().get();
        SearchView search = activity.findViewById(R.id.custm_gml_searchView);
        RecyclerView list = activity.findViewById(R.id.custm_gml_recycleView);

        search(search, "C001", "共有1筆資料");
        StandIns.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("單號 : C001", "甲公司", "授信額度 : 160000  已用額度 : 40000  未用額度 : 120000",
                "臨時額度 : 20000  有效期 : 1151231"), StandIns.rows(list).get(0).subList(0, 4));

        // Renaming custc on the MSSQL side makes the screen's query fail, so the connection-error
        // toast appears. The finally renames it back even if the wait throws, because the servers
        // are not restarted between tests.
        StandIns.erp("ALTER TABLE custc RENAME TO custc_OFF");
        try {
            search(search, "C001", "與伺服器連線錯誤");
        } finally {
            StandIns.erp("ALTER TABLE custc_OFF RENAME TO custc");
        }
        // A failed search leaves the list empty instead of keeping the earlier C001 row.
        assertEquals(0, list.getChildCount());

        // Searching "YI" and then "公司" each still finds one customer, C002, so the search matches
        // more than the order number.
        search(search, "YI", "共有1筆資料");
        StandIns.waitUntil(() -> StandIns.rows(list).get(0).get(0).equals("單號 : C002"));
        search(search, "公司", "共有1筆資料");
        search(search, "ZZZ", "查無資料");
        StandIns.waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void fetchDataHandsTheJsonObjectToTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand its result back, since it can
        // capture only effectively final locals.
        Object[] answer = new Object[1];
        VolleyFN.DataCallback callback = new VolleyFN.DataCallback() {
            public void onSuccess(JSONObject json) {
                answer[0] = json;
            }

            public void onError(VolleyError error) {
                answer[0] = error;
            }
        };
        new VolleyFN(activity).fetchData(callback, StandIns.SERVER + "src/test/resources/volley/answer.json");
        StandIns.waitUntil(() -> answer[0] != null);
        assertEquals("範例印刷", ((JSONObject) answer[0]).getString("company"));

        // Cleared so that the next wait sees the second answer rather than the first.
        answer[0] = null;
        // A file that is not on the server gives a 404. That reaches onError, and the status code
        // is read from networkResponse.
        new VolleyFN(activity).fetchData(callback, StandIns.SERVER + "src/test/resources/volley/missing.json");
        StandIns.waitUntil(() -> answer[0] != null);
        assertEquals(404, ((VolleyError) answer[0]).networkResponse.statusCode);
    }
}
