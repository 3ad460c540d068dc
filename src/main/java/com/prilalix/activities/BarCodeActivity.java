/*
 * Scans a barcode from the live camera preview with the zbar scanner and returns its text to the
 * calling screen. onResume opens the camera and builds a CameraPreview wired to previewCb and
 * autoFocusCb. Each frame goes to the scanner, and the first frame that decodes stops the preview
 * and finishes with result code 1 and a "Result" extra. Autofocus re-runs ten seconds after each
 * focus completes, the on button toggles the torch, and onPause releases the camera and drops the
 * preview.
 */
package com.prilalix.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.utils.AppConstants;
import com.prilalix.views.CameraPreview;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarCodeActivity extends PrilaLixActivity implements OnClickListener {

    private CameraPreview mCameraPreview;
    /**
     * Opened in onResume and set to null in releaseCamera. It stays null when the device has no
     * camera or opening failed.
     */
    static Camera mCamera;
    private TextView mOnButton;
    private FrameLayout mPreview;
    TranslateAnimation mAnimation;
    View mLine;
    Parameters parameters;
    private ImageScanner scanner;
    /**
     * True while frames reach previewCb. doFocusHandler re-triggers autofocus only while it is
     * set.
     */
    private boolean previewing = true;
    private boolean barcodescanned = false;
    private boolean isFlashOn = false;

    static {
        // Loads the native iconv library once, when the class loads, before any scanner here is
        // created.
        System.loadLibrary("iconv");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_down_in, R.anim.stay);
        setContentView(R.layout.activity_barcode);
        mOnButton = (TextView) findViewById(R.id.on);
        mPreview = (FrameLayout) findViewById(R.id.scanPreview);
        mLine = findViewById(R.id.line);
        // The scan line moves vertically from an offset of 60% of the parent's height back to its
        // own position, 3000 ms per pass. REVERSE sends it back again, so one full cycle takes 6 s
        // and repeats forever.
        mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.60f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(3000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mLine.setAnimation(mAnimation);

        findViewById(R.id.entercardno).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        mOnButton.setOnClickListener(this);

        // Created on the main thread so autoFocusCb can post delayed refocus runs to its looper.
        autoFocusHandler = new Handler();
    }

    PreviewCallback previewCb = new PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // parameters is kept in a field; the flash toggle in onClick reads it afresh from the
            // camera, so it works before the first frame.
            parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Wraps the raw preview bytes as an 8-bit greyscale Y800 image of the preview's size.
            // For a 640×480 preview the scanner reads the first 307200 bytes.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found; zero means wait for the next frame.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                previewing = false;
                // Clearing the callback and stopping the preview keeps later frames from being
                // scanned while the activity finishes.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();

                // setResult runs once per symbol, so when one frame holds several barcodes the
                // last symbol's text is returned.
                for (Symbol sym : syms) {

                    barcodescanned = false;

                    Intent intent = new Intent();
                    intent.putExtra("Result", sym.getData().toString());
                    setResult(1, intent);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.push_down_out);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.on:
                if (isFlashOn) {
                    // Autofocus is cancelled before the parameters change and restarted
                    // afterwards, which also restarts the ten-second refocus loop through
                    // autoFocusCb.
                    mCamera.cancelAutoFocus();
                    parameters = mCamera.getParameters();
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    mCamera.autoFocus(autoFocusCb);
                    isFlashOn = false;
                    mOnButton.setText(AppConstants.ON);
                } else {
                    // The torch is tried only when the device reports a camera flash. Otherwise an
                    // alert is shown and the state is unchanged.
                    boolean isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    if (isFlashAvailable) {
                        // Without an open camera the flash stays off.
                        if (mCamera != null) {
                            mCamera.cancelAutoFocus();
                            parameters = mCamera.getParameters();
                            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);

                            mCamera.setParameters(parameters);
                            mCamera.autoFocus(autoFocusCb);
                            isFlashOn = true;
                            mOnButton.setText(AppConstants.OFF);
                        }
                    } else {
                        showAlert(getString(R.string.alert), "Flash is not supported", "");
                    }
                }
                if (barcodescanned) {
                    barcodescanned = false;
                    mCamera.setPreviewCallback(previewCb);
                    mCamera.startPreview();
                    previewing = true;
                    mCamera.autoFocus(autoFocusCb);
                }
                break;
            // Cancel finishes without setResult, so the caller receives the default cancelled
            // result.
            case R.id.cancel:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_down_out);
                break;
            // Manual entry returns result code 1 like a scan, but with an empty Result string
            // instead of scanned text.
            case R.id.entercardno:
                Intent intent = new Intent();
                intent.putExtra("Result", "");
                setResult(1, intent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_down_out);
                break;
        }

    }

    private boolean checkCamera() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onResume() {
        // The scanner is created once per activity instance and kept across pause and resume.
        // Symbol id 0 applies the density settings to every symbology, and density 1 scans every
        // row and column.
        if (scanner == null) {
            scanner = new ImageScanner();
            scanner.setConfig(0, Config.X_DENSITY, 1);
            scanner.setConfig(0, Config.Y_DENSITY, 1);
        }
        if (checkCamera())
            mCamera = getInstanceCamera();
        // onPause removes and drops the preview, so a fresh preview is built on every resume, bound
        // to the newly opened camera.
        if (mCameraPreview == null) {
            mCameraPreview = new CameraPreview(this, mCamera, previewCb,
                    autoFocusCb);
        }
        mPreview.addView(mCameraPreview);
        mCameraPreview.setVisibility(View.VISIBLE);
        // The newly opened camera starts with its flash off.
        isFlashOn = false;
        mOnButton.setText(AppConstants.ON);

        super.onResume();
    }

    private Handler autoFocusHandler;

    /**
     * previewing is cleared first so a pending doFocusHandler run skips autofocus. The callback is
     * removed before release so no frame reaches previewCb on a released camera.
     */
    private void releaseCamera() {

        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPause() {
        // Releasing the camera here frees it for other apps while this screen is paused.
        releaseCamera();
        mCameraPreview.setVisibility(View.INVISIBLE);
        mPreview.removeView(mCameraPreview);
        mCameraPreview = null;
        super.onPause();
    }

    /**
     * Camera.open() opens the first back-facing camera and throws when it is in use or missing.
     * The exception is caught, so the caller gets null.
     */
    private Camera getInstanceCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    private Runnable doFocusHandler = new Runnable() {
        public void run() {
            if (previewing && mCamera != null)
                mCamera.autoFocus(autoFocusCb);
        }
    };

    /**
     * Every completed focus, successful or not, schedules the next one 10000 ms later. The loop
     * ends once previewing is false or the camera is released.
     */
    AutoFocusCallback autoFocusCb = new AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doFocusHandler, 10000);
        }
    };
}
