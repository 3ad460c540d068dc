/*
 * Abstract base for the app's activities. onCreate fetches the application object once, and the
 * protected getters expose its launcher, Volley helper, serializer, settings, logs, toasts and
 * dialog fragment, so they work only after super.onCreate has run. It also wraps the action bar
 * title, the back-arrow visibility and the Up handling. It keeps one reusable progress dialog per
 * activity and shows alerts through a dialog fragment that receives a bundle of title, message and
 * behaviour.
 */
package com.prilalix.activities;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.fragments.PrilaLixDialogFragment;
import com.prilalix.helper.LaunchHelper;
import com.prilalix.helper.UrlHelper;
import com.prilalix.helper.VolleyHelper;
import com.prilalix.utils.AppConstants;
import com.prilalix.utils.Global;
import com.prilalix.utils.LogUtils;
import com.prilalix.utils.SerializerDeserializer;
import com.prilalix.utils.SharedPreferenceUtils;
import com.prilalix.utils.ToastUtils;

public abstract class PrilaLixActivity extends FragmentActivity {
    /**
     * Static, so it is shared by every activity instance; each onCreate replaces it, and each
     * showAlert replaces it again with the application's fragment.
     */
    public static PrilaLixDialogFragment mDialogFragment;
    private PrilaLix mNbcTelemundo;
    private ActionBar mActionBar;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application context to be a PrilaLix; every helper getter reads this field.
        mNbcTelemundo = (PrilaLix) PrilaLix.getAppContext();
        mActionBar = getActionBar();
        mDialogFragment = new PrilaLixDialogFragment();
        if (mActionBar != null) {
            // Finds the platform action bar title view by its framework resource name and colours
            // it white.
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            TextView abTitle = (TextView) findViewById(titleId);
            abTitle.setTextColor(getResources().getColor(R.color.white));
        }
    }

    protected void setTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void showBackButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideBackButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Returns the title as a String, or null when the activity has no action bar.
     */
    public String getActionBarTitle() {
        ActionBar actionBar = getActionBar();
        return actionBar != null ? actionBar.getTitle().toString() : null;
    }

    /**
     * By default Up finishes the activity; HomeActivity overrides this to navigate between
     * fragments instead.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Home or Up button closes this activity
                finish();
                status = true;
                break;

            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * Fetches the dialog fragment from the application on each call and passes title, message and
     * behaviour unchanged; UserPinActivity sends "finish" as its behaviour.
     */
    public void showAlert(String title, String message, String behaviour) {
        mDialogFragment = getDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.TITLE, title);
        bundle.putString(AppConstants.MESSAGE, message);
        bundle.putString(AppConstants.BEHAVIOUR, behaviour);
        mDialogFragment.show(getFragmentManager(), AppConstants.DIALOG_FRAGMENT, bundle);
    }

    protected ToastUtils getToastUtils() {
        return mNbcTelemundo.getToastUtils();
    }

    protected LogUtils getLogUtils() {
        return mNbcTelemundo.getLogUtils();
    }

    protected SharedPreferenceUtils getSharedPreferenceUtils() {
        return mNbcTelemundo.getSharedPreferenceUtils();
    }

    protected VolleyHelper getVolleyHelper() {
        return mNbcTelemundo.getVolleyHelper();
    }

    protected Context getAppContext() {
        return mNbcTelemundo;
    }

    protected LaunchHelper getLauncher() {
        return mNbcTelemundo.getLauncher();
    }

    protected SerializerDeserializer getSerializerDeserializer() {
        return mNbcTelemundo.getSerializerDeserializer();
    }

    protected PrilaLixDialogFragment getDialogFragment() {
        return mNbcTelemundo.getDialogFragment();
    }

    protected Global getAppSettings() {
        return mNbcTelemundo.getAppSettings();
    }

    protected UrlHelper getUrlHelper() {
        return getAppSettings().getUrlHelper();
    }

    /**
     * Created lazily and reused, and it cannot be cancelled by touch or Back, so it stays until
     * dismissDialog is called.
     */
    protected void showProgressDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(message);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    protected void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
