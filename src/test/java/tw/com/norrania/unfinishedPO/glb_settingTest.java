package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

/** Job 9: the settings that the lists of jobs 5 and 6 query with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class glb_settingTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    private static String enterDate(glb_setting activity, int button, String date) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) StandIns.find(dialog.getWindow().getDecorView(), EditText.class)).setText(date);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void datesAreCheckedBeforeTheyAreSaved() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        helper.update_Login("1", "", "", "", "", "", "", "", "", "", "", "", "", "全部");
        glb_setting activity = Robolectric.buildActivity(glb_setting.class).setup().get();
        assertEquals("1151201", ((Button) activity.findViewById(R.id.btn_起始日期)).getText().toString());

        assertEquals("日期位數錯誤", enterDate(activity, R.id.btn_起始日期, "115121"));
        assertEquals("年分錯誤", enterDate(activity, R.id.btn_起始日期, "0491201"));
        assertEquals("月分錯誤", enterDate(activity, R.id.btn_起始日期, "1151301"));
        assertEquals("日期錯誤", enterDate(activity, R.id.btn_起始日期, "1151200"));
        assertEquals("年分錯誤/月分錯誤", enterDate(activity, R.id.btn_起始日期, "9991301"));
        assertEquals("年分錯誤/日期錯誤", enterDate(activity, R.id.btn_起始日期, "9991232"));
        assertEquals("月分錯誤/日期錯誤", enterDate(activity, R.id.btn_結束日期, "1150032"));
        assertEquals("年分錯誤/月分錯誤/日期錯誤", enterDate(activity, R.id.btn_結束日期, "0001300"));
        assertEquals("1151201", helper.get_Settings(1));
        assertEquals("1151231", helper.get_Settings(2));

        enterDate(activity, R.id.btn_起始日期, "1151205");
        enterDate(activity, R.id.btn_結束日期, "1151210");
        assertEquals("1151205", helper.get_Settings(1));
        assertEquals("1151210", helper.get_Settings(2));
        assertEquals("1151210", ((Button) activity.findViewById(R.id.btn_結束日期)).getText().toString());

        RecyclerView list = Robolectric.buildActivity(unfishedPO.class).setup().get().findViewById(R.id.my_recycler_view);
        StandIns.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("單號 : 115120001", StandIns.rows(list).get(1).get(0));
    }

    @Test
    public void theSortOrderAndTheSalespersonAreSavedAndHonoured() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        helper.update_Login("1", "", "", "", "", "", "", "", "", "", "", "", "", "全部");
        helper.add_Settings_sortby("工單單號");
        glb_setting activity = Robolectric.buildActivity(glb_setting.class).setup().get();
        Spinner sales = activity.findViewById(R.id.spinner_select_sales);
        StandIns.waitUntil(() -> sales.getCount() == 3);
        assertEquals("全部", sales.getItemAtPosition(0));
        assertEquals(View.VISIBLE, sales.getVisibility());

        ((Spinner) activity.findViewById(R.id.spinner_order_by)).setSelection(2);
        int lee = sales.getItemAtPosition(1).equals("李大華") ? 1 : 2;
        sales.setSelection(lee);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("預交日期", helper.get_Settings(3));
        assertEquals("李大華", helper.get_login(13));
        activity.findViewById(R.id.setting_btn_ok).performClick();
        assertEquals(true, activity.isFinishing());

        RecyclerView list = Robolectric.buildActivity(unfishedPO.class).setup().get().findViewById(R.id.my_recycler_view);
        StandIns.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("單號 : 115120002", StandIns.rows(list).get(0).get(0));
    }

    @Test
    public void toyoListsNoSalespeopleAndEmptyTextKeepsTheStoredValues() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "89693748", "王小明", "");
        glb_setting activity = Robolectric.buildActivity(glb_setting.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_select_sales).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_業務員).getVisibility());

        String typed = new EditText(activity).getText().toString().trim();
        helper.update_Settings_Date_Range("1", "1151205", typed);
        assertEquals("1151231", helper.get_Settings(2));
        helper.update_Login("1", typed, "", "", "", "", "", "", "", "", "", "", "", "全部");
        assertEquals("王小明", helper.get_login(1));
    }
}
