/*
 * Provides a pager of three fragments: type selection, validate and redeem. The constructor
 * creates all three once and keeps them in page order. getItem returns them by index, getPageTitle
 * maps the same index to a title constant, and getItemPosition reports where a held fragment sits.
 */
package com.prilalix.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilalix.fragments.RedeemFragment;
import com.prilalix.fragments.PrilaLixFragment;
import com.prilalix.fragments.TypeSelectionFragment;
import com.prilalix.fragments.ValidateFragment;
import com.prilalix.utils.AppConstants;

import java.util.ArrayList;

public class CustomPageAdapter extends FragmentPagerAdapter {

	/**
	 * List order is page order, so index 0 is type selection, 1 is validate and 2 is redeem.
	 */
	private ArrayList<PrilaLixFragment> fragments = new ArrayList<PrilaLixFragment>();
	
	public CustomPageAdapter(FragmentManager fm) {
		super(fm);
		fragments.add(new TypeSelectionFragment());
		fragments.add(new ValidateFragment());
		fragments.add(new RedeemFragment());
	}

	@Override
	public Fragment getItem(int position) {
		// A position past the end of the list yields null instead of an exception.
		if (position < fragments.size()) {
			return fragments.get(position);
		}
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// check if the fragment is still ours and in the array of fragments
		if (object instanceof PrilaLixFragment) {
			boolean contains = fragments.contains(object);
			if (contains) {
				// Reports the fragment's current index in the list; any object not held here falls
				// through to POSITION_UNCHANGED.
				return fragments.indexOf(object);
			} 
		} 
		return POSITION_UNCHANGED;
	}

	@Override
	public int getCount() {
		// Fixed at 3 to match the three fragments added in the constructor, so the two must change
		// together.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String tag = null;
		// Shifted by one so that position 0 hits case 1; any position outside 0 to 2 returns a
		// null title.
		switch (position+1) {
		case 1:
			tag = AppConstants.SELECT_TYPE;
			break;
		case 2:
			tag = AppConstants.VALIDATE_TAG;
			break;
		case 3:
			tag = AppConstants.REDEEM_TAG;
			break;
		default:
			break;
		}
		return tag;
	}
}
