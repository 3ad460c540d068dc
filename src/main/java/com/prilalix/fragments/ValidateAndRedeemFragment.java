/*
 * Hosts a paged flow in which a CustomViewPager is filled by CustomPageAdapter and each page gets
 * one action bar tab. selectCurrentItem is the entry point for moving between pages from code. It
 * records the position in the global settings, moves the pager, resumes the page with an optional
 * payload and syncs the selected tab, and child pages use that payload to pass data forward. Back
 * moves one page left, and on the first page it finishes the activity. Pending network requests
 * are cleared when the fragment pauses and again when it is destroyed.
 */
package com.prilalix.fragments;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.utils.AppConstants;
import com.prilalix.views.CustomPageAdapter;
import com.prilalix.views.CustomViewPager;
import com.prilalix.views.TabView;

import java.lang.reflect.Field;

public class ValidateAndRedeemFragment extends PrilaLixFragment implements
		ActionBar.TabListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	private CustomViewPager mPager;
	private CustomPageAdapter mPageAdapter;
	/**
	 * Kept apart from the base class's private action bar field; this one is fetched again on
	 * every onCreateView.
	 */
	private ActionBar mActionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_validate_and_redeem,
				null);
		mPager = (CustomViewPager) view.findViewById(R.id.viewPager);
		mPager.setOnPageChangeListener(this);
		mActionBar = getActivity().getActionBar();
		// setDisplayOptions replaces all display flags, so the title flag is cleared here;
		// showTabs turns the title back on when onFragmentResume runs below.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);

		if (mActionBar != null) {
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// Tabs left over from an earlier view creation are removed so that each page ends up
			// with exactly one tab.
			if (mActionBar.getTabCount() > 0) {
				mActionBar.removeAllTabs();
			}

			mPageAdapter = new CustomPageAdapter(getChildFragmentManager());
			mPager.setAdapter(mPageAdapter);
			mPageAdapter.notifyDataSetChanged();

			// Each tab gets a TabView showing the page title; the tab-listener and click callbacks
			// in this class have empty bodies, so programmatic page changes go through
			// selectCurrentItem.
			for (int i = 0; i < mPageAdapter.getCount(); i++) {
				TabView tabView = new TabView(getActivity());

				TextView tabTextView = (TextView) tabView
						.findViewById(R.id.tabTitle);
				tabTextView.setText(mPageAdapter.getPageTitle(i));
				tabView.setOnClickListener(this);

				ActionBar.Tab tab = mActionBar.newTab()
						.setText(mPageAdapter.getPageTitle(i))
						.setTabListener(this);
				tab.setCustomView(tabView);

				mActionBar.addTab(tab);
			}

		}
		// Starts on page 0 with no payload, which also selects the first tab.
		this.selectCurrentItem(0, null);
		this.onFragmentResume(null);

		return view;
	}

	@Override
	public void onFragmentResume(Object object) {
		this.setTitle(AppConstants.VALIDATE);
		this.showTabs();
		// Among the pages this method resumes for, only index 2 gets the back arrow.
		if (mPager.getCurrentItem() == 2) {
			this.showBackButton();
		} else {
			this.hideBackButton();
		}
	}

	@Override
	public void onBackPressed() {
		// Example: on page 2, back goes to page 1; on page 0 the check is 0 - 1 = -1, so the host
		// activity is finished instead.
		if ((mPager.getCurrentItem() - 1) >= 0) {
			this.selectCurrentItem(mPager.getCurrentItem() - 1, null);
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void showPrevious() {

		// Steps left like onBackPressed, but on page 0 it stays put instead of finishing the
		// activity.
		if ((mPager.getCurrentItem() - 1) >= 0) {
			this.selectCurrentItem(mPager.getCurrentItem() - 1, null);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	public class FixedSpeedScroller extends Scroller {

		/**
		 * Scroll duration in milliseconds that is used for every scroll, whatever duration the
		 * pager asks for.
		 */
		private int mDuration = 10;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	public void selectCurrentItem(int position, Object object) {
		// Swap the pager's scroller via reflection so page changes use a fixed short duration
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// Stored in the shared Global settings object so that other code can read which tab is
		// current.
		this.getAppSettings().tabState = position;
		mPager.setCurrentItem(position);
		mPageAdapter.notifyDataSetChanged();
		// The page comes from the adapter's getItem and receives the payload, for example the card
		// details that ValidateFragment passes when it jumps to page 2.
		PrilaLixFragment prilaLixFragment = (PrilaLixFragment) mPageAdapter
				.getItem(position);
		prilaLixFragment.onFragmentResume(object);
		// Keeps the action bar's highlighted tab in line with the pager.
		mActionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// When selectCurrentItem moves the pager, ViewPager reports the change here first with a
		// null payload, and the explicit call in selectCurrentItem runs after it, so the page ends
		// up with that payload.
		PrilaLixFragment prilaLixFragment = (PrilaLixFragment) mPageAdapter
				.getItem(position);
		prilaLixFragment.onFragmentResume(null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the Volley request queue whenever the fragment leaves the foreground.
		getVolleyHelper().emptyQueue("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getVolleyHelper().emptyQueue("");
	}
}
