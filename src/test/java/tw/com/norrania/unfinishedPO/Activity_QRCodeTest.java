/*
 * Robolectric tests of Activity_QRCode's warehouse flows: inbound from an inspection slip,
 * outbound from a delivery note, temporary outbound by long press, options kept as a four-digit
 * setting, error reporting, screen layout and the camera handoff. A scan is simulated by setting
 * text and idling the main looper. Server work is awaited with StandIns.waitUntil, and effects are
 * checked by querying the ERP through StandIns.erp, reading one-value answers with value(). setUp
 * saves a login and makes the active network a connected Wi-Fi one for every test.
 */
package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.sqlite.Login;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

/** Job 10: warehouse scanning with the external scanner (text typed into txt_redLineResult) and the camera. */
@RunWith(RobolectricTestRunner.class)
public class Activity_QRCodeTest {
    /**
     * Set in setUp and used to read and plant the saved settings.
     */
    private MyDBHelper helper;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "王小明", "E01");
        // Tests start on Wi-Fi because the activity refuses to query over other networks, as
        // withoutWifiNothingIsAsked shows.
        wifi(ConnectivityManager.TYPE_WIFI);
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "google/sdk_phone64/emu64:15/AP3A/12345:user/release-keys");
    }

    /**
     * Replaces the active network with a connected one of the given type.
     */
    private static void wifi(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Setting the text is how scanner input reaches the activity; idling runs the work its
     * listener posts.
     */
    private static void scan(Activity_QRCode activity, String text) {
        ((EditText) activity.findViewById(R.id.txt_redLineResult)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(Activity_QRCode activity) {
        return ((TextView) activity.findViewById(R.id.status_message)).getText().toString();
    }

    /**
     * Idles first so pending updates are drawn, then searches every text in the view tree.
     */
    private static boolean shows(Activity_QRCode activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return StandIns.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Waits for an alert dialog with exactly this title and presses its positive button.
     */
    private static void answerYes(String title) throws Exception {
        StandIns.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens outbound, scans the note and waits until the status line confirms it.
     */
    private static void outboundOf(Activity_QRCode activity, String note) throws Exception {
        activity.findViewById(R.id.btn_outbound).performClick();
        scan(activity, note);
        StandIns.waitUntil(() -> status(activity).equals("送貨通知單號 : " + note));
    }

    /**
     * Waits for a toast ending in the saved marker and returns the part before it, which is the
     * new slip number.
     */
    private static String saved() throws Exception {
        StandIns.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已存"));
        return ShadowToast.getTextOfLatestToast().replace("已存", "");
    }

    /** The next number of a month: yyy of the server's year, MM, then the month's sequence. */
    private static String nextNumber(String last) throws Exception {
        // substring(7) drops the seven characters before the value in the one-column answer,
        // leaving e.g. "2026-12-05 10:00:00"; characters 1-3 and 5-6 then give "02612".
        String now = StandIns.erp("SELECT CONVERT(VARCHAR, GETDATE(), 120) as T").substring(7);
        String month = now.substring(1, 4) + now.substring(5, 7);
        // With that prefix, a last number "026120007" gives "026120008", and any last number from
        // another month gives "026120001".
        return last.startsWith(month) ? String.format("%s%04d", month, Integer.parseInt(last.substring(5)) + 1) : month + "0001";
    }

    private static String value(String json) {
        // Strips the leading bracket, key and optional quote and the trailing quote and brackets
        // from a one-row, one-column answer, so [{"n":"3"}] and [{"n":3}] both give "3".
        return json.replaceAll("^\\[\\{\"[^\"]*\":\"?|\"?\\}\\]$", "");
    }

    @Test
    public void theOptionsAreSavedAsFourDigitsAndRestored() {
        Activity_QRCode first = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        // A first start stores "1001"; turning flash and next-auto on and red line off gives
        // "1110", and a new activity restores the switches from it.
        assertEquals("1001", helper.get_Setting(1));
        ((CompoundButton) first.findViewById(R.id.use_flash)).setChecked(true);
        ((CompoundButton) first.findViewById(R.id.use_scanNextAuto)).setChecked(true);
        ((CompoundButton) first.findViewById(R.id.use_scanByRedLine)).setChecked(false);
        assertEquals("1110", helper.get_Setting(1));

        Activity_QRCode again = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.use_flash)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.use_scanNextAuto)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.use_scanByRedLine)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.use_flash).getVisibility());
        ((CompoundButton) again.findViewById(R.id.use_scanByRedLine)).setChecked(true);
        // Turning red line back on sets the last digit, unchecks next-auto and hides the flash
        // switch.
        assertTrue(helper.get_Setting(1).endsWith("1"));
        assertFalse(((CompoundButton) again.findViewById(R.id.use_scanNextAuto)).isChecked());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.use_flash).getVisibility());
    }

    @Test
    public void withoutWifiNothingIsAsked() throws Exception {
        wifi(ConnectivityManager.TYPE_MOBILE);
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_inbound).performClick();
        scan(activity, "115120101");
        // On a mobile network the scan ends with a toast and no query.
        assertEquals("網路異常或不是使用Wifi網路", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboundOfAQcSlipIsSavedUnderTheNextNumber() throws Exception {
        // Stock and the expected number are read before the scan so the effects can be computed:
        // stock plus 100, the next inbound number.
        String stock = value(StandIns.erp("select 庫存數量 from 產品倉別 where 倉別='A1' and 產品代號='ABC-1'"));
        String expected = nextNumber(value(StandIns.erp("select top 1 入庫單號 from 產品入庫資料 order by 入庫單號 desc")));
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_inbound).performClick();
        scan(activity, "115120101");
        StandIns.waitUntil(() -> status(activity).equals("入庫檢驗單號 : 115120101\n合格數量 : 100"));
        scan(activity, "A1");
        // Boxes of 60 and 40 reach the slip's passed quantity of 100, which brings up the
        // confirmation.
        scan(activity, "115120101:1:ABC-1:60:115120001:1151201:");
        scan(activity, "115120101:2:ABC-1:40:115120001:1151201:");
        answerYes("是否成立入庫單?");

        assertEquals(expected, saved());
        assertEquals("[{\"檢驗單號\":\"115120101\",\"數量\":\"100\",\"倉別\":\"A1\"}]",
                StandIns.erp("select 檢驗單號, 數量, 倉別 from 產品入庫明細 where 入庫單號='" + expected + "'"));
        assertEquals("1", value(StandIns.erp("select count(*) from 產品入庫資料 where 入庫單號='" + expected + "'")));
        assertEquals("100", value(StandIns.erp("select 已入數量 from 成品檢驗資料 where 檢驗單號='115120101'")));
        assertEquals(String.valueOf(Integer.parseInt(stock) + 100),
                value(StandIns.erp("select 庫存數量 from 產品倉別 where 倉別='A1' and 產品代號='ABC-1'")));
        // The inbound button shows again once the slip is saved, meaning the screen has reset.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_inbound).getVisibility());
    }

    /**
     * getNextStartedActivity removes each intent it returns, so the loop both counts and clears
     * the queued starts.
     */
    private static int cameraStarts(Activity_QRCode activity) {
        int starts = 0;
        while (shadowOf(activity).getNextStartedActivity() != null) {
            starts++;
        }
        return starts;
    }

    @Test
    public void withTheCameraTheNextBoxIsScannedOnceAndNotBesideTheConfirmation() throws Exception {
        // Planted before the activity starts so it is read at creation.
        helper.add_Setting(new Login("0010"));
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_inbound).performClick();
        scan(activity, "115120103");
        StandIns.waitUntil(() -> status(activity).contains("合格數量"));
        activity.findViewById(R.id.btn_stockno).performClick();
        scan(activity, "A1");
        activity.findViewById(R.id.btn_product).performClick();
        // Clears starts made before this point so only the next scan's starts are counted.
        cameraStarts(activity);
        scan(activity, "115120103:1:ABC-1:10:115120001:1151201:");
        // The first box holds 10 of 100, so the camera opens once for the next box.
        assertEquals(1, cameraStarts(activity));
        scan(activity, "115120103:2:ABC-1:90:115120001:1151201:");
        assertEquals("是否成立入庫單?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The second box makes 10+90=100, so the confirmation shows and no camera starts.
        assertEquals(0, cameraStarts(activity));
    }

    @Test
    public void inboundRefusesWrongSlipsAndProducts() throws Exception {
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_inbound).performClick();
        scan(activity, "12345");
        // A five-digit value is refused locally, before any query.
        assertEquals("單號格式錯誤", ((TextView) activity.findViewById(R.id.barcode_value)).getText().toString());
        scan(activity, "115120102");
        // A slip that has already been received is refused, and the screen resets to the inbound
        // button.
        StandIns.waitUntil(() -> "此筆檢驗單已經入庫".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_inbound).getVisibility());

        activity.findViewById(R.id.btn_inbound).performClick();
        scan(activity, "115120103");
        StandIns.waitUntil(() -> status(activity).contains("合格數量"));
        scan(activity, "A1");
        scan(activity, "999999999:1:ABC-1:10:115120001:1151201:");
        assertTrue(shows(activity, "商品錯誤 , 非此筆檢驗單的商品"));
        scan(activity, "115120103:5:ABC-1:10:115120001:1151201:");
        scan(activity, "115120103:6:BOX-2:10:115120001:1151201:");
        assertTrue(shows(activity, "請掃描同產品"));
        scan(activity, "115120103:5:ABC-1:10:115120001:1151201:");
        assertTrue(shows(activity, "流水號重複"));
        // Box 5 was accepted with 10, and the other product and repeated serial were refused, so
        // 10+95=105 exceeds the passed 100.
        scan(activity, "115120103:7:ABC-1:95:115120001:1151201:");
        assertTrue(shows(activity, "本箱數量=95 , 合計數量=105 , 超出合格數量 , 無法使用此產品"));
        activity.findViewById(R.id.btn_exit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_inbound).getVisibility());
    }

    @Test
    public void outboundOfADeliveryNoteLowersTheStock() throws Exception {
        // PRODUCT.STOCK is read before and must fall by the box's 40; the delivery line gets the
        // new outbound number.
        String stock = value(StandIns.erp("select STOCK from PRODUCT where ID='ABC-1'"));
        String expected = nextNumber(value(StandIns.erp("select top 1 出庫單號 from 產品出庫資料 order by 出庫單號 desc")));
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        outboundOf(activity, "115120201");
        scan(activity, "A1");
        StandIns.waitUntil(() -> status(activity).endsWith("倉別 : A1"));
        scan(activity, "115120101:10:ABC-1:40:115120001:1151130:");
        answerYes("是否成立出庫單?");

        assertEquals(expected, saved());
        assertEquals(expected, value(StandIns.erp("select 出庫單號 from 送貨明細資料 where 送貨單號='115120201'")));
        assertEquals("[{\"數量\":\"40\",\"流水號\":\"10\",\"倉別\":\"A1\"}]",
                StandIns.erp("select 數量, 流水號, 倉別 from 產品出庫明細 where 出庫單號='" + expected + "'"));
        assertEquals(String.valueOf(Integer.parseInt(stock) - 40), value(StandIns.erp("select STOCK from PRODUCT where ID='ABC-1'")));
    }

    @Test
    public void outboundTakesTheLineOfTheBoxsWorkOrder() throws Exception {
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        outboundOf(activity, "115120204");
        scan(activity, "A1");
        StandIns.waitUntil(() -> status(activity).endsWith("倉別 : A1"));
        scan(activity, "115120101:11:ABC-1:40:115120001:1151130:");
        answerYes("是否成立出庫單?");

        String number = saved();
        assertEquals("[{\"序\":\"1\",\"出庫單號\":\"" + number + "\"},{\"序\":\"2\",\"出庫單號\":\"\"}]",
                StandIns.erp("select 序, 出庫單號 from 送貨明細資料 where 送貨單號='115120204' order by 序"));
    }

    @Test
    public void outboundRefusesUnapprovedNotesAndEmptyLocations() throws Exception {
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_outbound).performClick();
        scan(activity, "115120202");
        // An unapproved note is refused and the outbound button shows again.
        StandIns.waitUntil(() -> "送貨單未審無法出貨".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_outbound).getVisibility());

        outboundOf(activity, "115120201");
        scan(activity, "B2");
        // An unknown location is refused with a toast.
        StandIns.waitUntil(() -> "查無此倉別".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void temporaryOutboundCompletesTheSlipWithinDateAndQuantity() throws Exception {
        String stocks = "select STOCK, 庫存數量 from PRODUCT, 產品倉別 where ID='ABC-1' and 產品代號=ID and 倉別='A1'";
        // Keeps only digits and commas, so [{"STOCK":"500","庫存數量":"120"}] becomes "500,120" and
        // splits into both stocks.
        String[] before = StandIns.erp(stocks).replaceAll("[^0-9,]", "").split(",");
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_outbound).performLongClick();
        scan(activity, "026110005");
        // The slip already has 20 of 50 shipped, and the location must be A1.
        StandIns.waitUntil(() -> status(activity).endsWith("已出數量/應出數量 : 20/50"));
        scan(activity, "B2");
        assertEquals("倉別錯誤,請掃描A1倉", ((TextView) activity.findViewById(R.id.barcode_value)).getText().toString());
        scan(activity, "A1");
        // The manufacture date is past the slip's limit, so the box is refused.
        scan(activity, "115120101:4:ABC-1:30:115120001:1151202:");
        assertEquals("製造日期超出 : 1151201", ShadowToast.getTextOfLatestToast());
        scan(activity, "115120101:2:ABC-1:30:115120001:1151130:");
        assertEquals("流水號重複", ShadowToast.getTextOfLatestToast());
        // 20 shipped plus 40 would make 60, over the 50 on the note; 30 brings it to exactly 50
        // and completes the slip.
        scan(activity, "115120101:3:ABC-1:40:115120001:1151130:");
        assertEquals("總數不可大於送貨單數量", ShadowToast.getTextOfLatestToast());
        scan(activity, "115120101:3:ABC-1:30:115120001:1151130:");
        answerYes("是否成立出庫單?");

        // A temporary slip is saved under its own number, marked approved, and lowers both stocks
        // by 30.
        assertEquals("026110005", saved());
        assertEquals("[{\"數量\":\"50\",\"流水號\":\"1,2,3\"}]",
                StandIns.erp("select 數量, 流水號 from 產品出庫明細 where 出庫單號='026110005'"));
        assertEquals("V", value(StandIns.erp("select 審單 from 產品出庫資料 where 出庫單號='026110005'")));
        assertEquals("[{\"STOCK\":\"" + (Integer.parseInt(before[0]) - 30) + "\",\"庫存數量\":\"" + (Integer.parseInt(before[1]) - 30) + "\"}]",
                StandIns.erp(stocks));
    }

    @Test
    public void aFailingStatementIsReportedAndLogged() throws Exception {
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        // A long press on inbound runs a statement that fails; the error dialog shows the database
        // message and the text is logged on the server.
        activity.findViewById(R.id.btn_inbound).performLongClick();
        StandIns.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(report).getTitle()).endsWith("發生錯誤 , 請拍下此畫面回傳管理者"));
        assertTrue(String.valueOf(shadowOf(report).getMessage()).contains("Column count does not match"));
        StandIns.waitUntil(() -> StandIns.mysql("select 訊息 from error where 統一編號='12345678'").contains("insert into CUST(ID) values ();"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_exit).getVisibility());
    }

    @Test
    public void aFailingStatementWithQuotesOrWithNoAnswerIsLoggedAndTheScreenStartsOver() throws Exception {
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        outboundOf(activity, "115120201");
        // A quote in the location breaks the statement; the text is logged and the screen resets
        // to its header.
        scan(activity, "A'1");
        StandIns.waitUntil(() -> status(activity).equals(activity.getString(R.string.barcode_header)));
        assertTrue(StandIns.mysql("select 訊息 from error where 統一編號='12345678'").contains("倉別='A'1'"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_exit).getVisibility());

        // An ERP that gives no answer at all is logged too.
        String errors = "select count(*) as n from error where 統一編號='12345678'";
        // Counts the logged errors first so the unanswered request must add exactly one.
        int logged = Integer.parseInt(value(StandIns.mysql(errors)));
        // Column 4 holds the ERP address; port 1 on the local host gives no answer.
        helper.update_Login("1", "", "", "", "http://127.0.0.1:1/", "", "", "", "", "", "", "", "", "");
        Activity_QRCode offline = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        offline.findViewById(R.id.btn_outbound).performClick();
        scan(offline, "115120201");
        StandIns.waitUntil(() -> Integer.parseInt(value(StandIns.mysql(errors))) == logged + 1);
        StandIns.waitUntil(() -> status(offline).equals(offline.getString(R.string.barcode_header)));
    }

    /**
     * 360x640 dp at xhdpi (2x) is 720x1280 pixels; all four scanned boxes must be laid out as
     * rows.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theScannedBoxesShowOnA720x1280Screen() throws Exception {
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        activity.findViewById(R.id.btn_inbound).performClick();
        scan(activity, "115120103");
        StandIns.waitUntil(() -> status(activity).contains("合格數量"));
        scan(activity, "A1");
        for (int box = 1; box <= 4; box++) {
            scan(activity, "115120103:" + box + ":ABC-1:10:115120001:1151201:");
        }
        RecyclerView boxes = activity.findViewById(R.id.recycler_view);
        StandIns.waitUntil(() -> boxes.getChildCount() == 4);
    }

    @Test
    public void aCameraScanOpensTheWorkOrder() {
        // With this setting the camera opens at creation with autofocus and auto-capture on and
        // the flash off.
        helper.add_Setting(new Login("1000"));
        Activity_QRCode activity = Robolectric.buildActivity(Activity_QRCode.class).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeCaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("AutoFocus", false));
        assertFalse(camera.getBooleanExtra("UseFlash", true));
        assertTrue(camera.getBooleanExtra("AutoCapture", false));

        // A hand-made barcode is returned under the same extra and status code that
        // BarcodeCaptureActivity uses.
        Barcode barcode = new Barcode();
        barcode.rawValue = "115120001";
        barcode.displayValue = "115120001";
        barcode.cornerPoints = new Point[]{new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10)};
        shadowOf(activity).receiveResult(camera, CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));
        // The scanned value opens PO_detail with a list whose first entry has that order number,
        // and the scan screen finishes.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PO_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("115120001", ((ArrayList<table>) detail.getSerializableExtra("datalist")).get(0).get工單單號());
        assertTrue(activity.isFinishing());
    }
}
