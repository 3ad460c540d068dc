/*
 * Collects a username and password and authenticates them by POSTing to the login URL. The
 * credentials are saved in app settings first, and the response is decoded by deSerializeUserInfo:
 * a result of 0 opens PIN creation and closes this screen, while any other value shows the
 * create-PIN alert. Entering this screen clears the stored PIN. Requests are tagged "Login", and
 * that tag is emptied from the Volley queue on pause and on destroy.
 */
package com.prilalix.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilalix.R;
import com.prilalix.utils.PrilaLixJsonRequest;

import org.json.JSONObject;

/**
 * Login Activity for authenticating user credentials
 */
public class LoginActivity extends PrilaLixActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText mUserNameText;
    private EditText mPasswordText;
    /**
     * Reset to true on each attempt and set false by the error listener, so the dialog dismissal
     * and stack trace happen once per attempt; the alert still shows on every error.
     */
    private boolean status = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserNameText = (EditText) findViewById(R.id.username);
        mPasswordText = (EditText) findViewById(R.id.password);
        // Reset the stored PIN on entering the login page
        getAppSettings().setUserPin(null);
        getLogUtils().errorLog("PIN INLOGIN", getAppSettings().getUserPin() + null);
        if (getAppSettings().isAppInDebugMode()) {

            // Pre filled test credentials in debug mode
            mUserNameText.setText("sampleuser");
            mPasswordText.setText("YOUR_TEST_PASSWORD");
        }

        // Enter or Done on the password field submits, just like the login button.
        mPasswordText.setOnEditorActionListener(this);
        findViewById(R.id.forgotPassword).setOnClickListener(this);
        findViewById(R.id.loginButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginButton:
                getLogUtils().debugLog("", mUserNameText.getText().toString());
                authenticateCredentials(mUserNameText.getText().toString(), mPasswordText.getText().toString());
                break;

            case R.id.forgotPassword:
                // Opens the forget-password URL in a browser.
                getLauncher().launchBrowser(getUrlHelper().getForgetPasswordUrl(), this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag set on the login request.
        getVolleyHelper().emptyQueue("Login");
    }

    @Override
    protected void onPause() {
        super.onPause();
        getVolleyHelper().emptyQueue("Login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a progress dialog left showing, for example after returning while an
        // authentication was pending.
        dismissDialog();
    }

    /**
     * Authenticates username and password with the server
     *
     * @param username username input
     * @param password password input
     */
    private void authenticateCredentials(String username, String password) {
        // Either field being empty skips the network and shows enter_valid_username;
        // whitespace-only values pass this check.
        if (!username.equals("") && !password.equals("")) {
            showProgressDialog(getString(R.string.authenticating));

            status = true;

            getLogUtils().errorLog(toString(), "inside username");
            // The credentials are stored before the request body is built by the argument-less
            // serializeUserInfo().
            getAppSettings().setUserName(username);
            getAppSettings().setPassword(password);
            PrilaLixJsonRequest jsonRequest = new PrilaLixJsonRequest(Request.Method.POST, getUrlHelper().getLoginUrl(),
                    getSerializerDeserializer().serializeUserInfo(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    getVolleyHelper().emptyQueue("");
                    // 0 leads to PIN creation; any other value keeps the user here with an alert.
                    if (getSerializerDeserializer().deSerializeUserInfo(response) == 0) {

                        dismissDialog();
                        // finish() takes login off the activity stack, so Back from the PIN screen
                        // does not return here.
                        getLauncher().launchUserPinActivity(LoginActivity.this, "Create Pin", "");
                        LoginActivity.this.finish();

                    } else {
                        dismissDialog();
                        showAlert(getString(R.string.alert), getString(R.string.createpin_message), "");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (status) {
                        dismissDialog();
                        error.printStackTrace();
                        status = false;
                    }
                    showAlert(getString(R.string.alert), getString(R.string.network_error), "");
                }
            }, PrilaLixJsonRequest.HeaderType.PrilaLixServer);
            // A false return means the request never entered the queue, so the dialog is closed at
            // once and a network alert is shown.
            boolean requestAdded = getVolleyHelper().addToRequestQueue(jsonRequest.setTag("Login"));
            if (!requestAdded) {
                dismissDialog();
                showAlert(getString(R.string.network_error), getString(R.string.network_error_message), "");
            }
        } else {
            showAlert("", getString(R.string.enter_valid_username), "");
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // A hardware Enter key or the IME Done action both submit; returning false leaves the
        // default editor handling in place.
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            authenticateCredentials(mUserNameText.getText().toString(), mPasswordText.getText().toString());
        }
        return false;
    }
}
