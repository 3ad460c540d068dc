/*
 * Base class for the app's fragments. On creation it caches the application object and the host
 * activity's action bar. It then offers helpers that change that action bar (back arrow, tab
 * navigation, title) and accessors that return the application's shared utilities. Subclasses must
 * implement back handling, a previous-page step and onFragmentResume, which the pager fragment
 * calls with an optional payload when it shows a page. Alerts and one reusable progress dialog are
 * shown through this class, and showProgressDialog has to run before dismissDialog because the
 * dialog is created lazily.
 */
package com.prilalix.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.prilalix.PrilaLix;
import com.prilalix.activities.PrilaLixActivity;
import com.prilalix.helper.LaunchHelper;
import com.prilalix.helper.UrlHelper;
import com.prilalix.helper.VolleyHelper;
import com.prilalix.utils.AppConstants;
import com.prilalix.utils.Global;
import com.prilalix.utils.LogUtils;
import com.prilalix.utils.SerializerDeserializer;
import com.prilalix.utils.SharedPreferenceUtils;
import com.prilalix.utils.ToastUtils;

public abstract class PrilaLixFragment extends Fragment {
	/**
	 * Set in onCreate from PrilaLix.getAppContext(); every accessor below delegates to it, so none
	 * of them can be used before onCreate has run.
	 */
	private PrilaLix mPrilaLix;
	private ActionBar mActionBar;
	private PrilaLixDialogFragment mDialogFragment;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrilaLix = (PrilaLix) PrilaLix.getAppContext();
		// Captured once per creation; it can be null when the activity has no action bar, which is
		// why each action bar helper checks it first.
		mActionBar = getActivity().getActionBar();
	}

	public void showBackButton() {
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public void hideBackButton() {

		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	public void hideActionBarTabs() {
		if (mActionBar != null) {
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	public void showTabs() {
		if (mActionBar != null) {
			// Tab navigation is paired with a visible title so the title shows alongside the tabs.
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mActionBar.setDisplayShowTitleEnabled(true);
		}
	}

	public abstract void onBackPressed();

	public abstract void showPrevious();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public abstract void onFragmentResume(Object object);

	public void showAlert(String title, String message) {

		// Nothing is shown when the message is null or empty, while an empty title is allowed; the
		// dialog fragment is the one shared through the application object, and it gets title and
		// message in a bundle under AppConstants keys.
		if (TextUtils.isEmpty(message) == false) {
			mDialogFragment = getDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString(AppConstants.TITLE, title);
			bundle.putString(AppConstants.MESSAGE, message);
			mDialogFragment.show(getActivity().getFragmentManager(),
					AppConstants.DIALOG_FRAGMENT, bundle);
		}

	}

	protected void setTitle(String title) {
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		}
	}

	protected ToastUtils getToastUtils() {
		return this.mPrilaLix.getToastUtils();
	}

	protected LogUtils getLogUtils() {
		return this.mPrilaLix.getLogUtils();
	}

	protected SharedPreferenceUtils getSharedPreferenceUtils() {
		return this.mPrilaLix.getSharedPreferenceUtils();
	}

	protected VolleyHelper getVolleyHelper() {
		return this.mPrilaLix.getVolleyHelper();
	}

	protected SerializerDeserializer getSerializerDeserializer() {
		return this.mPrilaLix.getSerializerDeserializer();
	}

	protected PrilaLixDialogFragment getDialogFragment() {
		return this.mPrilaLix.getDialogFragment();
	}

	protected Context getAppContext() {
		return this.mPrilaLix;
	}

	protected LaunchHelper getLauncher() {
		return this.mPrilaLix.getLauncher();
	}

	protected Global getAppSettings() {
		return this.mPrilaLix.getAppSettings();
	}

	protected UrlHelper getUrlHelper() {
		// The URL helper comes from the Global settings object rather than straight from the
		// application.
		return this.getAppSettings().getUrlHelper();
	}

	protected void showProgressDialog(String message) {
		// One ProgressDialog is kept per fragment, and later calls only replace its message; back
		// presses and outside touches cannot cancel it, so it closes through dismissDialog.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setMessage(message);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	protected void dismissDialog() {
		// Relies on showProgressDialog having already created the dialog.
		mDialog.dismiss();
	}

	protected PrilaLixActivity getPrilaLixActivity() {
		Activity activity = getActivity();
		// Returns null instead of throwing when the fragment is detached or hosted by another
		// activity type.
		activity = activity != null && activity instanceof PrilaLixActivity ? activity : null;
		return (PrilaLixActivity) activity;
	}

}
