package tw.com.norrania.unfinishedPO;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.norrania.unfinishedPO.sqlite.MyDBHelper;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host (README): the stand-ins are started, the manifest's launcher activity
 * runs under Robolectric, the network answers arrive, and the screen's texts are printed and saved
 * as target/screen.png. -Dtpo=<8 digits> types a tax id into the first start's dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        String tpo = System.getProperty("tpo");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (tpo != null && dialog instanceof AlertDialog && dialog.isShowing()) {
            ((EditText) StandIns.find(dialog.getWindow().getDecorView(), EditText.class)).setText(tpo);
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }

        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        StandIns.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            StandIns.texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
        }
        System.out.println("== toast == " + ShadowToast.getTextOfLatestToast());
        MyDBHelper helper = new MyDBHelper(activity);
        if (!helper.isEmpty_Login()) {
            System.out.println("== SQLite login == tpo " + helper.get_login(3) + ", MSSQL " + helper.get_login(4)
                    + helper.get_login(5) + ", version " + helper.get_login(6) + ", limit " + helper.get_login(8)
                    + ", server date " + helper.get_login(9));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /** Lets the network answers arrive (Volley posts them to the main looper). */
    private static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(40);
        }
    }
}
