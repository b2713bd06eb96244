/*
 * Opens PO_detail the way the lists do: an intent carries a one-row datalist holding only the work
 * order number. Each test logs in under a different tpo to reach a different layout. A test waits
 * for the step list to hold the expected number of rows before checking the header texts and row
 * texts. The editing tests tap a step to open its popup, change fields, and confirm. They then
 * check the reloaded list and the database rows through StandIns.erp.
 */
package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.norrania.unfinished.R;

/** Jobs 7 and 8: a work order's header and process steps, and editing a step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PO_detailTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    /** Opens the detail as the lists and the scan open it. */
    private static PO_detail open(String workOrder) {
        ArrayList<table> datalist = new ArrayList<>();
        table row = new table();
        row.set工單單號(workOrder);
        datalist.add(row);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PO_detail.class).putExtra("datalist", datalist);
        return Robolectric.buildActivity(PO_detail.class, intent).setup().get();
    }

    private static List<List<String>> steps(PO_detail activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.po_detial_re);
        // The wait needs both an adapter and exactly count children, so callers get rows only
        // after the load has arrived.
        StandIns.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == count);
        return StandIns.rows(list);
    }

    private static String text(PO_detail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderAndTheStepsOfAWorkOrder() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        PO_detail activity = open("115120001");
        List<List<String>> steps = steps(activity, 2);
        assertEquals("單號 : 115120001", text(activity, R.id.txt_po_no));
        assertEquals("品名 : 彩色型錄", text(activity, R.id.txt_pod_pname));
        assertEquals("客戶 : 甲公司", text(activity, R.id.txt_pod_cname_and_ponum));
        assertEquals("交期 : 1151218", text(activity, R.id.txt_pod_PAYDATE));
        // Under tpo 12345678 the product-number field is hidden and left out of the header.
        assertEquals(View.GONE, activity.findViewById(R.id.txt_pod_產品品號).getVisibility());
        // A step with no finish date shows ☝ in its last cell.
        assertEquals(Arrays.asList("印 刷", "大同印刷", "菊全 四色", "已印2000", "☝"), steps.get(0));
        assertEquals(Arrays.asList("裝 訂", "永興裝訂", "騎馬釘", "完成", "1214"), steps.get(1));
    }

    @Test
    public void variantsShowTheProductNumberOrTheirSchedule() throws Exception {
        // Logging in under tpo 30920623 shows the product number in the header.
        StandIns.login(RuntimeEnvironment.getApplication(), "30920623", "王小明", "E01");
        PO_detail zhengdong = open("115120001");
        steps(zhengdong, 2);
        assertEquals("品號 : P-001", text(zhengdong, R.id.txt_pod_產品品號));
        assertEquals(View.VISIBLE, zhengdong.findViewById(R.id.txt_pod_產品品號).getVisibility());

        // update_Login rewrites the stored tpo to 89693748 in place. The next open then uses the
        // schedule layout, with its own work order T115120001.
        new tw.com.norrania.unfinishedPO.sqlite.MyDBHelper(zhengdong).update_Login("1", "", "", "89693748", "", "", "", "", "", "", "", "", "", "");
        PO_detail toyo = open("T115120001");
        List<List<String>> steps = steps(toyo, 2);
        assertEquals("客戶 : 松柏塑膠", text(toyo, R.id.txt_pod_cname_and_ponum));
        assertEquals("交期 : 1151230", text(toyo, R.id.txt_pod_PAYDATE));
        assertEquals(Arrays.asList("印刷", "甲廠", "20000", "", "☝"), steps.get(0));
        assertEquals(Arrays.asList("製袋", "乙廠", "20000", "", "☝"), steps.get(1));
    }

    @Test
    public void aWorkOrderWithoutStepsCloses() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        PO_detail activity = open("999999999");
        // A work order with no steps ends the activity with a toast instead of showing an empty
        // list.
        StandIns.waitUntil(activity::isFinishing);
        assertEquals("查無流程資料", ShadowToast.getTextOfLatestToast());
    }

    private static View popup(PO_detail activity, int step) {
        StandIns.tap(activity.findViewById(R.id.po_detial_re), step);
        // popupWindow is private, so it is read by reflection to prove that the tap opened it.
        assertTrue(ReflectionHelpers.<PopupWindow>getField(activity, "popupWindow").isShowing());
        return activity.pop_view;
    }

    @Test
    public void anEditedStepIsSavedAndReloaded() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        PO_detail activity = open("115120002");
        steps(activity, 2);
        View popup = popup(activity, 0);
        assertEquals("製 版 - 大同製版", ((TextView) popup.findViewById(R.id.pop_txtV_title)).getText().toString());
        Button date = popup.findViewById(R.id.pop_input_btn_fdate);
        assertEquals("☝", date.getText().toString());
        // The date button toggles: a click fills the date, the next click clears it back to ☝, and
        // a third fills it again. The saved date is therefore the one captured in today.
        date.performClick();
        String today = date.getText().toString();
        assertTrue(today.matches("[0-9]{4}-[0-9]{2}"));
        date.performClick();
        assertEquals("☝", date.getText().toString());
        date.performClick();
        ((EditText) popup.findViewById(R.id.pop_input_Edtxt_fnum)).setText("版已到");
        ((EditText) popup.findViewById(R.id.pop_input_Edtxt_desc)).setText("放A倉");
        popup.findViewById(R.id.pop_btn_conform).performClick();

        StandIns.waitUntil(() -> "儲存成功".equals(ShadowToast.getTextOfLatestToast()));
        // After reload, the row's last cell shows the first four characters of the saved date
        // text.
        StandIns.waitUntil(() -> steps(activity, 2).get(0).equals(Arrays.asList("製 版", "大同製版", "CTP 四版", "版已到", today.substring(0, 4))));
        // One confirm writes three tables: the step's note, remark and date in plate, ODATE in
        // VENDERAC, and the 版到 flag and date in 訂單作業.
        assertEquals("[{\"完工說明\":\"版已到\",\"rem\":\"放A倉\",\"fdate\":\"" + today + "\"}]",
                StandIns.erp("select 完工說明, rem, fdate from plate where po='115120002' and no='2'"));
        assertEquals("[{\"ODATE\":\"" + today + "\"}]", StandIns.erp("select ODATE from VENDERAC where PO='115120002' and NO='2'"));
        assertEquals("[{\"版到\":\"Y\",\"版到日期\":\"" + today + "\"}]", StandIns.erp("select 版到, 版到日期 from 訂單作業 where 工單單號='115120002'"));

        popup = popup(activity, 0);
        assertEquals("放A倉", ((EditText) popup.findViewById(R.id.pop_input_Edtxt_desc)).getText().toString());
        // Confirming with nothing changed shows its toast right away, without a server round trip
        // to wait for.
        popup.findViewById(R.id.pop_btn_conform).performClick();
        assertEquals("沒有異動", ShadowToast.getTextOfLatestToast());

        popup = popup(activity, 1);
        // Cancel closes the popup without saving.
        popup.findViewById(R.id.pop_btn_cancle).performClick();
        assertFalse(ReflectionHelpers.<PopupWindow>getField(activity, "popupWindow").isShowing());
    }

    @Test
    public void toyoSavesTheScheduleAndTheWorkOrderFlow() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "89693748", "王小明", "");
        // a scheduled step not yet finished may hold NULL for its date and its notes
        StandIns.erp("update 工務預排明細 set 完工日期=NULL, 完工說明=NULL, 備註=NULL where 預排單號='S002'");
        PO_detail activity = open("T115120001");
        // A NULL finish date shows as ☝ in both the row and the popup's date button.
        assertEquals("☝", steps(activity, 2).get(1).get(4));
        View popup = popup(activity, 1);
        assertEquals("☝", ((Button) popup.findViewById(R.id.pop_input_btn_fdate)).getText().toString());
        ((EditText) popup.findViewById(R.id.pop_input_Edtxt_fnum)).setText("製袋完成");
        popup.findViewById(R.id.pop_btn_conform).performClick();

        StandIns.waitUntil(() -> "儲存成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.waitUntil(() -> steps(activity, 2).get(1).get(3).equals("製袋完成"));
        // Under tpo 89693748 the note is saved to 工單流程 for step 2.
        assertEquals("[{\"完工說明\":\"製袋完成\"}]", StandIns.erp("select 完工說明 from 工單流程 where 工單單號='T115120001' and 序='2'"));
    }
}
