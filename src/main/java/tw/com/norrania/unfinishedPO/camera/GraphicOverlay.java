package tw.com.norrania.unfinishedPO.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws its graphics (one a tracked barcode), scaled from
 * preview coordinates to the view's own.
 */
public class GraphicOverlay extends View {
    private final List<Graphic> mGraphics = new ArrayList<>();
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * One item drawn on the overlay. draw gets a canvas in view coordinates: translateX and
     * translateY turn preview coordinates into them.
     */
    public abstract static class Graphic {
        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            return mOverlay.mPreviewWidth == 0 ? x : x * mOverlay.getWidth() / mOverlay.mPreviewWidth;
        }

        public float translateY(float y) {
            return mOverlay.mPreviewHeight == 0 ? y : y * mOverlay.getHeight() / mOverlay.mPreviewHeight;
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context) {
        super(context);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (mGraphics) {
            if (!mGraphics.contains(graphic)) {
                mGraphics.add(graphic);
            }
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (mGraphics) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    public List<Graphic> getGraphics() {
        synchronized (mGraphics) {
            return new ArrayList<>(mGraphics);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }
}
