/*
 * Builds a tab bar by inflating tab_layout into itself and registering itself as the click handler
 * of the validate, history and settings tab views. Each click is passed to one optional listener.
 * Every constructor repeats the same inflate-and-wire steps, so a new tab must be added to all
 * three.
 */
package com.prilalix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prilalix.R;

public class PrilaLixTab extends LinearLayout implements View.OnClickListener {

	public interface TabChangedListener{
		/**
		 * tabNo receives the resource id of the clicked tab view, not a 0-based index.
		 */
		public void onTabChange(int tabNo);
	}
	
	private TabChangedListener mListener;
	
	public PrilaLixTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.tab_layout, this);
		
		findViewById(R.id.validateTab).setOnClickListener(this);
		findViewById(R.id.historyTab).setOnClickListener(this);
		findViewById(R.id.settingsTab).setOnClickListener(this);		
	}

	public PrilaLixTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.tab_layout, this);
		
		findViewById(R.id.validateTab).setOnClickListener(this);
		findViewById(R.id.historyTab).setOnClickListener(this);
		findViewById(R.id.settingsTab).setOnClickListener(this);		
	}
	
	public PrilaLixTab(Context context) {
		super(context);
		inflate(getContext(), R.layout.tab_layout, this);
		
		findViewById(R.id.validateTab).setOnClickListener(this);
		findViewById(R.id.historyTab).setOnClickListener(this);
		findViewById(R.id.settingsTab).setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		// Clicks that happen before a listener is set are dropped.
		if (mListener != null) {
			mListener.onTabChange(v.getId());
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops clicks from being forwarded.
	 */
	public void setOnTabChangedListener(TabChangedListener listener) {
		mListener = listener;
	}
}
