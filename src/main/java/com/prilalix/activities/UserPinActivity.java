/*
 * Drives a four-digit PIN pad used to create, enter or change the PIN. The intent extras
 * "Deployer" (the title) and "Enter Pin" (the description) choose the mode and its texts. Tagged
 * digit keys append to a buffer, delete removes the last digit, and four checkboxes mirror the
 * digit count after every click. Submitting exactly four digits stores the PIN directly in Change
 * Pin mode. Otherwise the digits are checked against the stored PIN, and then a GET to the
 * spa-authenticate URL stores the PIN and opens HomeActivity on success. Requests are tagged
 * "UserPin", and that tag is emptied from the queue on pause and on destroy.
 */
package com.prilalix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilalix.R;
import com.prilalix.utils.PrilaLixJsonRequest;

import org.json.JSONObject;

public class UserPinActivity extends PrilaLixActivity implements View.OnClickListener {

    /**
     * Kept equal to pins.length() by onClick and resetValues, since delete removes the character
     * at the decremented count.
     */
    private int pinCount = 0;
    private StringBuffer pins = new StringBuffer();
    private CheckBox mFirstPin;
    private CheckBox mSecondPin;
    private CheckBox mThirdPin;
    private CheckBox mFourthPin;
    private String mTitle;
    /**
     * Reset to true on each server attempt; the error listener sets it false so repeated errors
     * reset the pad only once.
     */
    private boolean status = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincreation);
        Intent intent = getIntent();
        // Default title, which is replaced by the "Deployer" extra when an intent is present.
        mTitle = getString(R.string.createpin);

        TextView mPinDescription = (TextView) findViewById(R.id.pinDesc);
        TextView mPinDescription_SecondLine = (TextView) findViewById(R.id.pinDesc2);

        if (intent != null) {
            // "Change Pin" shows the back arrow and the change text; any other title hides the
            // arrow.
            mTitle = intent.getStringExtra("Deployer");
            if (mTitle.equals("Change Pin")) {
                showBackButton();
                mPinDescription.setText(getString(R.string.changePin));
                mPinDescription_SecondLine.setVisibility(View.GONE);
            } else {
                hideBackButton();
                String pindescription = intent.getStringExtra("Enter Pin");
                // When the "Enter Pin" extra equals enter_your_pin, the enter-PIN texts are shown;
                // any other value shows the creation description with a visible second line.
                if (pindescription.equals(getString(R.string.enter_your_pin))) {
                    mPinDescription.setText(getString(R.string.enter_your_pin));
                    mPinDescription_SecondLine.setText(R.string.application);
                } else {
                    mPinDescription.setText(getString(R.string.pindescription));
                    mPinDescription_SecondLine.setText(getString(R.string.pindescription_secondline));
                    mPinDescription_SecondLine.setVisibility(View.VISIBLE);
                }
            }
        } else {
            hideBackButton();
        }

        setTitle(mTitle);

        mFirstPin = (CheckBox) findViewById(R.id.pin1);
        mSecondPin = (CheckBox) findViewById(R.id.pin2);
        mThirdPin = (CheckBox) findViewById(R.id.pin3);
        mFourthPin = (CheckBox) findViewById(R.id.pin4);
        // Digit keys are told apart from delete and submit by having a tag, so delete and submit
        // must carry none.
        findViewById(R.id.numericKey0).setOnClickListener(this);
        findViewById(R.id.numericKey1).setOnClickListener(this);
        findViewById(R.id.numericKey2).setOnClickListener(this);
        findViewById(R.id.numericKey3).setOnClickListener(this);
        findViewById(R.id.numericKey4).setOnClickListener(this);
        findViewById(R.id.numericKey5).setOnClickListener(this);
        findViewById(R.id.numericKey6).setOnClickListener(this);
        findViewById(R.id.numericKey7).setOnClickListener(this);
        findViewById(R.id.numericKey8).setOnClickListener(this);
        findViewById(R.id.numericKey9).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Any tagged view counts as a digit and its tag text is appended. For example, keys 1, 2,
        // 3 give count 3 and "123". Nothing caps it here: a fifth digit makes the count 5, which
        // checkPinCount's default case resets with an alert.
        if (v.getTag() != null) {
            pinCount++;
            pins.append(v.getTag().toString());
        } else {

            switch (v.getId()) {
                case R.id.delete:
                    // Deleting at count 0 does nothing. From "123", the count drops to 2 and index
                    // 2 is removed, leaving "12".
                    if (pinCount > 0) {
                        pinCount--;
                        pins.deleteCharAt(pinCount);
                    }
                    break;

                case R.id.submit:
                    // Fewer than four digits clears the pad and shows enter_valid_pin.
                    if (pinCount == 4) {
                        getSpaIdFromServer();
                    } else {
                        resetValues(getString(R.string.enter_valid_pin), "");
                    }
                    break;
            }
        }

        // Runs after every click, including after a reset, so the boxes always reflect the current
        // count; a count of 0 unchecks all four.
        checkPinCount(pinCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getVolleyHelper().emptyQueue("UserPin");
    }

    @Override
    protected void onPause() {
        super.onPause();
        getVolleyHelper().emptyQueue("UserPin");
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
    }

    /**
     * Box n is checked exactly when n is at most the count; any count outside 0 to 4 resets
     * everything.
     */
    private void checkPinCount(int pinCount) {
        switch (pinCount) {
            case 1:
                mFirstPin.setChecked(true);
                mSecondPin.setChecked(false);
                mThirdPin.setChecked(false);
                mFourthPin.setChecked(false);
                break;

            case 2:
                mSecondPin.setChecked(true);
                mFirstPin.setChecked(true);
                mThirdPin.setChecked(false);
                mFourthPin.setChecked(false);
                break;

            case 3:
                mThirdPin.setChecked(true);
                mFirstPin.setChecked(true);
                mSecondPin.setChecked(true);
                mFourthPin.setChecked(false);
                break;

            case 4:
                mFourthPin.setChecked(true);
                mFirstPin.setChecked(true);
                mSecondPin.setChecked(true);
                mThirdPin.setChecked(true);
                break;

            case 0:
                mFirstPin.setChecked(false);
                mSecondPin.setChecked(false);
                mThirdPin.setChecked(false);
                mFourthPin.setChecked(false);
                break;

            default:
                resetValues(getString(R.string.enter_4_digit_pin), "");

        }
    }

    /**
     * Clears the digits and boxes, then shows the alert with the given behaviour.
     */
    private void resetValues(String message, String behaviour) {
        pinCount = 0;
        pins.setLength(0);
        mFirstPin.setChecked(false);
        mSecondPin.setChecked(false);
        mThirdPin.setChecked(false);
        mFourthPin.setChecked(false);
        showAlert("", message, behaviour);

        if (message.equals(getString(R.string.pin_successfully_changed))) {
        }
    }

    private void getSpaIdFromServer() {

        // Change Pin saves the new PIN locally without contacting the server and sends "finish" as
        // the alert behaviour.
        if (mTitle.equals("Change Pin")) {
            getAppSettings().setUserPin(pins.toString());
            resetValues(getString(R.string.pin_successfully_changed), "finish");
        } else {
            status = true;
            String oldPin = getAppSettings().getUserPin();
            // A stored PIN that differs from the entry gives wrong_pin. With no stored PIN, as on
            // creation, or with a match, the request below runs.
            if (oldPin != null && !pins.toString().equals(oldPin)) {
                resetValues(getString(R.string.wrong_pin), "");
            } else if (oldPin != null && !pins.toString().equals(oldPin)) {
                dismissDialog();
                showAlert(getString(R.string.network_error), getString(R.string.network_error_message), "");
            } else {
                showProgressDialog(getString(R.string.authenticating));
                // A GET with no request body.
                PrilaLixJsonRequest jsonRequest = new PrilaLixJsonRequest(Request.Method.GET,
                        getUrlHelper().getSpaAuthenticateUrl(), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        getVolleyHelper().emptyQueue("");
                        // On a false result the pad is reset with a network error and no PIN is
                        // saved.
                        if (getSerializerDeserializer().deSerializeAuthenticateInfo(jsonResponse)) {
                            // Stored only once the spa is known, so a failed attempt can be retried.
                            getAppSettings().setUserPin(pins.toString());
                            getLauncher().launchHomeActivity(UserPinActivity.this);
                            UserPinActivity.this.finish();
                        } else {
                            resetValues(getString(R.string.network_error), "");
                        }
                        // Runs after both branches, so the dialog closes whether or not
                        // authentication succeeded.
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (status) {
                            dismissDialog();
                            resetValues(getString(R.string.network_error), "");
                            status = false;
                        }
                        error.printStackTrace();

                    }
                }, PrilaLixJsonRequest.HeaderType.PrilaLixServer);

                // A false return means the request never queued, so the dialog closes and a
                // network alert is shown.
                boolean requestAdded = getVolleyHelper().addToRequestQueue(jsonRequest.setTag("UserPin"));
                if (!requestAdded) {
                    dismissDialog();
                    showAlert(getString(R.string.network_error), getString(R.string.network_error_message), "");
                }
            }
        }
    }
}
