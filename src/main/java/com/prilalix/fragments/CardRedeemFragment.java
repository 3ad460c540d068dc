/*
 * Confirmation screen for a redeemed gift card: it shows the card number, value and PIN from its
 * arguments and offers one button that returns to the validate-and-redeem screen. onCreateView
 * only inflates the layout and sets up the action bar; the text is filled in onFragmentResume,
 * which reads mView and so must run after onCreateView. RedeemFragment supplies the arguments,
 * reusing the Bundle it sent to the server.
 */
package com.prilalix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.utils.AppConstants;

public class CardRedeemFragment extends PrilaLixFragment implements View.OnClickListener {

	// initializing variables
	View mView;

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
		// Inflated without a parent, so no layout parameters from a container are applied to the
		// root.
		mView = inflater
				.inflate(R.layout.fragment_card_redeem, null);
		hideActionBarTabs();
		setTitle(AppConstants.CARD_REDEEMED);
		showBackButton();
		mView.findViewById(R.id.cardRedeemButton).setOnClickListener(this);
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
		Bundle bundle;
		if (getArguments() != null) {
			TextView value = (TextView) mView
					.findViewById(R.id.cardRedeemValue);
			TextView pin = (TextView) mView.findViewById(R.id.cardRedeemPin);
			bundle = getArguments();
			TextView giftCardNumber = (TextView) mView
					.findViewById(R.id.cardRedeemGiftCardNumber);
			giftCardNumber.setText(bundle.getString(AppConstants.CARD_NUMBER));
			// An empty CARD_VALUE hides the whole value row instead of showing a blank label.
			if (bundle.getString(AppConstants.CARD_VALUE).equals("")) {
				mView.findViewById(R.id.cardRedeemValueLayout)
						.setVisibility(View.GONE);
			} else {
				mView.findViewById(R.id.cardRedeemValueLayout)
						.setVisibility(View.VISIBLE);
				value.setText(bundle.getString(AppConstants.CARD_VALUE));
			}
			// The PIN row follows the same rule: hidden when the PIN string is empty, otherwise
			// shown with its text.
			if (bundle.getString(AppConstants.PIN_VALUE).equals("")) {
				mView.findViewById(R.id.cardRedeemPinLayout)
						.setVisibility(View.GONE);
			} else {
				mView.findViewById(R.id.cardRedeemPinLayout)
						.setVisibility(View.VISIBLE);
				pin.setText(bundle.getString(AppConstants.PIN_VALUE));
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

		// The only handled button sends the user back to the validate-and-redeem screen through
		// the activity's support fragment manager.
		case R.id.cardRedeemButton:
			getLauncher().launchValidateAndRedeemFragment(
					getActivity().getSupportFragmentManager());
			break;
		}
	}

}
