/*
 * Tests the history filter screen and its calendar. setUp logs in, opens History, waits for its
 * total to show, opens the filter and taps the start date to bring up the calendar. pick and cell
 * walk the calendar to a day's month with the previous and next buttons, then find the day's cell
 * by the date text after the dash in its tag. calendarAlert reads and dismisses the calendar's
 * latest refusal. All days are counted from today, so the tests hold whatever day they run on.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalix.activities.FilterActivity;
import com.prilalix.activities.HomeActivity;
import com.prilalix.model.History;
import com.prilalix.utils.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The history filter with its calendar. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    @Rule
    public final ExternalResource backend = backend();
    private HomeActivity home;
    private FilterActivity filter;

    @Before
    public void setUp() {
        home = home();
        click(home, R.id.historyTab);
        // The total line shows once History has loaded, so the filter opens over a filled list.
        waitFor(() -> home.findViewById(R.id.totalAmount).isShown());
        click(home, R.id.filtericon);
        filter = next(FilterActivity.class);
        click(filter, R.id.startDate);
    }


    /** Taps a day of the calendar, moving it to that day's month first. */
    private void pick(LocalDate day) {
        click(cell(day));
    }

    /** The calendar's cell of a day, moving the calendar to that day's month first. */
    private View cell(LocalDate day) {
        // The header, in "MMMM yyyy" form, gives the shown month, from which the taps to the
        // target month are counted.
        YearMonth shown = YearMonth.parse(((TextView) filter.findViewById(R.id.currentMonth)).getText(),
                DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        // One tap per month, back and then forward; at most one of the two loops runs, since a
        // month cannot be both after and before the target.
        for (; shown.isAfter(YearMonth.from(day)); shown = shown.minusMonths(1)) {
            click(filter, R.id.previous);
        }
        for (; shown.isBefore(YearMonth.from(day)); shown = shown.plusMonths(1)) {
            click(filter, R.id.next);
        }
        // Builds the cell's date text: the day without a leading zero, the full English month name
        // and the year, separated by spaces.
        String label = day.getDayOfMonth() + " " + day.getMonth().getDisplayName(java.time.format.TextStyle.FULL,
                Locale.US) + " " + day.getYear();
        GridView grid = filter.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            String tag = (String) grid.getChildAt(i).getTag();
            // Only the text after the first dash is compared; whatever comes before it in the tag
            // is ignored.
            if (tag.substring(tag.indexOf('-') + 1).equals(label)) {
                return grid.getChildAt(i);
            }
        }
        // Reached when no cell of the shown grid carries the day's text.
        throw new AssertionError("no cell " + label);
    }

    private static String calendarAlert() {
        // Takes the latest alert's message, then presses its positive button and idles, so the
        // calendar is free for the next tap.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    private static String label(LocalDate day) {
        // The form the filter writes its range in: two-digit month and day and four-digit year.
        return day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** How many cells of the shown month carry the highlight of today or of a tapped day. */
    private long highlighted() {
        GridView grid = filter.findViewById(R.id.grid);
        long count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A BitmapDrawable background marks a highlighted cell; any other background, or none,
            // counts as plain.
            count += grid.getChildAt(i).getBackground() instanceof BitmapDrawable ? 1 : 0;
        }
        return count;
    }

    @Test
    public void filteredHistoryShowsTheMatchesAndDeleteRestoresTheStoredRecords() {
        LocalDate today = LocalDate.now();
        // Two past days picked in order become the start and end of the range, shown as "start to
        // end".
        pick(today.minusDays(10));
        pick(today.minusDays(1));
        assertEquals(label(today.minusDays(10)) + " to " + label(today.minusDays(1)),
                ((TextView) filter.findViewById(R.id.startDate)).getText().toString());
        // The range is combined with the brand check box and a card number, so that of the three
        // records only the one with card 1019 matches.
        click(filter, R.id.spawishcheck);
        type(filter, R.id.gcValue, "1019");
        click(filter, R.id.filterButton);
        returnResult(filter, home);

        ListView list = home.findViewById(R.id.list);
        TextView total = home.findViewById(R.id.totalAmount);
        // The filtered list arrives asynchronously; the total line changing to the match's amount
        // shows the answer is in.
        waitFor(() -> total.getText().toString().equals("Amount Redeemed: $120.00"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1019", ((History) list.getAdapter().getItem(0)).gcNumber);
        assertEquals(View.VISIBLE, home.findViewById(R.id.delete_button).getVisibility());
        assertEquals(label(today.minusDays(10)) + " to " + label(today.minusDays(1)),
                ((TextView) home.findViewById(R.id.dateRange)).getText().toString());

        // the filter opens again with the range, card and brand in force
        click(home, R.id.filtericon);
        filter = next(FilterActivity.class);
        click(filter, R.id.startDate);
        // Even with the earlier range in force, the reopened calendar still refuses today and
        // leaves its cell unhighlighted.
        View todaysCell = cell(today);
        click(todaysCell);
        assertEquals(filter.getString(R.string.start_date_must_before_current_date), calendarAlert());
        assertFalse(todaysCell.getBackground() instanceof BitmapDrawable);
        click(filter, R.id.filterButton);
        // The brand checked in the first round is still set in the reopened filter's result.
        assertEquals("2", shadowOf(filter).getResultIntent().getStringExtra(AppConstants.CARD_BRAND));

        // Delete drops the filter: the list reloads to the three unfiltered records and the delete
        // button hides again.
        click(home, R.id.delete_button);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.delete_button).getVisibility());
    }

    @Test
    public void calendarRefusesTodayFutureBackwardAndLongRanges() {
        LocalDate today = LocalDate.now();
        // Today cannot be a start day.
        pick(today);
        assertEquals(filter.getString(R.string.start_date_must_before_current_date), calendarAlert());
        // The fifteenth of next month always lies in the future.
        pick(today.plusMonths(1).withDayOfMonth(15));
        assertEquals(filter.getString(R.string.startdate_greater_currentdate), calendarAlert());
        // From 400 days back to yesterday spans 399 days, over the 365-day limit, so the end is
        // refused.
        pick(today.minusDays(400));
        pick(today.minusDays(1));
        assertEquals(filter.getString(R.string.date_range_cannot_exceed_365), calendarAlert());
        // The start picked at 400 days back still holds, so 500 days back as the end falls before
        // it.
        pick(today.minusDays(500));
        assertEquals(filter.getString(R.string.end_date_cannot_lesser_start_date), calendarAlert());
        // After every refusal the field still shows its prompt, so no range was taken.
        assertEquals(filter.getString(R.string.startAndEndDate),
                ((TextView) filter.findViewById(R.id.startDate)).getText().toString());
    }

    @Test
    public void rangeOverTheEndOfAMonthIsTaken() {
        // The last day of January of last year and the first of February cross a month end in a
        // one-day range that lies wholly in the past.
        LocalDate lastJanuary = LocalDate.now().minusYears(1).withMonth(1).withDayOfMonth(31);
        pick(lastJanuary);
        pick(lastJanuary.plusDays(1));
        assertEquals(label(lastJanuary) + " to " + label(lastJanuary.plusDays(1)),
                ((TextView) filter.findViewById(R.id.startDate)).getText().toString());
    }

    @Test
    public void greyDaysAfterTheMonthBelongToTheNextMonthAndOnlyTodayIsMarked() {
        GridView grid = filter.findViewById(R.id.grid);
        DateTimeFormatter cell = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.US);
        // For the current month and the next two: only the current month highlights one cell
        // (today), and the grid's last cell is either the month's last day or a grey day from the
        // following month.
        for (int month = 0; month < 3; month++) {
            assertEquals(month == 0 ? 1 : 0, highlighted());
            YearMonth shown = YearMonth.parse(((TextView) filter.findViewById(R.id.currentMonth)).getText(),
                    DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
            String tag = (String) grid.getChildAt(grid.getChildCount() - 1).getTag();
            LocalDate last = LocalDate.parse(tag.substring(tag.indexOf('-') + 1), cell);
            assertTrue(tag, last.equals(shown.atEndOfMonth()) || YearMonth.from(last).equals(shown.plusMonths(1)));
            click(filter, R.id.next);
        }
    }

    @Test
    public void filterWithoutRangeOrCardIsRefused() {
        click(filter, R.id.filterButton);
        // With neither a range nor a card, the app's own alert asks for dates and the filter stays
        // open.
        assertEquals(filter.getString(R.string.please_enter_start_end_date), alert());
        assertTrue(!filter.isFinishing());
    }
}
