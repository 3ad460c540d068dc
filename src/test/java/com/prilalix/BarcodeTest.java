/*
 * Tests the camera scanner opened from Home. setUp logs in, turns on camera and flash features,
 * opens the scanner, announces a preview surface and gives the camera the same preview size that
 * frame() fills. Tests then feed synthetic luminance frames through the camera's preview callback
 * or tap the scanner's buttons, and hand the scanner's result back to Home. They check which pager
 * page and card number Home then shows.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.prilalix.activities.BarCodeActivity;
import com.prilalix.activities.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The camera scanner. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    @Rule
    public final ExternalResource backend = backend();
    /**
     * Preview size in pixels; frame() writes one byte per pixel, so a frame holds 640 × 480 =
     * 307200 bytes.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private HomeActivity home;
    private BarCodeActivity scanner;
    private Camera camera;

    @Before
    public void setUp() {
        home = home();
        // The package manager reports a camera and a flash to the app before the scanner opens.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        click(home, R.id.spawish);
        scanner = next(BarCodeActivity.class);
        SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.scanPreview)).getChildAt(0);
        // Fires the preview view's surface-changed callback, which in CameraPreview restarts the
        // preview and registers the frame callback that invokePreviewCallback later reaches.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, WIDTH, HEIGHT);
        // Reads the camera the scanner keeps in its static field, so the test can inspect and
        // drive it.
        camera = ReflectionHelpers.getStaticField(BarCodeActivity.class, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        // Makes the camera report the same 640 by 480 size that frame() builds.
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
    }


    /** A preview frame's luminance plane: white, with the barcode of the text in its middle. */
    private static byte[] frame(String text) {
        // One luminance byte per pixel, all white (0xff) to start; a null text leaves the frame
        // blank.
        byte[] frame = new byte[WIDTH * HEIGHT];
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            // Encodes the text as a Code 128 bar pattern scaled to 480 by 120.
            BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 480, 120);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Dark modules become 0, and the offsets centre the code: 80 + 480 + 80 =
                        // 640 across and 180 + 120 + 180 = 480 down.
                        frame[(y + 180) * WIDTH + x + 80] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedNumberFillsTheValidatePage() {
        assertTrue(shadowOf(camera).isPreviewing());
        // A frame with a readable code makes the scanner finish with the number; Home then moves
        // its pager to page 1 with that number in the card field.
        shadowOf(camera).invokePreviewCallback(frame("6006491000000052"));
        returnResult(scanner, home);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("6006491000000052", ((TextView) home.findViewById(R.id.giftCardNumber)).getText().toString());
    }

    @Test
    public void flashTogglesBeforeTheFirstFrameAndABlankFrameKeepsScanning() {
        TextView flash = scanner.findViewById(R.id.on);
        // The label names what the next tap does: it reads Flash On while the torch is off, and
        // each tap switches the camera's flash mode and the label together.
        assertEquals("Flash On", flash.getText().toString());
        click(flash);
        assertEquals("Flash Off", flash.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // A blank frame has no code to read, so the scanner keeps running instead of finishing.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(scanner.isFinishing());
        click(flash);
        assertEquals("Flash On", flash.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void cancelReturnsToThePager() {
        // Cancel finishes the scanner without a number, and Home stays on its first page.
        click(scanner, R.id.cancel);
        returnResult(scanner, home);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
