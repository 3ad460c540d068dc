/*
 * Holds app-wide state for the process: onCreate stores the application in a static field so that
 * getAppContext can return it from anywhere, and each getter creates one helper (preferences,
 * networking, database, serialization, dialog, settings, launcher, logging, toasts) on its first
 * call and then keeps returning that same object.
 */
package com.prilalix;

import android.app.Application;
import android.content.Context;

import com.prilalix.activities.PrilaLixActivity;
import com.prilalix.fragments.PrilaLixDialogFragment;
import com.prilalix.helper.LaunchHelper;
import com.prilalix.helper.PrilaLixDatabase;
import com.prilalix.helper.VolleyHelper;
import com.prilalix.utils.Global;
import com.prilalix.utils.LogUtils;
import com.prilalix.utils.SerializerDeserializer;
import com.prilalix.utils.SharedPreferenceUtils;
import com.prilalix.utils.ToastUtils;

import java.util.Locale;

public class PrilaLix extends Application {

    /**
     * Static so that code without a Context can still reach the application; it stays null until
     * onCreate runs, so getAppContext returns null before then.
     */
    private static Context mApplicationContext;
    private LaunchHelper mLauncher;
    private SharedPreferenceUtils mSharedPreferenceUtils;
    private VolleyHelper mVolleyHelper;
    private PrilaLixActivity mPrilaLixActivity;
    private PrilaLixDatabase prilaLixDatabase;
    private SerializerDeserializer mSerializerDeserializer;
    private PrilaLixDialogFragment mDialogFragment;
    private Global mAppSettings;
    private LogUtils mLogUtils;
    private ToastUtils mToastUtils;

    @Override
    public void onCreate() {

        super.onCreate();

        // Set before the logging call below, so anything reached from there already sees a
        // non-null getAppContext.
        mApplicationContext = this;
        // Logs the device's default language code, for example "en", at startup; this call is also
        // what first creates the LogUtils instance.
        getLogUtils().errorLog("Oncreate",
                Locale.getDefault().getLanguage());
    }

    public static Context getAppContext() {
        return mApplicationContext;
    }

    public SharedPreferenceUtils getSharedPreferenceUtils() {

        // Created on first use and reused afterwards; every getter below follows this same
        // pattern, giving one instance per application object.
        if (mSharedPreferenceUtils == null) {
            mSharedPreferenceUtils = new SharedPreferenceUtils();
        }

        return mSharedPreferenceUtils;
    }

    public VolleyHelper getVolleyHelper() {
        if (mVolleyHelper == null) {
            // VolleyHelper and PrilaLixDatabase receive the application itself, which lives as
            // long as the process rather than any single activity.
            mVolleyHelper = new VolleyHelper(this);
        }
        return mVolleyHelper;
    }

    public PrilaLixDatabase getDatabase() {
        if (prilaLixDatabase == null) {
            prilaLixDatabase = new PrilaLixDatabase(this);
        }
        return prilaLixDatabase;
    }

    public SerializerDeserializer getSerializerDeserializer() {
        if (mSerializerDeserializer == null) {
            mSerializerDeserializer = new SerializerDeserializer();
        }
        return mSerializerDeserializer;
    }

    public PrilaLixDialogFragment getDialogFragment() {
        if (mDialogFragment == null) {
            // Callers always get back the same fragment object, not a new one per call.
            mDialogFragment = new PrilaLixDialogFragment();
        }
        return mDialogFragment;
    }

    public Global getAppSettings() {
        if (mAppSettings == null) {
            mAppSettings = new Global();
        }
        return mAppSettings;
    }

    public LaunchHelper getLauncher() {
        if (mLauncher == null) {
            mLauncher = new LaunchHelper();
        }
        return mLauncher;
    }

    public LogUtils getLogUtils() {
        if (mLogUtils == null) {
            mLogUtils = new LogUtils();
        }
        return mLogUtils;
    }

    public ToastUtils getToastUtils() {
        if (mToastUtils == null) {
            mToastUtils = new ToastUtils();
        }
        return mToastUtils;
    }
}
