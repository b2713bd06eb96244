/*
 * Robolectric tests of Activity_Login covering the first-start tax-ID prompt, the trial check,
 * refreshed limits, the version update, the user list and password login. Server answers arrive
 * asynchronously, so tests wait on toasts, dialogs and the login button's label with
 * StandIns.waitUntil. The private ifGotNewAPK is called reflectively after the trial refusal to
 * drive the screen on to the version check and the user list. Saved state is read back from
 * MyDBHelper by column index.
 */
package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

@RunWith(RobolectricTestRunner.class)
public class Activity_LoginTest {
    /**
     * Every start in these tests reaches this trial-refusal toast before the tests drive the
     * screen further.
     */
    private static final String EXPIRED = "試用已經過 , 請洽範例公司 00-0000-0000";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any activity being built.
        StandIns.start();
    }

    /**
     * Checks that the latest dialog is the tax-ID prompt, types the number and presses OK. It
     * idles the main looper so posted toasts and dialogs appear, and returns the dialog so callers
     * can tell whether a new one replaced it.
     */
    private static Dialog enterTaxId(String taxId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(StandIns.texts(dialog.getWindow().getDecorView()).contains("請輸入統一編號"));
        ((EditText) StandIns.find(dialog.getWindow().getDecorView(), EditText.class)).setText(taxId);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void firstStartSavesTheCompanyAndTheTrialCheckRefuses() throws Exception {
        // setup() runs the activity through create, start and resume.
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        enterTaxId("12345678");
        // The refusal comes after the company data is saved, so waiting for it makes the reads
        // below see the stored values.
        StandIns.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));

        MyDBHelper helper = new MyDBHelper(activity);
        assertEquals("12345678", helper.get_login(3));
        assertEquals(StandIns.ERP, helper.get_login(4));
        assertEquals("cwnsh.aspx", helper.get_login(5));
        assertEquals("111092101", helper.get_login(6));
        // The download address is built on StandIns.SERVER, the same base as the other server
        // addresses.
        assertEquals(StandIns.SERVER + "stubs/files/awnsh.apk", helper.get_login(7));
        assertEquals("1100630", helper.get_login(8));
        // Only the length of column 9 is checked.
        assertEquals(8, helper.get_login(9).length());
        assertFalse(helper.isEmpty_Settings());
        // The button label shows the step the screen stopped at.
        assertEquals("判斷是否超過系統時間", ((Button) activity.findViewById(R.id.btid_Login)).getText().toString());
    }

    @Test
    public void firstStartRefusesWrongNumbersAndCancelCloses() throws Exception {
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        // Seven digits are refused locally with a toast, and a fresh prompt replaces the old one.
        Dialog first = enterTaxId("1234567");
        assertEquals("請輸入8碼統一標號", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());

        Dialog second = enterTaxId("11111111");
        // Eight digits unknown to the server bring a new prompt after the answer, and nothing is
        // saved.
        StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != second);
        assertEquals("查無資料,請重新輸入", ShadowToast.getTextOfLatestToast());
        assertTrue(new MyDBHelper(activity).isEmpty_Login());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartRefreshesTheLimitsAndTheTrialCheckRefuses() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "30920623", "李大華", "E02");
        // Plants old values in the saved login so the assertions below can show that a later start
        // replaced columns 8 and 9 and set column 12.
        helper.update_Login("1", "", "", "", "", "", "", "", "1000101", "19990101", "", "", "1", "");
        Robolectric.buildActivity(Activity_Login.class).setup();
        StandIns.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("1111231", helper.get_login(8));
        // Only the prefix is checked, and the planted value must be gone.
        assertTrue(helper.get_login(9).startsWith("20"));
        assertFalse(helper.get_login(9).equals("19990101"));
        assertEquals("E02", helper.get_login(10));
        assertEquals("1", helper.get_login(12));
    }

    @Test
    public void laterStartOfACompanyThatVerNoLongerHoldsAsksForTheTaxIdAgain() throws Exception {
        // A saved tax ID the server no longer knows gives a toast, after which the tax-ID prompt
        // is shown again; entering a known one repeats the first-start save.
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "11111111", "", null);
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        StandIns.waitUntil(() -> "查無時間資料".equals(ShadowToast.getTextOfLatestToast()));
        enterTaxId("12345678");
        StandIns.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12345678", helper.get_login(3));
        assertEquals("1100630", helper.get_login(8));

        behindTheTrialCheck(activity);
        Spinner users = activity.findViewById(R.id.spid_LoginID);
        // Picks the user by label through the adapter rather than by position.
        users.setSelection(((ArrayAdapter<String>) users.getAdapter()).getPosition("李大華"));
        logIn(activity, "5678");
        // peekNextStartedActivity waits for the start without removing it from the queue.
        StandIns.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("李大華", helper.get_login(1));
        assertEquals("E02", helper.get_login(10));
    }

    /** An answer with an empty body, as a server gives for no rows. */
    private static final String EMPTY = StandIns.SERVER + "src/test/resources/volley/empty.json?query=";

    @Test
    public void anEmptyAnswerCountsAsNoRows() throws Exception {
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "", null);
        // The address is switched only around setup and restored in finally, so later tests use
        // the usual address.
        System.setProperty("mysql.address", EMPTY);
        try {
            Robolectric.buildActivity(Activity_Login.class).setup();
        } finally {
            System.setProperty("mysql.address", StandIns.SERVER + "awnshvs.php?query=");
        }
        StandIns.waitUntil(() -> "查無時間資料".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(helper.isEmpty_Login());

        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "", null);
        Activity_Login activity = behindTheTrialCheck();
        // After the trial check, the password query goes to the empty answer and counts as a wrong
        // password; a second ifGotNewAPK then finds no accounts.
        activity.MSSQL_address = EMPTY;
        logIn(activity, "5678");
        StandIns.waitUntil(() -> "密碼錯誤 , 請重新輸入".equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.callInstanceMethod(activity, "ifGotNewAPK");
        StandIns.waitUntil(() -> "查無帳號".equals(((Button) activity.findViewById(R.id.btid_Login)).getText().toString()));
    }

    @Test
    public void aNewerVersionIsDownloadedAndRefusedBySignature() throws Exception {
        // This tax ID's server version is newer, so the update dialog appears; OK requests storage
        // permission first.
        StandIns.login(RuntimeEnvironment.getApplication(), "89693748", "", null);
        ActivityController<Activity_Login> controller = Robolectric.buildActivity(Activity_Login.class).setup();
        StandIns.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.callInstanceMethod(controller.get(), "ifGotNewAPK");

        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StandIns.texts(update.getWindow().getDecorView()).contains("有新版本 : 111092102"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver permission results, so the test grants the permission and
        // calls the callback itself; the downloaded file is then refused with an update-error
        // toast.
        controller.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        StandIns.waitUntil(() -> "更新錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSameVersionShowsNoUpdate() throws Exception {
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "", null);
        ActivityController<Activity_Login> controller = Robolectric.buildActivity(Activity_Login.class).setup();
        StandIns.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.callInstanceMethod(controller.get(), "ifGotNewAPK");
        // No dialog at all is shown when the versions match.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Activity_Login behindTheTrialCheck() throws Exception {
        return behindTheTrialCheck(Robolectric.buildActivity(Activity_Login.class).setup().get());
    }

    private static Activity_Login behindTheTrialCheck(Activity_Login activity) throws Exception {
        StandIns.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.callInstanceMethod(activity, "ifGotNewAPK");
        // Waits until the button leaves its fetching-users label, meaning the list answer has been
        // handled.
        StandIns.waitUntil(() -> !"取得使用者清單".equals(((Button) activity.findViewById(R.id.btid_Login)).getText().toString()));
        return activity;
    }

    private static void logIn(Activity_Login activity, String password) {
        ((TextView) activity.findViewById(R.id.tv_password)).setText(password);
        activity.findViewById(R.id.btid_Login).performClick();
    }

    @Test
    public void usersLogInWithTheirPasswordAndTheirPermissionDigit() throws Exception {
        // Three users are listed with the saved user preselected; a wrong password starts nothing,
        // and the right one opens unfishedPO and saves columns 1, 10 and 12.
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "李大華", null);
        Activity_Login activity = behindTheTrialCheck();
        Spinner users = activity.findViewById(R.id.spid_LoginID);
        assertEquals(3, users.getCount());
        assertEquals("李大華", users.getSelectedItem());

        logIn(activity, "0000");
        StandIns.waitUntil(() -> "密碼錯誤 , 請重新輸入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        logIn(activity, "5678");
        StandIns.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the login's start from the queue, so the scan button's
        // start is next.
        assertEquals(unfishedPO.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", helper.get_login(12));
        assertEquals("E02", helper.get_login(10));
        assertEquals("李大華", helper.get_login(1));

        activity.findViewById(R.id.btn_scan).performClick();
        assertEquals(Activity_QRCode.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toyoListsItsOwnUsersAndKeepsTheWholePermission() throws Exception {
        // This company lists three users, and after login column 12 stays null.
        MyDBHelper helper = StandIns.login(RuntimeEnvironment.getApplication(), "89693748", "", null);
        Activity_Login activity = behindTheTrialCheck();
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spid_LoginID)).getCount());
        logIn(activity, "1234");
        StandIns.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("王小明", helper.get_login(1));
        assertNull(helper.get_login(12));
    }

    /**
     * Changes the installed package's versionName so the activity takes its driver-build path;
     * Robolectric rebuilds package info for each test.
     */
    private static void driverVersion() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "司機端";
    }

    @Test
    public void driversLogInToTheNotDeliveredOrders() throws Exception {
        // In the driver build only drivers are listed, and login opens notDeliveredPO.
        driverVersion();
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "", null);
        Activity_Login activity = behindTheTrialCheck();
        Spinner users = activity.findViewById(R.id.spid_LoginID);
        assertEquals(1, users.getCount());
        assertEquals("陳司機", users.getSelectedItem());
        logIn(activity, "9999");
        StandIns.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(notDeliveredPO.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyListHidesTheFields() throws Exception {
        driverVersion();
        StandIns.login(RuntimeEnvironment.getApplication(), "12345678", "", null);
        // Retitles the only driver in the ERP and restores the row in finally so other tests see
        // it unchanged.
        StandIns.erp("update EMPLOYEE set 職稱='業務' where ID='E03'");
        try {
            Activity_Login activity = behindTheTrialCheck();
            assertEquals("查無司機帳號", ((Button) activity.findViewById(R.id.btid_Login)).getText().toString());
            assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.spid_LoginID).getVisibility());
            assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.tv_password).getVisibility());
        } finally {
            StandIns.erp("update EMPLOYEE set 職稱='司機' where ID='E03'");
        }
    }
}
