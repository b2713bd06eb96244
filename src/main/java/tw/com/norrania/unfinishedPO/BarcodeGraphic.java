/*
 * Draws one detected barcode on a GraphicOverlay: updateItem stores the latest Barcode and asks
 * for a redraw, and draw maps its bounding box into view coordinates and paints the box and its
 * text. When the raw value matches a fixed five-field pattern, the fields are drawn as labelled
 * lines under the box; otherwise the raw value is drawn as one line.
 */
package tw.com.norrania.unfinishedPO;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

import tw.com.norrania.unfinishedPO.camera.GraphicOverlay;

/**
 * Graphic instance for rendering barcode position, size, and ID within an associated graphic
 * overlay view.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    /**
     * Set by the caller; draw does not use it.
     */
    private int mId;

    private static final int[] COLOR_CHOICES = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN
    };
    /**
     * Shared by all instances and advanced before each pick, so starting from 0 the first graphic
     * is cyan, the next green, then blue, and so on.
     */
    private static int mCurrentColorIndex = 0;

    private Paint mRectPaint;
    private Paint mTextPaint;
    /**
     * volatile makes a value stored by updateItem from any thread visible to draw.
     */
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);

        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mRectPaint = new Paint();
        mRectPaint.setColor(selectedColor);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(10.0f);

        mTextPaint = new Paint();
        mTextPaint.setColor(selectedColor);
        mTextPaint.setTextSize(55.0f);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    /**
     * Updates the barcode instance from the detection of the most recent frame.  Invalidates the
     * overlay to trigger a redraw.
     */
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    /**
     * Draws the barcode bounding box and its decoded value on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so the null check and the drawing use the same instance even if
        // updateItem replaces it meanwhile.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }

        // Draws the bounding box around the barcode.
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);

        //確認條碼格式正確的條件
        if(barcode.rawValue.matches("[0-9]{9}:[0-9]{1,9}:[A-Z]{1,5}\\-[0-9]{1,6}:[0-9]{1,9}:[0-9]{9}")) {
            String[] parts = barcode.rawValue.split(":");
            // Each line is 50 px below the previous one, the first 50 px under the box.
            rect.bottom = rect.bottom + 50;
            canvas.drawText("單號 : " + parts[0], rect.left, rect.bottom, mTextPaint);
            rect.bottom = rect.bottom + 50;
            canvas.drawText("流水號 : " + parts[1], rect.left, rect.bottom, mTextPaint);
            rect.bottom = rect.bottom + 50;
            canvas.drawText("產品代號 : " + parts[2], rect.left, rect.bottom, mTextPaint);
            rect.bottom = rect.bottom + 50;
            canvas.drawText("數量 : " + parts[3], rect.left, rect.bottom, mTextPaint);
            rect.bottom = rect.bottom + 50;
            canvas.drawText("工單單號 : " + parts[4], rect.left, rect.bottom, mTextPaint);
        } else {
            // Unmatched values are drawn 350 px left of the box and 50 px below it.
            canvas.drawText(barcode.rawValue, rect.left - 350, rect.bottom + 50, mTextPaint);
        }
    }
}
