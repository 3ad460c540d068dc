/*
 * Reads and writes the app's default SharedPreferences file. Each write opens an editor, applies
 * its change and commits synchronously while holding a per-instance lock, and the reads skip the
 * lock. When a key is absent, the getters return null for strings, -1 for ints and false for
 * booleans unless the caller passes a default.
 */
package com.prilalix.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilalix.PrilaLix;

public final class SharedPreferenceUtils
{
	/**
	 * This array serves only as a monitor. Each instance has its own, so writes made through two
	 * different instances are not serialized against each other.
	 */
	private final Object[] mTempObjectForSynchronization = new Object[1];
	private SharedPreferences mSharedPreferences = null;

	public SharedPreferenceUtils()
	{
		this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PrilaLix.getAppContext());
	}

	public void updateSharedPreference(final String sharedPreferenceKey, final boolean sharedPreferenceValue)
	{
		synchronized(this.mTempObjectForSynchronization)
		{
			SharedPreferences.Editor spEditor = this.mSharedPreferences.edit();
			spEditor.putBoolean(sharedPreferenceKey, sharedPreferenceValue);
			// commit blocks until the value is written and returns a success flag, which is not
			// checked.
			spEditor.commit();
		}		
	}
	
	public void updateSharedPreference(final String sharedPreferenceKey, final int sharedPreferenceValue)
	{
		synchronized(this.mTempObjectForSynchronization)
		{
			SharedPreferences.Editor spEditor = this.mSharedPreferences.edit();
			spEditor.putInt(sharedPreferenceKey, sharedPreferenceValue);
			spEditor.commit();
		}		
	}

	public void updateSharedPreference(final String sharedPreferenceKey, final String sharedPreferenceValue)
	{
		synchronized(this.mTempObjectForSynchronization)
		{
			SharedPreferences.Editor spEditor = this.mSharedPreferences.edit();
			spEditor.putString(sharedPreferenceKey, sharedPreferenceValue);
			spEditor.commit();
		}		
	}
	
	public void updateSharedPreference(final String[] sharedPreferenceKey, final String[] sharedPreferenceValue)
	{
		synchronized(this.mTempObjectForSynchronization)
		{
			SharedPreferences.Editor spEditor = this.mSharedPreferences.edit();
		
			// Keys and values pair by index, and the loop follows the key count. If values is
			// shorter, ArrayIndexOutOfBoundsException is thrown before commit and nothing is
			// saved, while extra values are ignored.
			for(int pos = 0; pos < sharedPreferenceKey.length ; pos++)
				spEditor.putString(sharedPreferenceKey[pos], sharedPreferenceValue[pos]);
			
			spEditor.commit();
		}
	}
		

	public String getSharedPreferenceValue(final String sharedPreferenceKey)
	{
		return this.mSharedPreferences.getString(sharedPreferenceKey, null);
	}
	
	public int getSharedPreferenceValueI(final String sharedPreferenceKey)
	{
		// The -1 default makes a missing key look the same as a stored -1.
		return this.mSharedPreferences.getInt(sharedPreferenceKey, -1);
	}
	

	public String getSharedPreferenceValue(final String sharedPreferenceKey, final String sharedPreferenceDefault)
	{
		return this.mSharedPreferences.getString(sharedPreferenceKey, sharedPreferenceDefault);
	}
	
	public boolean getSharedPreferenceValueB(final String sharedPreferenceKey)
	{
		return this.mSharedPreferences.getBoolean(sharedPreferenceKey, false);
	}
	
	public boolean getSharedPreferenceValueB(final String sharedPreferenceKey, final boolean boolDefault)
	{
		return this.mSharedPreferences.getBoolean(sharedPreferenceKey, boolDefault);
	}
	
	public void clear(final String sharedPreferenceKey)
	{
		synchronized(this.mTempObjectForSynchronization)
		{
			SharedPreferences.Editor spEditor = this.mSharedPreferences.edit();
			spEditor.remove(sharedPreferenceKey);
			spEditor.commit();
		}	
	}
	
	public void ClearAll()
	{
		synchronized(this.mTempObjectForSynchronization)
		{
			SharedPreferences.Editor spEditor = this.mSharedPreferences.edit();
			// This empties the whole default preferences file, including keys written by any other
			// code that uses it.
			spEditor.clear();
			spEditor.commit();
		}	
	}
	
}
