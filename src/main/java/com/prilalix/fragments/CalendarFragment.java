/*
 * Shows a month grid where the user picks either a start date or an end date, with two tabs that
 * switch which date is being edited and arrows that step the shown month. The shown month (1–12),
 * year and the edited date ("startDate" or "endDate") live in fields, and every tab, arrow and
 * selectEndDate call redraws through setGridCellAdapter, which hands them to
 * GridCellAdapter.resetMonth and updates the month header. When arguments carry START_DATE and
 * END_DATE in yyyy-MM-dd form, the grid opens on the start month and that range is passed to the
 * adapter; otherwise empty strings are passed. argumentsRead picks which of the two forms
 * setGridCellAdapter uses, and setText clears it.
 */
package com.prilalix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.activities.FilterActivity;
import com.prilalix.adapters.GridCellAdapter;
import com.prilalix.utils.AppConstants;
import com.prilalix.views.CustomGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarFragment extends PrilaLixFragment implements View.OnClickListener {

	private TextView mCurrentMonth;
	private GridCellAdapter adapter;
	private CustomGridView calendarView;
	private Calendar mCalendar;
	/**
	 * Month is 1-based (January is 1), unlike Calendar.MONTH; every place that sets mCalendar
	 * converts back with month - 1.
	 */
	private int month, year;
	private TextView mStartDate, mEndDate;
	/**
	 * Which date the grid is editing, "startDate" or "endDate"; passed to the adapter on every
	 * redraw.
	 */
	private String mDate;
	/**
	 * Set once the arguments' range is applied in onCreateView; while true, setGridCellAdapter
	 * keeps sending that range, and setText is the only place that clears it.
	 */
	private boolean argumentsRead = false;
	
	/***
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.calendarview_layout, container, false);

		mCurrentMonth = (TextView) view.findViewById(R.id.currentMonth);
		ImageView mPrevious = (ImageView) view.findViewById(R.id.previous);
		ImageView mNext = (ImageView) view.findViewById(R.id.next);
		LinearLayout mMonthLayout = (LinearLayout) view.findViewById(R.id.monthLayout);
		mStartDate = (TextView) view.findViewById(R.id.start);
		mEndDate = (TextView) view.findViewById(R.id.end);
		calendarView = (CustomGridView) view.findViewById(R.id.grid);
		mCalendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH runs 0..11, so 1 is added to keep month in 1..12.
		month = mCalendar.get(Calendar.MONTH) + 1;
		year = mCalendar.get(Calendar.YEAR);
		
		/**
		 * Initialise the grid view
		 */
		calendarView = (CustomGridView) view.findViewById(R.id.grid);
		try {
			adapter = new GridCellAdapter(getActivity(), this);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The start tab and month bar are highlighted and mDate set to match, so the grid first
		// opens editing the start date.
		mStartDate.setBackgroundColor(getResources().getColor(R.color.card_brand_section));
		mMonthLayout.setBackgroundColor(getResources().getColor(R.color.card_brand_section));
		mDate = "startDate";
		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mEndDate.setOnClickListener(this);
		mStartDate.setOnClickListener(this);
		if (getArguments() != null) {
			argumentsRead = true;
			// Splitting a yyyy-MM-dd value on "-" gives the year at index 0 and the month at index
			// 1; the day is not used for the shown month.
			String[] startDate = getArguments().getString(AppConstants.START_DATE).split("-");
			month = Integer.parseInt(startDate[1]);
			year = Integer.parseInt(startDate[0]);
			getLogUtils().errorLog("Start and end date", getArguments().getString(AppConstants.START_DATE) + "-" + getArguments().getString(AppConstants.END_DATE));
			getLogUtils().errorLog("CalendarFragment", "arguments not null");
			try {
				adapter.resetMonth(getArguments().getString(AppConstants.START_DATE),getArguments().getString(AppConstants.END_DATE), month, year, mDate);
				// Calendar months are 0-based, hence the - 1; day 1 is used because mCalendar only
				// feeds the month header.
				mCalendar.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1]) - 1, 1);
				adapter.notifyDataSetChanged();
				calendarView.setAdapter(adapter);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			getLogUtils().errorLog("CalendarFragment", "arguments null");
			try {
				adapter.resetMonth("","", month, year, mDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
		// Formats mCalendar, which is either still today or was moved to the start month above, as
		// full month name and year.
		mCurrentMonth.setText(android.text.format.DateFormat.format("MMMM yyyy", mCalendar.getTime()));
		return view;

	}

	@Override public void onFragmentResume(Object object) {}
	@Override public void onBackPressed() {}

	@Override
	public void showPrevious() {}
	
	/**
	 * After this, redraws send empty strings instead of the arguments' start and end dates.
	 */
	public void setText() {
		argumentsRead = false;
	}

	/***
	 * Controls the selection of start date and end dates from the calendar view. Also manages the select
	 * and crossing of the month and years of the calendar.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Start tab: with arguments the grid jumps back to the start month; without them month and
		// year are left alone, so the grid stays on the month last shown.
		case R.id.start:
			mStartDate.setBackgroundColor(getResources().getColor(R.color.card_brand_section));
			mEndDate.setBackgroundColor(getResources().getColor(R.color.transparent));
			mDate = "startDate";
				if (getArguments() != null) {
					String[] startDate = getArguments().getString(AppConstants.START_DATE).split("-");
					getLogUtils().errorLog("startDate", startDate[0] + " to " + startDate[1]);
					month = Integer.parseInt(startDate[1]);
					year = Integer.parseInt(startDate[0]);
					setGridCellAdapter(month, year, mDate);
				} else {
					mCalendar = Calendar.getInstance(Locale.getDefault());
					mDate = "startDate";
					setGridCellAdapter(month, year, mDate);
				}
				break;
		// End tab: with arguments the grid jumps to the END_DATE month, read the same way as the
		// start date.
		case R.id.end:
			mEndDate.setBackgroundColor(getResources().getColor(R.color.card_brand_section));
			mStartDate.setBackgroundColor(getResources().getColor(R.color.transparent));
			mDate = "endDate";
				if (getArguments() != null) {
					String[] endDate = getArguments().getString(AppConstants.END_DATE).split("-");
					getLogUtils().errorLog("endDate", endDate[0] + " to " + endDate[1]);
					month = Integer.parseInt(endDate[1]);
					year = Integer.parseInt(endDate[0]);
					setGridCellAdapter(month, year, mDate);
				} else {
					// Without a stored range, a start date two days before today is formatted as
					// yyyy-MM-dd and given to the hosting FilterActivity before
					// adapter.setStartDate runs; the cast requires that activity to host this
					// fragment.
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance(Locale.getDefault());
					calendar.add(Calendar.DAY_OF_MONTH, -2);
					mDate = "endDate";
					String date = dateformat.format(calendar.getTime());
					getLogUtils().errorLog("CalendarFragmentdate", date+"null");
					((FilterActivity) getActivity()).setSelectedStartDate(date);
					adapter.setStartDate();
					setGridCellAdapter(month, year, mDate);
				}
				getLogUtils().errorLog("StartDate and enddate", mStartDate.getText().toString());
				break;
		case R.id.previous:
			// Steps back one month, wrapping January to December of the year before; e.g. month 1,
			// year 2 becomes month 12, year 1.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			setGridCellAdapter(month, year, mDate);
			break;
		case R.id.next:
			// Steps forward, wrapping month 12 to month 1 and adding one to the year.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			setGridCellAdapter(month, year, mDate);
			break;
		}
	}
	
	/*** Sets the grid cell adapter for the calendar page
	 * @param month 	: The month for the grid cell
	 * @param year	 	:	The year for the grid cell
	 * @param date  :	The date for the grid cell
	 */
	public void setGridCellAdapter(int month, int year, String date) {

		// With argumentsRead set but no arguments present, nothing is redrawn at all.
		if (argumentsRead) {
			if (getArguments() != null) {
				try {
					adapter.resetMonth(getArguments().getString(AppConstants.START_DATE),getArguments().getString(AppConstants.END_DATE), month,	year, date);
					// mCalendar is pinned to day 1 of the shown month so the header text follows
					// the arrows.
					mCalendar.set(year, month - 1, 1);
					mCurrentMonth.setText(android.text.format.DateFormat.format("MMMM yyyy", mCalendar.getTime()));
					adapter.notifyDataSetChanged();
					calendarView.setAdapter(adapter);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// In this branch the start and end strings are always passed empty.
				adapter.resetMonth("", "", month, year, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mCalendar.set(year, month - 1, 1);
			mCurrentMonth.setText(android.text.format.DateFormat.format("MMMM yyyy", mCalendar.getTime()));
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
	}

	/**
	 * Switches the selection to the end date
	 */
	public void selectEndDate() {
		// Same switch as tapping the end tab, except the shown month is kept rather than jumping
		// to the end date's month.
		mEndDate.setBackgroundColor(getResources().getColor(R.color.card_brand_section));
		mStartDate.setBackgroundColor(getResources().getColor(R.color.transparent));
		mDate = "endDate";
		setGridCellAdapter(month, year, mDate);
	}
}
