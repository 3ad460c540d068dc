/*
 * Collects a gift card number, a value and a PIN, checks them locally, then posts them to the
 * validate URL through Volley. The response is parsed into ValidateRedeem items. On a success
 * status the balance is shown in an alert, and the parent ValidateAndRedeemFragment moves to page
 * 2 with the entered details as its payload. Parse failures, server status messages and network
 * errors each end with the progress dialog dismissed and an alert shown. The code expects to run
 * as a page of ValidateAndRedeemFragment inside HomeActivity.
 */
package com.prilalix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilalix.R;
import com.prilalix.activities.HomeActivity;
import com.prilalix.model.ValidateRedeem;
import com.prilalix.utils.AppConstants;
import com.prilalix.utils.PrilaLixStringRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ValidateFragment extends PrilaLixFragment implements
		View.OnClickListener {
	private View mView;
	private EditText mGiftCardNumber, mValue, mPinValue;
	private TextView mBarcodeButton;
	private Button mValidateButton;
	/**
	 * Replaced by each parsed response, and only its first item is read.
	 */
	private List<ValidateRedeem> mItemsList = new ArrayList<ValidateRedeem>();
	/**
	 * Set to true before each request and cleared by the error listener, so only the first error
	 * callback after a request shows the network alert.
	 */
	private boolean status = true;
	int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_validate, null);
		mValidateButton = (Button) mView.findViewById(R.id.validateButton);
		mGiftCardNumber = (EditText) mView.findViewById(R.id.giftCardNumber);
		mValue = (EditText) mView.findViewById(R.id.validate_value);
		mBarcodeButton = (TextView) mView.findViewById(R.id.scanButton);
		mPinValue = (EditText) mView.findViewById(R.id.pin);
		mBarcodeButton.setOnClickListener(this);
		mValidateButton.setOnClickListener(this);
		return mView;

	}

	@Override
	public void onFragmentResume(Object object) {
		this.setTitle(AppConstants.VALIDATE);

		// All three fields are cleared on every resume, and a ValidateRedeem payload then refills
		// only the card number.
		mGiftCardNumber.setText("");
		mValue.setText("");
		mPinValue.setText("");
		this.showTabs();
		this.showBackButton();
		if (object != null) {
			ValidateRedeem validateRedeem = (ValidateRedeem) object;
			mGiftCardNumber.setText(validateRedeem.cardNumber);
		}
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void showPrevious() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.validateButton:
			this.validateValues(mGiftCardNumber.getText().toString(), mValue
					.getText().toString(), mPinValue.getText().toString());

			break;
		case R.id.scanButton:
			this.getLauncher().launchBarcodeActivity(
					(HomeActivity) getActivity());
			break;

		default:
			break;
		}

	}

	public void validateValues(final String cardNumber, final String value,
			final String pin) {
		// The bundle is built before the checks because it becomes the serialized request body.
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.CARD_NUMBER, cardNumber);
		bundle.putString(AppConstants.CARD_VALUE, value);
		bundle.putString(AppConstants.PIN_VALUE, pin);
		// Checks run in order: empty card number, then value and PIN both empty, then the card
		// number must parse as a long, then the value or the PIN must pass isInteger. Example:
		// card "123", value "", PIN "45" passes every check and sends the request, while card
		// "12a" fails the long check.
		if (cardNumber.equals("")) {
			showAlert(getString(R.string.alert),
					getString(R.string.please_enter_valid_gift_card));
		} else if (value.equals("") && pin.equals("")) {
			showAlert(getString(R.string.alert),
					getString(R.string.please_enter_pin_value));
		} else if (isLong(cardNumber)) {
			if (isInteger(value) || isInteger(pin)) {
				status = true;
				showProgressDialog(getString(R.string.validating));
				// A false result is treated as no connection: the dialog is closed and the network
				// alert is shown.
				boolean connected = getVolleyHelper().addToRequestQueue(
						new PrilaLixStringRequest(Method.POST, getUrlHelper()
								.getValidateUrl(),
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										getLogUtils().errorLog(
												"ValidateResponse", response);
										try {
											// The request queue is emptied before the response is
											// parsed.
											getVolleyHelper().emptyQueue("");
											mItemsList = getSerializerDeserializer()
													.deSerializeValidateInfo(
															response);
											// A null list from the deserializer is reported as a
											// server error.
											if (mItemsList == null) {
												dismissDialog();
												showAlert("", "Server Error!!!");
											} else {
												getLogUtils().errorLog(
														"ITemsSize",
														String.valueOf(mItemsList
																.size()));
												// This local map hides the boolean field of the same
												// name; an empty map takes the success path, and
												// otherwise its MESSAGE entry is shown.
												HashMap<String, String> status = getAppSettings()
														.checkStatus(
																mItemsList
																		.get(0).statusCode,
																mItemsList, "");
												if (status != null
														&& status.isEmpty()) {
													ValidateRedeem validate = mItemsList
															.get(0);
													// The alert text is the currency symbol followed by
													// the formatted gift card value.
													showAlert(
															getString(R.string.active_balance),
															validate.getCurrencySymbol()
																	+ getAppSettings()
																			.formatCurrencyNull(
																					validate.getGcValue()));

													HomeActivity homeactivity = (HomeActivity) getActivity();
													// The host may be gone by the time the response
													// arrives, so the page switch is skipped when
													// getActivity() returns null.
													if (homeactivity != null) {
														ValidateAndRedeemFragment checkBalanceFragment = (ValidateAndRedeemFragment) homeactivity
																.getPrilaLixFragment();
														ValidateRedeem validateRedeem = new ValidateRedeem();
														validateRedeem.cardNumber = cardNumber;
														validateRedeem
																.setCardValue(value);
														validateRedeem.pin = pin;
														// Page 2 gets the card number, value and PIN as its
														// payload through selectCurrentItem.
														checkBalanceFragment
																.selectCurrentItem(
																		2,
																		validateRedeem);
													}
												} else {
													showAlert(
															"",
															status.get(AppConstants.MESSAGE));

												}
												// Runs after the alert on both the success path and
												// the status-message path.
												dismissDialog();
											}
										} catch (XmlPullParserException e) {
											e.printStackTrace();
											getLogUtils()
													.errorLog("ValidateFragment",
															e.toString());
											dismissDialog();
											showAlert("", "Server Error!!!");
										} catch (IOException e) {
											e.printStackTrace();
											dismissDialog();
											showAlert("", "Server Error!!!");
										}

									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										if (status == true) {
											dismissDialog();
											showAlert(
													getString(R.string.network_error),
													getString(R.string.network_error_message));
											status = false;
										}
										error.printStackTrace();
									}
								}, getSerializerDeserializer()
										.serializeValidateInfo(bundle))
								.setTag("Validate"));
				if (!connected) {
					dismissDialog();
					showAlert(getString(R.string.network_error),
							getString(R.string.network_error_message));
				}
			} else {
				showAlert(getString(R.string.alert),
						getString(R.string.please_enter_valid_pin_value));
			}
		} else {
			showAlert(getString(R.string.alert),
					getString(R.string.please_enter_valid_gift_card));
		}
	}

	/**
	 * True for any string Long.parseLong accepts, including a leading minus sign; empty strings,
	 * spaces, letters or values outside the long range return false.
	 */
	private boolean isLong(String CardNumber) {
		boolean status = false;
		try {
			Long.parseLong(CardNumber);
			status = true;
		} catch (NumberFormatException e) {

		}
		return status;
	}

	/**
	 * Accepts any string of at most 7 characters that Float.parseFloat can parse, so "12.50"
	 * passes, while "12345678" (8 characters) and the empty string fail.
	 */
	private boolean isInteger(String number) {
		boolean status = false;
		try {
			if (number.length() > 7) {

			} else {
				Float.parseFloat(number);
				status = true;
			}
		} catch (NumberFormatException e) {
		}
		return status;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the same "Validate" tag that was set on the validation request.
		getVolleyHelper().emptyQueue("Validate");
	}
}
