/*
 * Settings tab with three entries, account info, PIN change and about, each opening its own
 * activity through the launcher. onCreateView calls onFragmentResume directly to set the title and
 * hide the tabs and back button, and the same method can run again on later resumes.
 */
package com.prilalix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilalix.R;
import com.prilalix.utils.AppConstants;

public class SettingsFragment extends PrilaLixFragment implements
		View.OnClickListener {

	/** The view */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getLogUtils().errorLog("SettingsFragment", "onCreateView");
		view = inflater.inflate(R.layout.activity_settings, null);
		view.findViewById(R.id.account).setOnClickListener(this);
		view.findViewById(R.id.changePin).setOnClickListener(this);
		view.findViewById(R.id.about).setOnClickListener(this);
		onFragmentResume(null);
		return view;
	}
	
	@Override
	public void onFragmentResume(Object object) {
		setTitle(AppConstants.SETTINGS_TAG);
		hideActionBarTabs();
		hideBackButton();
	}
	
	@Override
	public void onBackPressed() {

	}

	@Override
	public void showPrevious() {

	}

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 super.onActivityResult(requestCode, resultCode, data);
	  }

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.changePin:
			// The PIN activity is launched with the label "Change Pin" and an empty second string.
			getLauncher().launchUserPinActivity(getActivity(), "Change Pin", "");
			break;
		case R.id.account:
			getLauncher().launchAccountInfoActivity(getActivity());
			break;
		case R.id.about:
			getLauncher().launchAboutActivity(getActivity());
			break;

		default:
			break;
		}
	}
	
}
