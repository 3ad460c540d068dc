/*
 * Lets the user narrow a list by date range, card number and one of three card brands, and returns
 * the choice with result code 1. setFields first restores an earlier choice from the launching
 * Intent. Clicks on the date label or arrow then add or remove a CalendarFragment in
 * calenderContainer, tracked by startDateStatus. printSelectedDate receives the picked start and
 * end dates, stores them as year-month-day strings and shows the formatted range in the label. The
 * filter button packs dates, card number and brand into the result Intent.
 */
package com.prilalix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.fragments.CalendarFragment;
import com.prilalix.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FilterActivity extends PrilaLixActivity implements OnClickListener {
    private Fragment mCalendarFragment;
    private TextView mStartDate;
    private ImageView mDeleteDate;
    /**
     * 1 while the calendar fragment is attached to calenderContainer, 0 while it is not.
     */
    private int startDateStatus = 0;
    private TextView mPrilalixCheck;
    private TextView mSpawishCheck;
    private TextView mWellnessCheck;
    private EditText mGcValue;
    /**
     * Brand sent back as CARD_BRAND: "1", "2" or "3", matching the checkmarked view.
     */
    private String cardBrand = "1";
    /**
     * Picked or restored dates as year-month-day strings, later split and parsed by formatDate.
     * They are null when no range is chosen.
     */
    private String selectedStartDate;
    private String selectedEndDate;
    /**
     * Set once an end date is picked here and cleared when the range is deleted.
     * startDateClickAction uses it to decide whether to pass dates to the calendar.
     */
    private boolean selected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitle(AppConstants.FILTER);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        // The first brand is checkmarked before setFields, so a missing brand extra leaves that
        // default.
        mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
        mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        Intent intent = getIntent();

        // setFields needs the views from initViews. Its Intent must carry FROM_HISTORY, because
        // that value is compared without a null check.
        setFields(intent);

        mPrilalixCheck.setOnClickListener(this);
        mSpawishCheck.setOnClickListener(this);
        mWellnessCheck.setOnClickListener(this);

        mDeleteDate.setOnClickListener(this);
        findViewById(R.id.startDate).setOnClickListener(this);
        findViewById(R.id.filterButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startDate:
                startDateClickAction();
                break;
            case R.id.deleteDate:
                dropDownButtonClickAction();
                break;
            case R.id.spafindercheck:
                cardBrand = "1";
                mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
                mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.spawishcheck:
                cardBrand = "2";
                mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
                mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.wellnesscheck:
                cardBrand = "3";
                mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
                mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.filterButton:
                filterButtonClickAction();
                break;
        }
    }

    private void initViews() {
        mStartDate = (TextView) findViewById(R.id.startDate);
        mDeleteDate = (ImageView) findViewById(R.id.deleteDate);
        mPrilalixCheck = (TextView) findViewById(R.id.spafindercheck);
        mSpawishCheck = (TextView) findViewById(R.id.spawishcheck);
        mWellnessCheck = (TextView) findViewById(R.id.wellnesscheck);
        mGcValue = (EditText) findViewById(R.id.gcValue);
    }

    /**
     * With the "Start & End Date" label the arrow only toggles the calendar. Once a range is
     * shown, the same icon acts as delete: the label goes back to the startAndEndDate string, the
     * dates and selected are cleared, and the calendar is toggled too.
     */
    private void dropDownButtonClickAction() {
        // A new fragment is created on every click, but only addFragment uses it. removeFragment
        // finds the attached one by tag.
        mCalendarFragment = new CalendarFragment();
        if (mStartDate.getText().equals("Start & End Date")) {
            if (startDateStatus == 1) {
                startDateStatus = 0;
                removeFragment();
                mDeleteDate.setImageResource(R.drawable.down_arrow);
            } else if (startDateStatus == 0) {

                mDeleteDate.setImageResource(R.drawable.up_arrow);
                addFragment();
                startDateStatus = 1;
            }
        } else {
            mStartDate.setText(R.string.startAndEndDate);
            selectedStartDate = null;
            selectedEndDate = null;
            selected = false;
            if (startDateStatus == 0) {
                addFragment();
                startDateStatus = 1;
                mDeleteDate.setImageResource(R.drawable.up_arrow);
            } else if (startDateStatus == 1) {
                startDateStatus = 0;
                mDeleteDate.setImageResource(R.drawable.down_arrow);
                removeFragment();
            }
        }
    }

    private void filterButtonClickAction() {
        Intent intent = new Intent();
        // The alert appears only when the date label is the default and the card number is empty.
        // Either a range or a number alone is enough to filter.
        if ((mStartDate.getText().toString().equals("Start & End Date"))
                && (mGcValue.getText().toString().equals(""))) {
            showAlert("", getString(R.string.please_enter_start_end_date), "");
        } else {
            // With a range shown, the stored year-month-day strings are sent rather than the label
            // text. Without one, empty strings go out, and setFields treats those as no range on
            // the next open.
            if (!mStartDate.getText().toString().equals("Start & End Date")) {
                String[] date = mStartDate.getText().toString().split(" to ");
                if (date != null) {
                    getLogUtils().errorLog("StartDate & EndDate", mStartDate.getText().toString());
                    intent.putExtra(AppConstants.START_DATE, selectedStartDate);
                    intent.putExtra(AppConstants.END_DATE, selectedEndDate);
                }
            } else {
                intent.putExtra(AppConstants.START_DATE, "");
                intent.putExtra(AppConstants.END_DATE, "");
            }
            getLogUtils().errorLog("filterActivity", mGcValue.getText().toString());
            // Text equal to the enterCardNumber string counts as no card number and is sent empty.
            if (!mGcValue.getText().toString().equals(getString(R.string.enterCardNumber))) {
                intent.putExtra("GcNumber", mGcValue.getText().toString());
            } else {
                intent.putExtra("GcNumber", "");
            }
            intent.putExtra(AppConstants.CARD_BRAND, cardBrand);
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Toggles the calendar from the date label. When opening with a range shown, the icon becomes
     * the delete icon and the range is given to the new fragment before it is added.
     */
    private void startDateClickAction() {
        mCalendarFragment = new CalendarFragment();
        if (startDateStatus == 0) {
            if (mStartDate.getText().equals("Start & End Date")) {
                mDeleteDate.setImageResource(R.drawable.up_arrow);
            } else {
                // Arguments are passed when selected is true or both dates are non-null. A range
                // restored by setFields has selected false but both dates set, so it is passed
                // too.
                if (!(selectedStartDate == null && !selected) && !(selectedEndDate == null && !selected)) {
                    setFragmentArguments(selectedStartDate, selectedEndDate);
                }
                mDeleteDate.setImageResource(R.drawable.button_delete);
            }
            addFragment();
            startDateStatus = 1;
        } else if (startDateStatus == 1) {
            if (mStartDate.getText().equals("Start & End Date")) {
                mDeleteDate.setImageResource(R.drawable.down_arrow);
            } else {
                mDeleteDate.setImageResource(R.drawable.button_delete);
            }
            getLogUtils().errorLog("startDateStatus in else", String.valueOf(startDateStatus));
            startDateStatus = 0;
            removeFragment();
        }
    }

    /**
     * Must run on mCalendarFragment before addFragment commits it, because the arguments go to
     * that instance.
     */
    public void setFragmentArguments(String startDate, String endDate) {
        Bundle date = new Bundle();
        date.putString(AppConstants.START_DATE, startDate);
        date.putString(AppConstants.END_DATE, endDate);
        date.putInt(AppConstants.START_COUNT, 0);
        mCalendarFragment.setArguments(date);
    }

    /**
     * replace keeps at most one fragment in the container, and CALENDAR_TAG lets removeFragment
     * and printSelectedDate find it.
     */
    public void addFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.calenderContainer, mCalendarFragment, AppConstants.CALENDAR_TAG)
                .commit();
    }

    public void removeFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(AppConstants.CALENDAR_TAG);
        getSupportFragmentManager().beginTransaction().remove(frag).commit();
    }

    /**
     * Takes a picked date whose text after the first comma holds day, month name and year
     * separated by spaces, and rebuilds it as year-month-day. For startDate it asks the calendar
     * to pick an end date and stores the start. For endDate it closes the calendar and shows the
     * range in the label.
     */
    public void printSelectedDate(String dates, String dateId) {
        String[] dayAndDate = dates.split(",");
        String month;
        String value = dayAndDate[1];
        String[] date = value.split(" ");
        int pos = 0;
        getLogUtils().errorLog("month", date[1]);
        // A day found in AppConstants.mDate gets a leading zero.
        for (int i = 0; i < AppConstants.mDate.length; i++) {
            if (date[0].equalsIgnoreCase(AppConstants.mDate[i])) {
                date[0] = "0" + date[0];
                break;
            }
        }
        // pos counts up before each comparison, so a month at index 2 gives pos 3, padded below to
        // "03". A month not found leaves pos equal to mMonths.length.
        for (int i = 0; i < AppConstants.mMonths.length; i++) {
            pos += 1;
            if (date[1].equalsIgnoreCase(AppConstants.mMonths[i])) {
                break;
            }
        }
        if (pos < 10) {
            month = "0" + String.valueOf(pos);
        } else {
            month = String.valueOf(pos);
        }
        if (dateId.equals("startDate")) {
            getLogUtils().errorLog("filterActivity", "insideStartDate");
            CalendarFragment frag = (CalendarFragment) getSupportFragmentManager()
                    .findFragmentByTag(AppConstants.CALENDAR_TAG);
            frag.selectEndDate();
            selectedStartDate = date[2] + "-" + month + "-" + date[0];
        } else if (dateId.equals("endDate")) {
            // selectedStartDate must already hold a date here, since it is split to build the
            // label.
            startDateStatus = 0;
            Fragment frag = getSupportFragmentManager().findFragmentByTag(AppConstants.CALENDAR_TAG);
            getSupportFragmentManager().beginTransaction().remove(frag).commit();
            selectedEndDate = date[2] + "-" + month + "-" + date[0];
            mDeleteDate.setImageResource(R.drawable.button_delete);
            mStartDate.setText(formatDate(selectedStartDate.split("-")) + " to " + formatDate(selectedEndDate.split("-")));
            selected = true;
        }
    }

    /**
     * Splits out year, month and day and sets them on a Calendar, with the month lowered by one
     * because Calendar months start at zero (part "03" becomes MONTH 2). The result is formatted
     * with the date_format string resource.
     */
    private String formatDate(String[] date) {
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int dates = Integer.parseInt(date[2]);
        getLogUtils().errorLog("Date", date[0] + "-" + date[1] + "-" + date[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, dates);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PrilaLix.getAppContext()
                .getResources().getString(R.string.date_format));
        return simpleDateFormat.format(calendar.getTime());
    }

    public void setSelectedStartDate(String date) {
        selectedStartDate = date;
    }

    /**
     * Restores a previous filter passed in by the caller. FROM_HISTORY equal to YES opens the
     * calendar at once; commitAllowingStateLoss lets that add go through even after state was
     * saved.
     */
    public void setFields(Intent fields) {
        if (fields.getStringExtra(AppConstants.FROM_HISTORY).equals(AppConstants.YES)) {
            startDateStatus = 1;
            mCalendarFragment = new CalendarFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.calenderContainer, mCalendarFragment, AppConstants.CALENDAR_TAG)
                    .commitAllowingStateLoss();
            mDeleteDate.setImageResource(R.drawable.up_arrow);
        }
        // Both date extras must be present to restore a range. Empty strings, as sent by
        // filterButtonClickAction with no range, leave the default label and null dates.
        if ((fields.getStringExtra(AppConstants.START_DATE) != null) && (fields.getStringExtra(AppConstants.END_DATE) != null)) {
            startDateStatus = 0;
            if (mStartDate.getText().equals(" to ")) {
                mStartDate.setText("Start & End Date");
            } else if (!fields.getStringExtra(AppConstants.START_DATE).equals("") && !fields.getStringExtra(AppConstants.END_DATE).equals("")) {
                mStartDate.setText(formatDate(fields.getStringExtra(AppConstants.START_DATE).split("-")) +
                        " to " + formatDate(fields.getStringExtra(AppConstants.END_DATE).split("-")));
                mDeleteDate.setImageResource(R.drawable.button_delete);
                selectedStartDate = fields.getStringExtra(AppConstants.START_DATE);
                selectedEndDate = fields.getStringExtra(AppConstants.END_DATE);
            }
        }
        // A restored card number is put back into the edit text as it came.
        if (fields.getStringExtra("GcNumber") != null) {
            mGcValue.setText(fields.getStringExtra("GcNumber"));
        }
        // Only "1", "2" and "3" move the checkmark and set the brand sent back. Any other value
        // leaves the default on the first brand.
        if (fields.getStringExtra(AppConstants.CARD_BRAND) != null) {
            if (fields.getStringExtra(AppConstants.CARD_BRAND).equals("1")) {
                mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
                mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (fields.getStringExtra(AppConstants.CARD_BRAND).equals("2")) {
                cardBrand = "2";
                mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
                mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (fields.getStringExtra(AppConstants.CARD_BRAND).equals("3")) {
                cardBrand = "3";
                mWellnessCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmarkicon, 0);
                mPrilalixCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSpawishCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
