/*
 * Drives the History tab of HomeActivity against the backend, checking the redemption list, its
 * total and date range, the detail fragment, paging through the footer row, pull-to-refresh,
 * stored records shown offline, and the wider range used when recent days are empty. Each test
 * signs in through home() and then calls openHistory(). The paging tests start the backend on a
 * temp copy of the stub data with 55 rows added. redeemElsewhere changes the backend before a
 * refresh.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalix.activities.HomeActivity;
import com.prilalix.fragments.HistoryFragment;
import com.prilalix.fragments.RedemptionSummaryDetail;
import com.prilalix.model.History;
import com.prilalix.utils.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The redemption history, its paging, its detail screen and its stored records. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public final ExternalResource backend = backend();
    private HomeActivity home;


    /**
     * Waits for either the total or an alert, so it also returns when a load fails offline or
     * finds nothing; offline callers therefore check the adapter before counting.
     */
    private ListView openHistory() {
        click(home, R.id.historyTab);
        waitFor(() -> home.findViewById(R.id.totalAmount).isShown() || alert() != null);
        return home.findViewById(R.id.list);
    }

    /**
     * Formats the date a number of days back as MM/dd/yyyy, the form the range label uses; day(0)
     * is today and day(1) yesterday, in the default time zone.
     */
    private static String day(int daysBeforeToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBeforeToday);
        return new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
    }

    /**
     * The position must hold a record, not the footer row, or the cast to History fails.
     */
    private static String lastFour(ListView list, int position) {
        return ((History) list.getAdapter().getItem(position)).gcNumber;
    }

    @Test
    public void historyShowsYesterdayToTodayNewestFirstWithItsDetail() throws Exception {
        home = home();
        ListView list = openHistory();
        // The default data gives three records, newest first, totalling $230.00 from yesterday to
        // today.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1001", lastFour(list, 0));
        assertEquals("Amount Redeemed: $230.00", text(home, R.id.totalAmount));
        assertEquals(day(1) + " to " + day(0), text(home, R.id.dateRange));

        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(home.getPrilaLixFragment() instanceof RedemptionSummaryDetail);
        assertTrue(text(home, R.id.datetext).startsWith(day(1)));
        assertEquals("SpaWish", text(home, R.id.typetext));
        assertEquals("1019", text(home, R.id.lastfourdigittext));
        assertEquals("$120.00", text(home, R.id.valuehistorytext));
        assertEquals("$96.00", text(home, R.id.reimbursementamounttext));
        assertEquals("ACH", text(home, R.id.paymenttypetext));
        // Back returns to the list so row 0 can be opened; it is unpaid, so its payment date and
        // type rows are hidden.
        home.onBackPressed();
        idle();
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("Unpaid", text(home, R.id.paymentstatustext));
        assertEquals(View.GONE, home.findViewById(R.id.paymentdateview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.paymenttypeview).getVisibility());
    }

    /** Another device of the same business redeems a card at the backend. */
    private static void redeemElsewhere(String cardNumber, String value) throws Exception {
        // Builds the bundle the redeem form sends, with an empty PIN, and serialises it with the
        // app's own serializer so the body matches the app's.
        Bundle card = new Bundle();
        card.putString(AppConstants.CARD_NUMBER, cardNumber);
        card.putString(AppConstants.CARD_VALUE, value);
        card.putString(AppConstants.PIN_VALUE, "");
        PrilaLix prilaLix = (PrilaLix) app();
        // Posts outside the app's request queue, so the app sees the change only on its next load.
        HttpURLConnection post = (HttpURLConnection) new URL(
                prilaLix.getAppSettings().getUrlHelper().getValidateUrl()).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(
                prilaLix.getSerializerDeserializer().serializeRedeemInfo(card).getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<code>1051</code>"));
    }

    /** Starts the stand-in with 55 more redemptions of yesterday, 58 in the default range. */
    private static void startBackendWithFiftyFiveMore() throws Exception {
        List<String> data = new ArrayList<>(Files.readAllLines(Paths.get("stubs/backend-data.txt")));
        for (int i = 0; i < 55; i++) {
            // Card numbers run from 6006491000002010 to 6006491000002064; 55 rows of $10.00 add
            // $550 to the default $230, giving the $780.00 asserted below.
            data.add("redemption|101|1|60064910000020" + (10 + i) + "|1|10.00|8.00|Unpaid|-|-|$");
        }
        // A temp file leaves the stub data unchanged for other tests.
        Path file = Files.createTempFile("backend", ".txt");
        Files.write(file, data);
        startBackend(file);
    }

    @Test
    public void footerLoadsTheRecordsPastTheFirstFiftyAndPullToRefreshStartsAgain() throws Exception {
        startBackendWithFiftyFiveMore();
        home = home();
        ListView list = openHistory();
        assertEquals(51, list.getAdapter().getCount()); // 50 records and the footer
        // Position 50 is the footer; clicking it loads the remaining 8 records and removes the
        // footer.
        list.performItemClick(null, 50, 50);
        waitFor(() -> list.getAdapter().getCount() == 58);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("1001", lastFour(list, 0));
        assertEquals("Amount Redeemed: $780.00", text(home, R.id.totalAmount));

        // Adds $50.00 on the backend, so the reloaded total becomes 780 + 50 = 830.
        redeemElsewhere("6006491000000011", "50.00");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // Sets the spinner and calls onRefresh directly, as a swipe would.
        swipe.setRefreshing(true);
        ((HistoryFragment) home.getPrilaLixFragment()).onRefresh();
        waitFor(() -> text(home, R.id.totalAmount).equals("Amount Redeemed: $830.00"));
        // Refresh starts again from the first page: 50 of the 59 records plus the footer.
        assertEquals(51, list.getAdapter().getCount()); // the first 50 of 59 and the footer again
        // newest first; within the second the stand-in's record of today was made in, the two may swap
        assertTrue(lastFour(list, 0).equals("0011") || lastFour(list, 1).equals("0011"));
    }

    @Test
    public void storedRecordsShowWithoutNetworkAndPullToRefreshReloads() {
        home = home();
        openHistory();
        // Leaving the tab makes the next click load it again, this time offline.
        click(home, R.id.settingsTab);
        offline();
        ListView list = openHistory();
        assertEquals(home.getString(R.string.connection_error), alert());
        // The stored records fill the list after the connection alert, so the count is polled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Amount Redeemed: $230.00", text(home, R.id.totalAmount));
        assertEquals(day(1) + " to " + day(0), text(home, R.id.dateRange));
        closeAlert();

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        ((HistoryFragment) home.getPrilaLixFragment()).onRefresh();
        // Offline, a refresh alerts again and must also turn the spinner off.
        idle();
        assertEquals(home.getString(R.string.connection_error), alert());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void footerStillPagesWhenTheSummaryCannotBeAsked() throws Exception {
        startBackendWithFiftyFiveMore();
        home = home();
        // Clicked directly rather than through click(), so main looper tasks can be run one at a
        // time below.
        home.findViewById(R.id.historyTab).performClick();
        // Runs single tasks until the progress dialog shows the first page has been asked; the cap
        // of 100 makes a stuck test fail instead of looping.
        for (int task = 0; !progressShowing(); task++) { // until the first page is asked
            assertTrue(task < 100);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Going offline now lets the page already asked for arrive while the summary request
        // fails.
        offline();
        ListView list = home.findViewById(R.id.list);
        waitForAlert();
        assertEquals(home.getString(R.string.network_error_message), alert());
        assertEquals(51, list.getAdapter().getCount());
        closeAlert();
        // The footer then asks for the next page offline and gets the connection alert.
        list.performItemClick(null, 50, 50);
        idle();
        assertEquals(home.getString(R.string.connection_error), alert());
    }

    @Test
    public void noRedemptionsSinceYesterdayShowTheLastThreeMonths() {
        home = home("lake", "lake123");
        ListView list = openHistory();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1068", lastFour(list, 0));
        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);
        // The range starts three calendar months before today.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(threeMonthsAgo.getTime()) + " to " + day(0),
                text(home, R.id.dateRange));
    }

    @Test
    public void noRedemptionsInThreeMonthsAlertsOnce() throws Exception {
        home = home("quiet", "quiet123");
        openHistory();
        assertEquals("No redemption record(s) have been found for the last 3 months", alert());
        closeAlert();
        // Idling after closing gives a second alert the chance to appear; none may.
        idle();
        assertEquals(null, alert());
        assertFalse(home.findViewById(R.id.totalAmount).isShown());
    }
}
