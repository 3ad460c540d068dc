/*
 * Lays out one month as a Sunday-first grid of date buttons and validates the dates tapped on it
 * for a start/end date filter. resetMonth must run first: it stores the selected range and the
 * mode in date, then printMonth fills list with one "day-COLOUR-month-year" string per cell, which
 * getView turns into buttons. A tap goes through onClick, checkDate and compareDates, then
 * printDate, which passes the day to the hosting FilterActivity. greaterStatus, the static
 * startDate and mDateButton are shared between these steps, and any alert dialog writes back to
 * them.
 */
package com.prilalix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.activities.FilterActivity;
import com.prilalix.fragments.CalendarFragment;
import com.prilalix.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Added to the day counts so that grey cells count from 1 rather than 0.
	 */
	private static final int DAY_OFFSET = 1;
	/**
	 * Static, so every instance shares the "day month year" start date set by printDate or
	 * setStartDate; compareStartDateWithEndDate reads it when an end date is checked.
	 */
	private static String startDate;
	private List<String> list;
	private int currentDayOfMonth;
	private int currentWeekDay;
	private Context mContext;
	private int month, year;
	private Button mDateButton;
	/**
	 * Set to true when a tapped date fails a check; checkDate and printDate then stop before
	 * reporting the date to FilterActivity.
	 */
	private boolean greaterStatus = false;
	int firstTime = 1;
	int pos;
	/**
	 * Tag of the last tapped cell, in the form "position-day month year".
	 */
	public String selectedDate;
	/**
	 * selectedStartDate and selectedEndDate stay null when resetMonth gets no range; several
	 * branches below use that null to choose between range mode and today mode.
	 */
	Date currentDate, selectedStartDate, selectedEndDate;
	/**
	 * Selection mode, compared against "startDate" and "endDate" to decide which date a tap sets
	 * and which alert texts are shown.
	 */
	String date;
	View initialView;
	/**
	 * Parses the range strings passed to resetMonth and the "yyyy-M-d" strings built in
	 * printMonth.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	CalendarFragment fragment;

	public GridCellAdapter(Context context, CalendarFragment fragment)
			throws ParseException {
		super();
		mContext = context;
		this.fragment = fragment;

	}

	/*
	 * Reset the calendar to the given month and year and the selected range
	 */
	public void resetMonth(String startDate,String endDate,  int month, int year, String date)
			throws ParseException {

		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"STartDate & Enddate", startDate + endDate);
		// A null or empty bound on either side clears the whole range, so cells are coloured in
		// today mode.
		if (startDate == null || endDate == null || startDate.equals("")
				|| endDate.equals("")) {
			selectedEndDate = null;
			selectedStartDate = null;
		} else {
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("GridCellAdapter",
					startDate + endDate);
			selectedStartDate = formatter.parse(startDate);
			selectedEndDate = formatter.parse(endDate);
		}
		this.month = month;
		this.year = year;
		this.date = date;
		/* Get the date values */

		Calendar calendar = Calendar.getInstance();

		// For getting the Current day date
		setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Current day ",
				String.valueOf(getCurrentDayOfMonth()));
		setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Calendar",
				calendar.getTime().toString());
		/** Print Month For Calendar */
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Day of Month: ",
				String.valueOf(getCurrentDayOfMonth()));
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Day of Week: ",
				String.valueOf(getCurrentWeekDay()));
		// Rebuilds list; getCount reads list, so this must run before the grid is first drawn.
		printMonth(this.month, this.year);
	}

	/*
	 * Build the cells of the month according to the given month and year
	 */
	private void printMonth(int mm, int yy) throws ParseException {

		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("printMonth", "mm" + mm
				+ ":yy" + yy);

		int trailingspaces = 0;
		int daysInPrevMonth = 0;
		int prevMonth = 0;
		int prevYear = 0;
		int nextMonth = 0;
		int nextYear = 0;
		// mm is 1-based while the month tables and Calendar are 0-based, so March arrives as 3 and
		// is used as 2.
		int currentMonth = mm - 1;
		// February comes from the table and is raised to 29 further down when the year is a leap
		// year.
		int daysInMonth = getNumberOfDaysOfMonth(currentMonth);

		GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("GregorialCalendar",
				cal.getTime().toString());

		list = new ArrayList<String>();

		// December and January are handled separately because their neighbouring month lies in
		// another year.
		if (currentMonth == 11) {
			prevMonth = currentMonth - 1;
			daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
			nextMonth = 0;
			prevYear = yy;
			nextYear = yy + 1;
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
					"",
					"Prevyear" + prevYear + "nextYear" + nextYear
							+ "prevMonth" + prevMonth + "nextMonth"
							+ nextMonth);
		} else if (currentMonth == 0) {
			// For January the previous month is the December of yy - 1, so with yy = 2024 the grey
			// cells are labelled with 2023.
			prevMonth = 11;
			daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);

			nextMonth = 1;
			prevYear = yy - 1;
			nextYear = yy;
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
					"",
					"Prevyear" + prevYear + "nextYear" + nextYear
							+ "prevMonth" + prevMonth + "nextMonth"
							+ nextMonth);
		} else {
			prevMonth = currentMonth - 1;
			nextMonth = currentMonth + 1;
			prevYear = yy;
			nextYear = yy;
			daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
			// February of a leap year has 29 days before March.
			if (prevMonth == 1 && cal.isLeapYear(yy))
				++daysInPrevMonth;
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
					"",
					"Prevyear" + prevYear + "nextYear" + nextYear
							+ "prevMonth" + prevMonth + "nextMonth"
							+ nextMonth);
		}

		// Number of cells before the first day of the month (Sunday first)
		int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so three leading cells come before
		// day 1.
		trailingspaces = currentWeekDay;

		// The leap year is taken from cal, which was built for yy.
		if (cal.isLeapYear(cal.get(Calendar.YEAR)) && currentMonth == 1)
			++daysInMonth;

		// Trailing Month days
		for (int i = 0; i < trailingspaces; i++) {
			// Counts up to the last day of the previous month: with 30 days and 3 leading cells
			// this adds 28, 29 and 30.
			list.add(String.valueOf((daysInPrevMonth - trailingspaces + DAY_OFFSET)
					+ i) + "-GREY-" + getMonthAsString(prevMonth) + "-" + prevYear);
		}

		// Current Month Days
		Calendar today = Calendar.getInstance();
		for (int i = 1; i <= daysInMonth; i++) {
			if (selectedStartDate != null) {
				// Month and day have no zero padding, for example "2024-3-5"; formatter still
				// parses this to 5 March 2024.
				String calanderdate = String.valueOf(yy) + "-"
						+ String.valueOf(mm) + "-" + String.valueOf(i);
				currentDate = formatter.parse(calanderdate);

				((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
						"GridCellAdapter",
						"CurrentDate " + currentDate.toString() + "StartDate "
								+ selectedStartDate.toString() + "EndDate "
								+ selectedEndDate.toString());
				{
					// Days strictly inside the range and both end days get SELECTED, so the range
					// is inclusive at both ends.
					if (currentDate.compareTo(selectedStartDate) > 0
							&& currentDate.compareTo(selectedEndDate) < 0) {
						list.add(String.valueOf(i) + "-SELECTED-"
								+ getMonthAsString(currentMonth) + "-" + yy);
					} else {
						if (currentDate.compareTo(selectedStartDate) == 0) {
							list.add(String.valueOf(i) + "-SELECTED-"
									+ getMonthAsString(currentMonth) + "-" + yy);
						} else if (currentDate.compareTo(selectedEndDate) == 0) {
							list.add(String.valueOf(i) + "-SELECTED-"
									+ getMonthAsString(currentMonth) + "-" + yy);
						} else
							list.add(String.valueOf(i) + "-WHITE-"
									+ getMonthAsString(currentMonth) + "-" + yy);
					}
				}
			} else {
				((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Gridcelladapter",
						"else-if");
				// Today's day number is marked in today's month and year only.
				if (i == getCurrentDayOfMonth() && currentMonth == today.get(Calendar.MONTH)
						&& yy == today.get(Calendar.YEAR)) {
					// BLUE appears only when no range is set; getView then gives that cell the
					// highlight background.
					list.add(String.valueOf(i) + "-" + "BLUE"
							+ "-" + getMonthAsString(currentMonth) + "-" + yy);
				} else
					list.add(String.valueOf(i) + "-WHITE-"
							+ getMonthAsString(currentMonth) + "-" + yy);

			}

		}
		// Trailing Month Days
		for (int i = 0; i < (list.size() % 7); i++) {
			// Cells after the month take the next month's name and nextYear and are numbered from
			// 1.
			list.add(String.valueOf(i + DAY_OFFSET) + "-GREY-"
					+ getMonthAsString(nextMonth) + "-" + nextYear);

		}
	}

	/**
	 * NUMBER OF DAYS OF MONTH
	 * */
	private int getNumberOfDaysOfMonth(int currentMonth) {
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Current Month",
				String.valueOf(currentMonth));
		// Expects a 0-based month from 0 to 11; other values throw ArrayIndexOutOfBoundsException.
		return AppConstants.mDaysOfMonths[currentMonth];
	}

	/**
	 * 
	 * Month
	 * */
	private String getMonthAsString(int currentMonth) {
		// The name returned here goes into the cell strings and tags, and compareDates and
		// compareStartDateWithEndDate look it up again in the same array.
		return AppConstants.mMonths[currentMonth];
	}

	/**
	 * WEEKDAY AS STRING
	 * */
	private String getDayAsString(int pos) {
		// printDate passes the cell position modulo 7, which is the column of the Sunday-first
		// grid.
		return AppConstants.mWeekDays[pos];
	}

	/**
	 * 
	 * @return Current Weekday
	 */
	private int getCurrentWeekDay() {
		return currentWeekDay;
	}

	/**
	 * 
	 * @return Current day of the Month
	 */
	private int getCurrentDayOfMonth() {
		return currentDayOfMonth;

	}

	private void setCurrentWeekDay(int currentWeekDay) {
		this.currentWeekDay = currentWeekDay;
	}

	private void setCurrentDayOfMonth(int currentDayOfMonth) {
		this.currentDayOfMonth = currentDayOfMonth;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("date",
				String.valueOf(position));
		// pos and mDateButton only hold the cell bound most recently; onClick and the alert
		// handlers use mDateButton later.
		pos = position;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.gridcell, parent, false);
		}
		// Get a reference to the Day gridcell
		mDateButton = (Button) row.findViewById(R.id.calendar_day);
		mDateButton.setOnClickListener(this);

		// ACCORDING TO DAY COLOR CHANGE
		String[] day_color = list.get(position).split("-");
		// Fields of the cell string: [0] day, [1] colour, [2] month name, [3] year.
		String day = day_color[0];
		String month = day_color[2];
		String year = day_color[3];
		mDateButton.setText(day);
		// A reused cell drops an earlier highlight; today and the range set theirs below.
		mDateButton.setBackgroundColor(Color.TRANSPARENT);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("date variable", date);
		// Example tag: "10-8 March 2024"; checkDate splits off the position and uses the "8 March
		// 2024" part.
		mDateButton.setTag(position + "-" + day + " " + month + " " + year);
		if (day_color[1].equals("GREY")) {
			mDateButton.setTextColor(Color.DKGRAY);
		}
		if (day_color[1].equals("WHITE")) {
			mDateButton.setTextColor(Color.BLACK);
		}

		// Today's cell is highlighted only in today mode, and initialBackground records it in
		// initialView so that the first tap can remove the highlight.
		if (selectedStartDate == null && day_color[1].equals("BLUE")) {
			mDateButton.setTextColor(Color.BLACK);
			if (selectedStartDate == null) {
				initialBackground();

			}
		}

		// Every cell in the range gets the same background as a tapped cell.
		if (day_color[1].equals("SELECTED")) {
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("SelectedDates",
					"whiteBackground");
			mDateButton.setTextColor(Color.BLACK);
			mDateButton.setBackgroundResource(R.drawable.calendarbuttonbg);

		}
		return row;
	}

	/**
	 * Rejects dates on or after today: greaterStatus ends up false only when the selected date is
	 * earlier than the current date.
	 */
	private void compareDates(String selectedDate) {
		Calendar mCalendar = GregorianCalendar.getInstance();
		String currentTime = String.valueOf(DateFormat.format(AppConstants.dateFormat,
				mCalendar.getTime()));

		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("currentTime",
				currentTime);
		// Reads the formatted current date as day, numeric month and year, separated by spaces.
		String[] currentdate = currentTime.split(" ");
		int currentMonth = Integer.parseInt(currentdate[1]);
		int currentDate = Integer.parseInt(currentdate[0]);
		int currentYear = Integer.parseInt(currentdate[2]);

		String[] dateSelected = selectedDate.split(" ");
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"selectedDate",
				dateSelected[0] + " " + dateSelected[1] + " "
						+ dateSelected[2]);
		// orderIndex is raised before the test, so a match on the first month name gives 1; if no
		// name matches, selectedMonth stays 0.
		int orderIndex = 0;
		int selectedDates = Integer.parseInt(dateSelected[0]);
		int selectedMonth = 0;
		for (int i = 0; i < AppConstants.mMonths.length; i++) {
			orderIndex++;
			if (dateSelected[1].equals(AppConstants.mMonths[i])) {
				selectedMonth = orderIndex;
				break;
			}
		}

		int selectedYear = Integer.parseInt(dateSelected[2]);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"StartDateComparison",
				String.valueOf(currentDate) + String.valueOf(currentMonth)
						+ String.valueOf(currentYear));
		// Both Dates are built with the same year convention, so only their order is used. Date
		// takes a 0-based month.
		Date today = new Date(currentYear, currentMonth - 1, currentDate);
		Date selected = new Date(selectedYear, selectedMonth - 1, selectedDates);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"endDatecomparison",
				String.valueOf(selectedDates) + String.valueOf(selectedMonth)
						+ String.valueOf(selectedYear));

		// Date.compareTo returns -1, 0 or 1, so the equality tests below cover every case.
		int compareResult = today.compareTo(selected);

		// A future date shows the "greater" message that fits the current mode.
		if (compareResult == -1) {
			greaterStatus = true;
			if (date.equals("startDate"))
				showAlert(mContext
						.getString(R.string.startdate_greater_currentdate));
			else if (date.equals("endDate")) {
				showAlert(mContext
						.getString(R.string.enddate_greater_currentdate));
			}
		}
		else if (compareResult == 0) {
			greaterStatus = true;
			if (date.equals("startDate"))
				showAlert(mContext
						.getString(R.string.start_date_must_before_current_date));
			else if (date.equals("endDate"))
				showAlert(mContext
						.getString(R.string.end_date_must_before_current_date));

		} else {
			// Only a past date clears the flag, so checkDate goes on to printDate.
			greaterStatus = false;
		}
	}

	/**
	 * The Ok handler runs after the dialog closes; it clears the tapped cell's background, keeps
	 * greaterStatus true and redraws the grid.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage(message);
		dialog.setPositiveButton("Ok",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mDateButton.setBackgroundColor(Color.TRANSPARENT);
						// Any mode other than "startDate" becomes "endDate" here.
						if (date.equals("startDate"))
							date = "startDate";
						else
							date = "endDate";
						greaterStatus = true;
						notifyDataSetChanged();
					}
				});
		dialog.create();
		dialog.show();
	}

	/*
	 * Highlight the current day's button while no range is selected
	 */
	private void initialBackground() {

		if (selectedStartDate == null) {

			mDateButton.setBackgroundResource(R.drawable.calendarbuttonbg);
			initialView = mDateButton;

		}

	}

	/**
	 * selectedDate is a full cell tag; the weekday name comes from the position column and the
	 * date text from the part after the dash.
	 */
	public void printDate(String selectedDate) {
		String[] selected = selectedDate.split("-");
		// Example: position 10 gives 10 % 7 = 3, the fourth column of the grid, so
		// getDayAsString(3) names that weekday.
		int index = Integer.parseInt(selected[0]) % 7;
		String day = getDayAsString(index);
		if (date.equals("startDate")) {
			// * click, get the Start Date
			startDate = selected[1];
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("startDate in adapter",
					startDate);

			((FilterActivity) mContext).printSelectedDate(
					(day + "," + selected[1]), "startDate");

		} else if (date.equals("endDate")) {
			// * click, get the End Date
			if (firstTime == 1) {
				((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("firsttime",
						String.valueOf(firstTime));
				firstTime=0;
			}
			else{
				((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("firsttime",
						String.valueOf(firstTime));
				firstTime=1;
			}
			// Requires startDate to be set, either by an earlier start tap or by setStartDate,
			// because it is split without a null check.
			compareStartDateWithEndDate(startDate, selected[1]);
			((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("startDate & enddatedd",
					startDate + selected[1]);

			// The end date reaches FilterActivity only when it is not before the start date and
			// the range is no longer than 365 days.
			if (greaterStatus == false) {
				((FilterActivity) mContext).printSelectedDate(day + ","
						+ selected[1], "endDate");
				greaterStatus = false;
			}

		}
	}

	/**
	 * Set the default start date to two days ago and switch to end date selection
	 * 
	 * **/
	public void setStartDate() {
		// Produces the same "day month year" shape that the tag parsers split on spaces, for
		// example two days before today.
		SimpleDateFormat dateformat = new SimpleDateFormat("dd MMMM yyyy");
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.add(Calendar.DATE, -2);
		startDate = dateformat.format(calendar.getTime());
		date = "endDate";
	}

	/**
	 * Check that the End Date is not before the Start Date and that the
	 * range does not exceed 365 days
	 * 
	 * @param startdate
	 *            Start Date selected in Start Date Calendar
	 * @param enddate
	 *            End Date selected in End Calendar
	 * **/

	private void compareStartDateWithEndDate(String startdate, String enddate) {

		// Both strings are "day monthName year"; each month is turned into a 1-based index by the
		// same counting loop as compareDates.
		String[] startSelectedDate = startdate.split(" ");
		int orderIndex = 0;
		int startMonth = 0;
		int startDay = Integer.parseInt(startSelectedDate[0]);
		int startYear = Integer.parseInt(startSelectedDate[2]);
		for (int i = 0; i < AppConstants.mMonths.length; i++) {
			orderIndex++;
			if (startSelectedDate[1].equals(AppConstants.mMonths[i])) {
				startMonth = orderIndex;
				break;
			}
		}

		String[] endSelectedDate = enddate.split(" ");
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"selectedDate",
				endSelectedDate[0] + " " + endSelectedDate[1] + " "
						+ endSelectedDate[2]);
		int orderIndex1 = 0;
		int endMonth = 0;
		int endDay = Integer.parseInt(endSelectedDate[0]);
		for (int i = 0; i < AppConstants.mMonths.length; i++) {
			orderIndex1++;
			if (endSelectedDate[1].equals(AppConstants.mMonths[i])) {
				endMonth = orderIndex1;
				break;
			}
		}

		int endYear = Integer.parseInt(endSelectedDate[2]);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"StartDateComparison",
				String.valueOf(startDay) + String.valueOf(startMonth)+ String.valueOf(startYear));
		// Date takes a 0-based month.
		Date startDate = new Date(startYear,startMonth - 1,startDay);
		Date endDate = new Date(endYear,endMonth - 1,endDay);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog(
				"endDatecomparison",
				String.valueOf(endDay) + String.valueOf(endMonth)
						+ String.valueOf(endYear));

		// Dates built with the same year convention compare in the right order, even though
		// neither Date holds the real year.
		int compareResult = startDate.compareTo(endDate);
		// compareResult is 1 : start_date is after end_date
		// 0 : both date occur at the same time.
		// -1 : start_date is before end_date
		if (compareResult > 0) {
			// An end date before the start date sets the flag and opens the alert; an equal date
			// is accepted.
			greaterStatus = true;
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setMessage(mContext
					.getString(R.string.end_date_cannot_lesser_start_date));
			dialog.setPositiveButton("Ok",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Clears the highlight of the cell in mDateButton and keeps the
							// adapter in end-date mode.
							mDateButton.setBackgroundColor(Color.TRANSPARENT);
							date = "endDate";
							greaterStatus = true;
							notifyDataSetChanged();
						}
					});
			dialog.create();
			dialog.show();
		} else {
			greaterStatus = false;
		}

		long startTime = startDate.getTime();
		long endTime = endDate.getTime();
		long diffTime = startTime + endTime;
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("date sum", String.valueOf(diffTime) + null);
		// Milliseconds per day
		int diffDays = (int) ((endDate.getTime() - startDate.getTime()) / 86400000L);
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("date sumddd",
				String.valueOf(diffDays));

		// TO LIMIT ONLY ONE YEAR
		if (diffDays > 365) {
			// Example: from 1 Jan 2023 to 2 Jan 2024 is 366 days, which is more than 365, so the
			// range is refused even when the order is right.
			greaterStatus = true;
			showAlert(mContext
					.getString(R.string.date_range_cannot_exceed_365));
		}
	}

	@Override
	public void onClick(View v) {

		// In today mode only one cell stays highlighted: the today highlight and the previous
		// mDateButton are cleared before the tapped button takes its place.
		if (selectedStartDate == null) {
			if (initialView != null) {
				initialView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedDate = (String) v.getTag();
			mDateButton.setBackgroundColor(Color.TRANSPARENT);
			mDateButton = (Button) v;
			mDateButton.setBackgroundResource(R.drawable.calendarbuttonbg);
			checkDate(selectedDate);
		} else {
			// Tapping while choosing the start date of an existing range first calls
			// fragment.setText().
			if (date.equals("startDate")) {
				fragment.setText();
			}
			selectedDate = (String) v.getTag();

			// In range mode the tapped cell is highlighted, but earlier highlights are left in
			// place.
			v.setBackgroundResource(R.drawable.calendarbuttonbg);
			checkDate(selectedDate);
		}

	}

	/**
	 * Set the selected date to the Filter Activity
	 * 
	 * @param selectedDate
	 *            Selected date in Calendar
	 * **/
	private void checkDate(String selectedDate) {
		// Drops the position, so compareDates receives only "day month year".
		String[] currentdate = selectedDate.split("-");
		// check whether the date is same or Greater
		compareDates(currentdate[1]);
		// compareDates sets greaterStatus, and only a past date gets to printDate, which for end
		// dates runs its own checks.
		if (greaterStatus == false) {
			printDate(selectedDate);
			greaterStatus = false;
		}
	}
}
