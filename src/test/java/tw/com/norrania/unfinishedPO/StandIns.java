package tw.com.norrania.unfinishedPO;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tw.com.norrania.unfinishedPO.sqlite.Login;
import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

/**
 * Test helpers: the stand-ins of stubs/ (started fresh once a test run), Volley's answers awaited
 * on the main looper, the login row that a first start and a login leave in SQLite, screen texts.
 */
public final class StandIns {
    public static final String SERVER = "http://127.0.0.1:18080/";
    /** The MSSQL address that ver.svaddress gives (the path keeps <svaddr>/<phpaddr> off "//"). */
    public static final String ERP = SERVER + "erp/";

    private StandIns() {
    }

    public static void start() throws Exception {
        if (System.getProperty("stubs.started") != null) {
            return;
        }
        Process process = new ProcessBuilder("bash", "stubs/start.sh").inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("stubs/start.sh failed");
        }
        System.setProperty("stubs.started", "yes");
    }

    /** Idles the main looper, where Volley posts its answers, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the screen did not get there in 15 s");
    }

    /** Sends SQL to the stand-in's MSSQL side as the app does and returns its JSON answer. */
    public static String erp(String sql) throws Exception {
        return get(ERP + "cwnsh.aspx?query=" + URLEncoder.encode(sql, "UTF-8"));
    }

    /** Sends SQL to the stand-in's MySQL side. */
    public static String mysql(String sql) throws Exception {
        return get(SERVER + "awnshvs.php?query=" + URLEncoder.encode(sql, "UTF-8"));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Saves the login row of a company as a first start and a login of the account leave it. */
    public static MyDBHelper login(Context context, String tpo, String account, String loginId) {
        MyDBHelper helper = new MyDBHelper(context);
        helper.add_Login(new Login(0, account, "", tpo, ERP, "cwnsh.aspx", "111092101",
                SERVER + "stubs/files/awnsh.apk", "1100630", "20261217", loginId));
        helper.add_Settings_Date_Range();
        helper.update_Settings_Date_Range("1", "1151201", "1151231");
        return helper;
    }

    /** The first view of the class in a view tree, or null. */
    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of a list as a finger does (a while after any tap before, else it is a double tap). */
    public static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row that a list shows. */
    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Every text that a view and its children show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
