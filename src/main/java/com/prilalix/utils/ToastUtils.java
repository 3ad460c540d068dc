/*
 * Shows short or long toasts on the application context, skips null messages, and the debug
 * variant has an empty body.
 */
package com.prilalix.utils;

import android.widget.Toast;

import com.prilalix.PrilaLix;

public final class ToastUtils {

	public void showShortToast(String displayMsg) 
	{
		if(displayMsg != null)
		{	
			Toast.makeText(PrilaLix.getAppContext(), displayMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showLongToast(String displayMsg) 
	{
		if(displayMsg != null)
		{	
			Toast.makeText(PrilaLix.getAppContext(), displayMsg, Toast.LENGTH_LONG).show();
		}
	}

	public void showDebugToast(String displayMsg) 
	{
	}
}
