/*
 * Shows three image buttons, and each one starts the barcode scanning activity through the shared
 * launcher. When its view is built it applies its resume state at once: validate title, tab
 * navigation, no back arrow, and an attempt to hide the soft keyboard. Back and previous-page
 * requests are ignored on this screen.
 */
package com.prilalix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.prilalix.R;
import com.prilalix.activities.HomeActivity;
import com.prilalix.utils.AppConstants;

public class TypeSelectionFragment extends PrilaLixFragment implements
		View.OnClickListener {
	private ImageView mPrilaLix, mSpaWish, mWellness;
	private View mView;
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_selection_type, null);
		mPrilaLix = (ImageView) mView.findViewById(R.id.prilalix);
		mSpaWish = (ImageView) mView.findViewById(R.id.spawish);
		mWellness = (ImageView) mView.findViewById(R.id.wellness365);

		mPrilaLix.setOnClickListener(this);
		mSpaWish.setOnClickListener(this);
		mWellness.setOnClickListener(this);

		// The resume state is applied as soon as the view is built, so the title, tabs and back
		// arrow are set even before any pager asks for it.
		this.onFragmentResume(null);

		return mView;
	}

	@Override
	public void onFragmentResume(Object object) {
		this.setTitle(AppConstants.VALIDATE);
		this.showTabs();
		this.hideBackButton();
		// Hiding the keyboard is wrapped so that any failure only prints a stack trace and leaves
		// the screen usable.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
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
		// All three images lead to the same launch, and the host must be a HomeActivity or the
		// cast throws ClassCastException.
		switch (v.getId()) {
		case R.id.prilalix:
			getLauncher().launchBarcodeActivity((HomeActivity) getActivity());
			break;
		case R.id.spawish:
			getLauncher().launchBarcodeActivity((HomeActivity) getActivity());
			break;
		case R.id.wellness365:
			getLauncher().launchBarcodeActivity((HomeActivity) getActivity());
			break;
		default:
			break;
		}

	}

}
