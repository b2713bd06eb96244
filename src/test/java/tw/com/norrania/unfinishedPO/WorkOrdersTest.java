package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.recycleView.MultiSelectRecyclerViewAdapter;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

/** Jobs 5 and 6: the lists of open work orders, as the login opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WorkOrdersTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    private static <T extends Activity> T open(Class<T> screen, int rows) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        StandIns.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return activity;
    }

    private static List<String> orders(Activity activity) {
        List<String> numbers = new ArrayList<>();
        for (List<String> row : StandIns.rows((RecyclerView) activity.findViewById(R.id.my_recycler_view))) {
            numbers.add(row.get(0));
        }
        return numbers;
    }

    @Test
    public void theDefaultCompanyListsItsOpenOrdersInTheDateRange() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        unfishedPO activity = open(unfishedPO.class, 3);
        assertEquals(Arrays.asList("單號 : 115120004", "單號 : 115120002", "單號 : 115120001"), orders(activity));
        List<List<String>> rows = StandIns.rows((RecyclerView) activity.findViewById(R.id.my_recycler_view));
        assertEquals(Arrays.asList("單號 : 115120002", "工單日期 : 1151208", "乙企業", "包裝紙盒", "數量 : 3000", "交期 : 無", ""), rows.get(1));
        assertEquals("交期 : 1151220", rows.get(2).get(5));
        assertEquals("0", new MyDBHelper(activity).get_login(12));
        assertEquals("全部", new MyDBHelper(activity).get_login(13));

        StandIns.tap(activity.findViewById(R.id.my_recycler_view), 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PO_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("115120001", ((ArrayList<table>) detail.getSerializableExtra("datalist")).get(0).get工單單號());
    }

    @Test
    public void thePermissionDigitOneListsOnlyOwnOrders() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "李大華", "E02");
        unfishedPO activity = open(unfishedPO.class, 1);
        assertEquals(Arrays.asList("單號 : 115120002"), orders(activity));
        assertEquals("1", new MyDBHelper(activity).get_login(12));
    }

    @Test
    public void variantsShowTheirOwnColumnsAndOrders() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "30920623", "王小明", "E01");
        unfishedPO zhengdong = open(unfishedPO.class, 3);
        RecyclerView list = zhengdong.findViewById(R.id.my_recycler_view);
        assertEquals("P-004", StandIns.rows(list).get(0).get(4));
        // a holder that showed a row without a product number shows the number of the next row it gets
        MultiSelectRecyclerViewAdapter adapter = (MultiSelectRecyclerViewAdapter) list.getAdapter();
        MultiSelectRecyclerViewAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.tables.get(0).set產品品號(null);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.產品品號.getVisibility());

        new MyDBHelper(zhengdong).update_Login("1", "", "", "89693748", "", "", "", "", "", "", "", "", "", "");
        unfishedPO toyo = open(unfishedPO.class, 1);
        List<String> row = StandIns.rows((RecyclerView) toyo.findViewById(R.id.my_recycler_view)).get(0);
        assertEquals(Arrays.asList("單號 : T115120001", "工單日期 : 1151206", "松柏塑膠", "塑膠袋", "數量 : 20000", "交期 : 1151230"),
                row.subList(0, 6));
    }

    @Test
    public void theSalespersonAndTheSortOrderAreHonoured() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        helper.update_Login("1", "", "", "", "", "", "", "", "", "", "", "", "", "王小明");
        helper.update_Settings_sortby("1", "工單日期");
        unfishedPO activity = open(unfishedPO.class, 2);
        assertEquals(Arrays.asList("單號 : 115120004", "單號 : 115120001"), orders(activity));
    }

    @Test
    public void noOrdersShowTheNoDataViewAndItsSettingsButton() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        helper.update_Settings_Date_Range("1", "1150101", "1150131");
        unfishedPO activity = open(unfishedPO.class, 0);
        StandIns.waitUntil(() -> activity.findViewById(R.id.layout_data_not_found).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_go_setting).performClick();
        assertEquals(glb_setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerErrorShowsTheReconnectButtonThatAsksAgain() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        for (Class<? extends Activity> screen : Arrays.asList(unfishedPO.class, notDeliveredPO.class)) {
            StandIns.erp("ALTER TABLE PWORK RENAME TO PWORK_OFF");
            Activity activity;
            try {
                activity = Robolectric.buildActivity(screen).setup().get();
                StandIns.waitUntil(() -> activity.findViewById(R.id.btn_reconnect).getVisibility() == View.VISIBLE);
                assertEquals("與伺服器連線錯誤", ShadowToast.getTextOfLatestToast());
            } finally {
                StandIns.erp("ALTER TABLE PWORK_OFF RENAME TO PWORK");
            }
            activity.findViewById(R.id.btn_reconnect).performClick();
            RecyclerView list = activity.findViewById(R.id.my_recycler_view);
            StandIns.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_reconnect).getVisibility());
        }
    }

    @Test
    public void theSearchBoxNarrowsTheList() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        unfishedPO activity = open(unfishedPO.class, 3);
        SearchView search = (SearchView) StandIns.find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("型錄", true);
        StandIns.waitUntil(() -> orders(activity).equals(Arrays.asList("單號 : 115120001")));
        search.setQuery("乙企業", true);
        StandIns.waitUntil(() -> orders(activity).equals(Arrays.asList("單號 : 115120004", "單號 : 115120002")));
        search.setQuery("115120004", true);
        StandIns.waitUntil(() -> orders(activity).equals(Arrays.asList("單號 : 115120004")));
    }

    @Test
    public void pullToRefreshAndTheMenu() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        unfishedPO activity = open(unfishedPO.class, 3);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        StandIns.erp("update PWORK set [DESC]='新品名' where PO='115120004'");
        try {
            SwipeRefreshLayout layout = activity.findViewById(R.id.layout_swipe_refresh);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
            StandIns.waitUntil(() -> list.getChildCount() == 3 && StandIns.rows(list).get(0).contains("新品名"));
        } finally {
            StandIns.erp("update PWORK set [DESC]='信封' where PO='115120004'");
        }

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(glb_setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_prompt);
        android.app.AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("格式提醒", shadowOf(reminder).getTitle().toString());
        assertTrue(StandIns.find(reminder.getWindow().getDecorView(), ImageView.class) != null);
    }

    @Test
    public void driversSeeNotDeliveredOrdersByPermissionPosition35AndSearch() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "陳司機", "E03");
        notDeliveredPO activity = open(notDeliveredPO.class, 3);
        assertEquals("0", new MyDBHelper(activity).get_login(12));
        SearchView search = (SearchView) StandIns.find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("甲公司", true);
        StandIns.waitUntil(() -> orders(activity).equals(Arrays.asList("單號 : 115120001")));

        StandIns.tap(activity.findViewById(R.id.my_recycler_view), 0);
        assertEquals(PO_detail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toyoDriversSeeTheNotDeliveredOrdersWithoutAPermissionQuery() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "89693748", "陳司機", "E03");
        notDeliveredPO activity = open(notDeliveredPO.class, 3);
        assertEquals(Arrays.asList("單號 : 115120004", "單號 : 115120002", "單號 : 115120001"), orders(activity));
    }
}
