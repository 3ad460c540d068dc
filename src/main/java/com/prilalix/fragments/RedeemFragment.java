/*
 * Screen that redeems a gift card: onFragmentResume fills the card number, value and PIN from a
 * ValidateRedeem object, and the redeem button posts them to the server. redeemCall copies the
 * three fields into a Bundle, serializes it as the POST body, and when the parsed status is
 * SUCCESS opens CardRedeemFragment with that same Bundle as arguments. Other statuses, XML or IO
 * failures and network errors close the progress dialog and show an alert instead. The request is
 * tagged "Redeem", the tag onDestroy passes to the Volley helper.
 */
package com.prilalix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilalix.R;
import com.prilalix.model.ValidateRedeem;
import com.prilalix.utils.AppConstants;
import com.prilalix.utils.PrilaLixStringRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class RedeemFragment extends PrilaLixFragment implements
		View.OnClickListener {

	// initialiazing variables
	private TextView mValue, mPin;
	private View mView;
	private TextView mGiftCardNumber;
	private Button mRedeemButton;
	/**
	 * Holds the parsed server reply; the first entry's status code decides the outcome.
	 */
	private List<ValidateRedeem> mItemsList;
	/**
	 * Makes the network error alert appear only once per redeemCall; reset to true at the start of
	 * each call.
	 */
	private boolean status = true;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater , android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getLogUtils().errorLog("actionbar selectyed redeem", "");
		setTitle(AppConstants.VALIDATE);
		mView = inflater.inflate(R.layout.fragment_redeem, null);
		mRedeemButton = (Button) mView.findViewById(R.id.redeemButton);
		mRedeemButton.setText(getString(R.string.redeemButtonText));
		mGiftCardNumber = (TextView) mView.findViewById(R.id.redeemgiftCardNumber);
		mValue = (TextView) mView.findViewById(R.id.redeemvalue);
		mPin = (TextView) mView.findViewById(R.id.redeempin);
		mItemsList = new ArrayList<ValidateRedeem>();
		mView.findViewById(R.id.cancelButton).setOnClickListener(this);
		mRedeemButton.setOnClickListener(this);
		return mView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prilalix.fragments.PrilaLixFragment#onFragmentResume(java.lang
	 * .Object)
	 */
	@Override
	public void onFragmentResume(Object object) {
		setTitle(AppConstants.VALIDATE);
		showTabs();
		// Fields are cleared first, so a resume with a null object shows blank fields rather than
		// an earlier card.
		mPin.setText("");
		mGiftCardNumber.setText("");
		mValue.setText("");
		showBackButton();
		if (object != null) {
			ValidateRedeem data = (ValidateRedeem) object;
			mGiftCardNumber.setText(data.cardNumber);
			// An empty value or PIN hides both the text and its row view; otherwise both are made
			// visible again, so rows hidden for an earlier card reappear.
			if (data.getCardValue().equals("")) {
				mValue.setVisibility(View.GONE);
				mView.findViewById(R.id.redeemValueView).setVisibility(View.GONE);
			} else {
				mValue.setVisibility(View.VISIBLE);
				mValue.setText(data.getCardValue());
				mView.findViewById(R.id.redeemValueView).setVisibility(
						View.VISIBLE);
			}
			if (data.pin.equals("")) {
				mPin.setVisibility(View.GONE);
				mView.findViewById(R.id.redeemPinView).setVisibility(View.GONE);
			} else {
				mPin.setVisibility(View.VISIBLE);
				mView.findViewById(R.id.redeemPinView).setVisibility(View.VISIBLE);
				mPin.setText(data.pin);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prilalix.fragments.PrilaLixFragment#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prilalix.fragments.PrilaLixFragment#showPrevious()
	 */
	@Override
	public void showPrevious() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.redeemButton:

			// Redeem runs only while the button shows the redeem label, which is set here at
			// creation and again after a failure status.
			if (mRedeemButton.getText().equals(
					getString(R.string.redeemButtonText))) {
				redeemCall();
			}
			break;

		case R.id.cancelButton:
			getLauncher().launchValidateAndRedeemFragment(
					getActivity().getSupportFragmentManager());
			break;
		}
	}

	/*** Method to redeem the gift card from the merchant it is linked to
	 */
	private void redeemCall() {
		status = true;
		// One Bundle serves as the request body and, on success, as CardRedeemFragment's
		// arguments, so its keys must match what that fragment reads.
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.CARD_NUMBER,
				mGiftCardNumber.getText().toString());
		bundle.putString(AppConstants.CARD_VALUE, mValue.getText().toString());
		bundle.putString(AppConstants.PIN_VALUE, mPin.getText().toString());
		showProgressDialog(getString(R.string.pleasewait));
		boolean connected = getVolleyHelper().addToRequestQueue(
				new PrilaLixStringRequest(Request.Method.POST,
						getUrlHelper().getValidateUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								getLogUtils().errorLog("RedeemResponse",
										response);
								getVolleyHelper().emptyQueue("");
								try {
									mItemsList = getSerializerDeserializer()
											.deSerializeValidateInfo(response);
									// checkStatus turns the first item's status code into a title
									// and message; a title equal to SUCCESS counts as redeemed.
									HashMap<String, String> status = getAppSettings().checkStatus(
											mItemsList.get(0).statusCode,
											mItemsList, "");
									if (status.get(AppConstants.TITLE).equals(
											AppConstants.SUCCESS)) {
										showAlert(
												status.get(AppConstants.TITLE),
												status.get(AppConstants.MESSAGE));
										// The success alert is shown and the progress dialog
										// closed before switching to the confirmation screen.
										dismissDialog();
										CardRedeemFragment cardRedeem = new CardRedeemFragment();
										cardRedeem.setArguments(bundle);
										getLauncher()
												.launchCardRedeemFragment(
														getActivity()
																.getSupportFragmentManager(),
														cardRedeem);
									} else {
										showAlert("", status
												.get(AppConstants.MESSAGE));
										mRedeemButton.setText(getString(R.string.redeemButtonText));
										dismissDialog();
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									getLogUtils().errorLog("ValidateFragment",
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
							public void onErrorResponse(VolleyError error) {
								// Only the first error after redeemCall closes the dialog and
								// shows the alert; later ones are just printed.
								if (status) {
									dismissDialog();
									showAlert("",
											getString(R.string.network_error_message));
									status = false;
								}
								error.printStackTrace();
							}
						}, getSerializerDeserializer().serializeRedeemInfo(
								bundle)).setTag("Redeem"));
		// A false result from addToRequestQueue is handled here, with the same dialog close and a
		// network error alert.
		if (!connected) {
			dismissDialog();
			showAlert(getString(R.string.network_error),
					getString(R.string.network_error_message));
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the Volley helper to empty the queue for the "Redeem" tag set in redeemCall.
		getVolleyHelper().emptyQueue("Redeem");
	}
}
