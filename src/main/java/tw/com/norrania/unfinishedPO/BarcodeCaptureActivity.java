/*
 * Shows a back-camera preview under a drawing overlay, finds barcodes with a Play services vision
 * detector, and finishes with one chosen barcode as its result. onCreate builds the two views and
 * then either creates the camera source or asks for the camera permission. The permission answer
 * leads either to the same creation or to a toast and finish. The surface callback starts the
 * camera only once the preview surface exists and stops it when the surface goes. Each tracked
 * barcode gets its own tracker, which adds and removes one graphic on the shared overlay. Taps
 * and, with AutoCapture, newly seen barcodes both end in returnBarcode.
 */
package tw.com.norrania.unfinishedPO;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import tw.com.norrania.unfinishedPO.camera.GraphicOverlay;
import tw.com.norrania.unfinishedPO.systemFN.systemFN;

/**
 * Camera scan for Activity_QRCode: BarcodeDetector on a CameraSource preview, each tracked barcode
 * drawn as a BarcodeGraphic. A tap returns the barcode under it (or the first one), AutoCapture the
 * first one detected, as the extra "Barcode" with CommonStatusCodes.SUCCESS. Extras: AutoFocus,
 * UseFlash, AutoCapture.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {
    private static final String TAG = "BarcodeCapture";
    /**
     * Request code passed with the camera permission request.
     */
    private static final int RC_CAMERA = 2;

    /**
     * Stays null when the permission is refused or the detector or camera is unavailable, which is
     * why onDestroy checks it before releasing.
     */
    private CameraSource mCameraSource;
    private SurfaceView mPreview;
    private GraphicOverlay mGraphicOverlay;
    /**
     * Both flags are read once from the launching intent and default to false when the extra is
     * absent.
     */
    private boolean mAutoCapture;
    private boolean mUseFlash;
    /**
     * Flash helper: openFLASH runs after a successful camera start and closeFLASH in onDestroy,
     * each only when mUseFlash is set.
     */
    private systemFN systemFN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemFN = new systemFN(this);
        mAutoCapture = getIntent().getBooleanExtra("AutoCapture", false);
        mUseFlash = getIntent().getBooleanExtra("UseFlash", false);
        FrameLayout layout = new FrameLayout(this);
        mPreview = new SurfaceView(this);
        mGraphicOverlay = new GraphicOverlay(this);
        // The preview is added first and the overlay second, so the overlay draws on top of the
        // camera image.
        layout.addView(mPreview);
        layout.addView(mGraphicOverlay);
        setContentView(layout);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTap(event.getX(), event.getY());
                }
                // Returning true for every event, ACTION_DOWN included, keeps the layout receiving
                // the rest of the gesture, so the ACTION_UP that triggers onTap arrives.
                return true;
            }
        });
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as from a cancelled request, counts as
        // a refusal and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            unavailable("沒有相機權限");
        }
    }

    private void createCameraSource() {
        BarcodeDetector detector = new BarcodeDetector.Builder(getApplicationContext()).build();
        // On either failure the activity closes with a toast before any camera source exists.
        if (!detector.isOperational() || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            unavailable("此裝置無法使用相機掃描");
            return;
        }
        // MultiProcessor makes one BarcodeTracker per tracked barcode, so each barcode in view has
        // its own graphic.
        detector.setProcessor(new MultiProcessor.Builder<>(new MultiProcessor.Factory<Barcode>() {
            @Override
            public Tracker<Barcode> create(Barcode barcode) {
                return new BarcodeTracker();
            }
        }).build());
        // Back camera, with autofocus only when the AutoFocus extra is true.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", false))
                .build();
        // start(holder) needs a created surface, so starting waits for surfaceCreated;
        // surfaceDestroyed only stops, and the release waits for onDestroy.
        mPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCameraSource(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCameraSource.stop();
            }
        });
    }

    private void startCameraSource(SurfaceHolder holder) {
        try {
            mCameraSource.start(holder);
            // The preview size is taken as landscape, so in portrait width and height are swapped
            // for the overlay: a 1024x768 preview becomes 768 wide by 1024 high, and translateX
            // and translateY then scale by view size over these.
            Size size = mCameraSource.getPreviewSize();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mGraphicOverlay.setPreviewSize(size.getHeight(), size.getWidth());
            } else {
                mGraphicOverlay.setPreviewSize(size.getWidth(), size.getHeight());
            }
            // The flash is turned on only after the camera has started without error.
            if (mUseFlash) {
                systemFN.openFLASH();
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "相機無法啟動", e);
            unavailable("相機無法啟動");
        }
    }

    /**
     * The toast uses the application context so it stays up after finish() closes this activity.
     */
    private void unavailable(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The first barcode found becomes the default; a later one replaces it only if its box, in
     * view coordinates, contains the tap. With no box hit, the first is returned; with several
     * hit, the last one whose box holds the point wins.
     */
    private void onTap(float x, float y) {
        Barcode chosen = null;
        for (GraphicOverlay.Graphic graphic : mGraphicOverlay.getGraphics()) {
            // Only BarcodeTracker adds graphics to this overlay, so every graphic is a
            // BarcodeGraphic.
            BarcodeGraphic barcodeGraphic = (BarcodeGraphic) graphic;
            Barcode barcode = barcodeGraphic.getBarcode();
            if (barcode == null) {
                continue;
            }
            // The bounding box is in preview coordinates; each edge is translated before the tap
            // point is tested.
            RectF box = new RectF(barcode.getBoundingBox());
            if (chosen == null || new RectF(barcodeGraphic.translateX(box.left), barcodeGraphic.translateY(box.top),
                    barcodeGraphic.translateX(box.right), barcodeGraphic.translateY(box.bottom)).contains(x, y)) {
                chosen = barcode;
            }
        }
        // A tap with no barcode on screen does nothing and the scan goes on.
        if (chosen != null) {
            returnBarcode(chosen);
        }
    }

    /**
     * Called from taps on the main thread and from tracker callbacks on the detector's thread;
     * runOnUiThread moves setResult and finish onto the main thread, and the isFinishing check
     * drops every barcode after the first.
     */
    private void returnBarcode(final Barcode barcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("Barcode", barcode);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
        // Turns the flash off only if it was asked for at start.
        if (mUseFlash) {
            systemFN.closeFLASH();
        }
    }

    /** Draws one tracked barcode while it stays in view. */
    private class BarcodeTracker extends Tracker<Barcode> {
        /**
         * One graphic per tracker, reused for every update of that barcode.
         */
        private final BarcodeGraphic mGraphic = new BarcodeGraphic(mGraphicOverlay);

        @Override
        public void onNewItem(int id, Barcode barcode) {
            // The graphic is not on the overlay yet; the first onUpdate adds it.
            mGraphic.setId(id);
            if (mAutoCapture) {
                returnBarcode(barcode);
            }
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode) {
            // add skips a graphic that is already present, so calling it on every update is
            // harmless and brings the graphic back after onMissing.
            mGraphicOverlay.add(mGraphic);
            mGraphic.updateItem(barcode);
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections) {
            mGraphicOverlay.remove(mGraphic);
        }

        @Override
        public void onDone() {
            mGraphicOverlay.remove(mGraphic);
        }
    }
}
