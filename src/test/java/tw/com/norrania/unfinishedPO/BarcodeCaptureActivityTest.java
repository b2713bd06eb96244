/*
 * Checks two things: that the barcode camera screen gives up cleanly, and how BarcodeGraphic draws
 * one barcode. The draw helper records the graphic's rectangles and texts through a Canvas
 * subclass and does not paint pixels. The assertions then compare the scaled box and the labelled
 * lines derived from the barcode's raw value.
 */
package tw.com.norrania.unfinishedPO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.norrania.unfinishedPO.camera.GraphicOverlay;

/** Job 10e's camera screen, where no detector is there, and job 11, the barcode overlay. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {

    @Test
    public void withoutADetectorTheScanSaysSoAndReturnsNoBarcode() {
        // Camera permission is granted up front so the run stays on the path where permission is
        // already held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class)
                .putExtra("AutoFocus", true).putExtra("UseFlash", false).putExtra("AutoCapture", true);
        BarcodeCaptureActivity activity = Robolectric.buildActivity(BarcodeCaptureActivity.class, intent).setup().get();
        // The activity finishes during setup, sets the cancelled result, and attaches no result
        // intent.
        assertTrue(activity.isFinishing());
        assertEquals("此裝置無法使用相機掃描", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    private static List<String> draw(String value, List<RectF> boxes) {
        GraphicOverlay overlay = new GraphicOverlay(RuntimeEnvironment.getApplication());
        // A 400×400 overlay over a 200×200 preview gives a scale of 2 on each axis. Corners
        // (10,20) to (60,50) therefore become the box (20,40,120,100).
        overlay.layout(0, 0, 400, 400);
        overlay.setPreviewSize(200, 200);
        BarcodeGraphic graphic = new BarcodeGraphic(overlay);
        Barcode barcode = new Barcode();
        barcode.rawValue = value;
        barcode.cornerPoints = new Point[]{new Point(10, 20), new Point(60, 20), new Point(60, 50), new Point(10, 50)};
        graphic.updateItem(barcode);
        List<String> texts = new ArrayList<>();
        graphic.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                // The rectangle is copied so that later changes to the passed object cannot alter
                // the recorded box.
                boxes.add(new RectF(rect));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void theBoxIsScaledAndAProductsFieldsAreWritten() {
        // boxes keeps filling across both draw calls, so get(0) is the box from the first one.
        List<RectF> boxes = new ArrayList<>();
        // A value with five colon-separated fields is written as five labelled lines, in field
        // order.
        assertEquals(Arrays.asList("單號 : 115120101", "流水號 : 12", "產品代號 : ABC-1", "數量 : 50", "工單單號 : 115120001"),
                draw("115120101:12:ABC-1:50:115120001", boxes));
        assertEquals(new RectF(20, 40, 120, 100), boxes.get(0));
        // A value without a colon is written as a single unlabelled line.
        assertEquals(Arrays.asList("115120001"), draw("115120001", boxes));
    }
}
