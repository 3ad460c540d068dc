/*
 * Caches screen metrics, OS level and orientation read from the application context, and offers
 * pixel conversion, device-id lookup, memory figures and a blocking sleep. The cached fields stay
 * at 0 or false until updateDeviceProperties runs, and they are a snapshot: a rotation or
 * configuration change is only seen after it is called again. The getters and getValuesInPixel
 * read those cached fields, so the pixel helpers return 0 before the first update.
 */
package com.prilalix.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.prilalix.PrilaLix;
import com.prilalix.activities.PrilaLixActivity;

import java.text.DecimalFormat;

public final class DeviceHelper {
    public final String TAG = "DeviceInfoUtils";
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean isDeviceAPhone;
    private int deviceWidth;
    private int deviceHeight;
    private boolean isDeviceInLandscapeOrientation;
    private int osVersion;
    private float deviceDensity;

    public final int WRAP_CONTENT = -2;
    public final int MATCH_PARENT = -1;

    public DeviceHelper() {

    }

    public void updateDeviceProperties() {

        // This can be checked based on screen type and version of mobile
        // Using context.getResources().getBoolean(R.bool.is_tablet), identify
        // whether device is phone or tablet.
        isDeviceAPhone = true;

        DisplayMetrics dm = PrilaLix.getAppContext().getResources().getDisplayMetrics();
        deviceDensity = dm.density;
        // Width and height are the pixels of the current orientation, so they swap after a
        // rotation once this method runs again.
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;

        // Find operating systems version
        osVersion = android.os.Build.VERSION.SDK_INT;

        // Check whether device in landscape orientation
        isDeviceInLandscapeOrientation = (PrilaLix.getAppContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public boolean isEmulator() {
        // The constant is on the left, so a null device id gives false instead of an exception.
        return "000000000000000".equals(getDeviceId());
    }
    // Getters
    public int getDeviceWidth() {
        return deviceWidth;
    }

    public int getDeviceHeight() {
        return deviceHeight;
    }

    // Get DeviceDensity level
    public float getDeviceDensity() {
        return deviceDensity;
    }

    // Know where to draw screen in landscape or portrait
    public boolean isDeviceInLandscapeOrientation() {
        return isDeviceInLandscapeOrientation;
    }

    public boolean isDeviceAPhone() {
        // This can be checked based on screen type and version of mobile
        // Using context.getResources().getBoolean(R.bool.is_tablet), identify
        // whether device is phone or tablet.
        return isDeviceAPhone;
    }

    public boolean isDeviceATablet() {
        return !isDeviceAPhone;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public String getDeviceId() {
        TelephonyManager tManager = (TelephonyManager) PrilaLix.getAppContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Needs the telephony service and phone-state permission; the id can be null where none is
        // available.
        return tManager.getDeviceId();
    }

    // To get values in pixels
    public int getValuesInPixel(int valueInPixels) {
        // Converts dp to pixels by multiplying by the cached density and truncating: density 1.5
        // and 15 gives 22.5, returned as 22.
        return ((int) (deviceDensity * valueInPixels));
    }

    public int getValuesInPixel(float valueInPixels) {
        // Same math for fractional input: 10.5 at density 2.0 gives 21.
        return ((int) (deviceDensity * valueInPixels));
    }

    public boolean checkForGooglePlayServices(PrilaLixActivity activity) {

        return true;
    }

    public void logMemoryUsage() {
        // Divides byte counts by 1048576 (2^20) to express them in megabytes.
        Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize()) / 1048576;
        Double available = Double.valueOf(Debug.getNativeHeapSize() / 1048576);
        Double free = Double.valueOf(Debug.getNativeHeapFreeSize() / 1048576);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        Double totalheapSize = Double.valueOf(Runtime.getRuntime().totalMemory() / 1048576);
        Double maxheapSize = Double.valueOf(Runtime.getRuntime().maxMemory() / 1048576);
        Double freeheapSize = Double.valueOf(Runtime.getRuntime().freeMemory() / 1048576);
    }

    public static void sleep(int timeInMilliSec) {
        try {
            // An interruption ends the sleep early and is swallowed, so callers cannot tell the
            // wait was cut short.
            Thread.sleep(timeInMilliSec);
        }
        catch (InterruptedException ex) {
        }
    }
}
