/*
 * Drives the validate and redeem flow on home's pager using the backend's default cards.
 * Validating shows the balance and moves to the redeem page, and redeeming shows
 * CardRedeemFragment; repeat, unknown and PIN cards each get their own alert. Form rules alert
 * before any request. One test sends requests straight through VolleyHelper to check that answered
 * requests raise no later timeout and that emptying the queue stops dispatcher threads. setUp
 * signs in and opens the Validate page for every test.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.prilalix.activities.HomeActivity;
import com.prilalix.fragments.CardRedeemFragment;
import com.prilalix.fragments.ValidateAndRedeemFragment;
import com.prilalix.helper.VolleyHelper;
import com.prilalix.utils.AppConstants;
import com.prilalix.utils.PrilaLixStringRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Validate a card, redeem it, and the card-redeemed screen. */
@RunWith(RobolectricTestRunner.class)
public class ValidateRedeemTest {
    @Rule
    public final ExternalResource backend = backend();
    /**
     * A default-data card that needs no PIN and can be redeemed once.
     */
    private static final String CARD = "6006491000000011";
    private HomeActivity home;

    @Before
    public void setUp() {
        home = home();
        openValidatePage(home);
    }


    /**
     * Types all three fields and presses validate; tests pass an empty string for any field they
     * leave blank.
     */
    private void validate(String card, String value, String pin) {
        type(home, R.id.giftCardNumber, card);
        type(home, R.id.validate_value, value);
        type(home, R.id.pin, pin);
        click(home, R.id.validateButton);
    }

    /**
     * Pager pages: 0 Select Type, 1 Validate, 2 Redeem.
     */
    private int page() {
        return ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void validatedCardIsRedeemed() {
        validate(CARD, "50", "");
        waitForAlert();
        assertEquals("$50.00", alert());
        // The title is read from the dialog that the app's dialog fragment shows.
        TextView title = ((PrilaLix) app()).getDialogFragment().getDialog().findViewById(R.id.dialogTitle);
        assertEquals(home.getString(R.string.active_balance), title.getText().toString());
        closeAlert();
        // Closing the balance alert moves to the redeem page with the card and value carried over;
        // the PIN row is hidden since no PIN was given.
        assertEquals(2, page());
        assertEquals(CARD, text(home, R.id.redeemgiftCardNumber));
        assertEquals("50", text(home, R.id.redeemvalue));
        assertEquals(View.GONE, home.findViewById(R.id.redeemPinView).getVisibility());

        click(home, R.id.redeemButton);
        waitForAlert();
        assertEquals("Congratulations, card/certificate " + CARD + " for $50.00 has been successfully "
                + "redeemed to your account. Thank you!", alert());
        closeAlert();
        assertTrue(home.getPrilaLixFragment() instanceof CardRedeemFragment);
        assertEquals(CARD, text(home, R.id.cardRedeemGiftCardNumber));
        assertEquals("50", text(home, R.id.cardRedeemValue));
        assertEquals(View.GONE, home.findViewById(R.id.cardRedeemPinLayout).getVisibility());

        // Returns to the pager; validating the same card again is refused as already redeemed.
        click(home, R.id.cardRedeemButton);
        assertTrue(home.getPrilaLixFragment() instanceof ValidateAndRedeemFragment);
        openValidatePage(home);
        validate(CARD, "50", "");
        waitForAlert();
        assertTrue(alert(), alert().contains("was previously redeemed and cannot be redeemed again"));
    }

    @Test
    public void redeemWithoutNetworkClosesItsProgress() {
        validate(CARD, "50", "");
        waitForAlert();
        closeAlert();
        // Offline before redeeming, the network alert shows at once and the progress dialog must
        // be gone too.
        offline();
        click(home, R.id.redeemButton);
        assertEquals(home.getString(R.string.network_error_message), alert());
        assertFalse(progressShowing());
    }

    /**
     * Counts live threads that are Volley NetworkDispatchers, which a running request queue uses.
     */
    private static long liveDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void answeredRequestsGetNoLateTimeoutAndAnEmptiedQueueStopsItsThreads() {
        PrilaLix prilaLix = (PrilaLix) app();
        VolleyHelper volley = prilaLix.getVolleyHelper();
        Bundle card = new Bundle();
        card.putString(AppConstants.CARD_NUMBER, CARD);
        card.putString(AppConstants.CARD_VALUE, "50");
        card.putString(AppConstants.PIN_VALUE, "");
        List<String> answers = new ArrayList<>();
        List<VolleyError> errors = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two validate requests go straight into the queue, bypassing the fragments.
            assertTrue(volley.addToRequestQueue(new PrilaLixStringRequest(Request.Method.POST,
                    prilaLix.getAppSettings().getUrlHelper().getValidateUrl(), answers::add, errors::add,
                    prilaLix.getSerializerDeserializer().serializeValidateInfo(card))));
        }
        waitFor(() -> answers.size() == 2);
        // Advancing the clock 31 s lets any timeout still set for the answered requests fire; none
        // may reach the error list.
        idleFor(Duration.ofSeconds(31));
        assertEquals(0, errors.size());

        long running = liveDispatchers();
        // Gets the queue and empties it three times in a row, then waits until fewer dispatcher
        // threads are alive than before.
        for (int i = 0; i < 3; i++) {
            volley.getRequestQueue();
            volley.emptyQueue("");
        }
        waitFor(() -> liveDispatchers() < running);
    }

    @Test
    public void formRulesAlertBeforeAnyRequest() {
        // Each rule alerts at once, so nothing is awaited: no card number, no value without a PIN,
        // a non-numeric value beside an 8-digit PIN, and letters in the card number.
        validate("", "50", "");
        assertEquals(home.getString(R.string.please_enter_valid_gift_card), alert());
        closeAlert();
        validate(CARD, "", "");
        assertEquals(home.getString(R.string.please_enter_pin_value), alert());
        closeAlert();
        validate(CARD, "abc", "12345678");
        assertEquals(home.getString(R.string.please_enter_valid_pin_value), alert());
        closeAlert();
        validate("12ab", "50", "");
        assertEquals(home.getString(R.string.please_enter_valid_gift_card), alert());
    }

    @Test
    public void unknownCardShowsItsNumber() {
        validate("6006491999999999", "20", "");
        waitForAlert();
        // The reply echoes the card number and the value as 20.00, and the pager stays on
        // Validate.
        assertTrue(alert(), alert().startsWith("Card/certificate number 6006491999999999 for 20.00 is not recognized"));
        assertEquals(1, page());
    }

    @Test
    public void pinCardNeedsItsPinAndRedeemsWithIt() {
        validate("6006491000000029", "100", "");
        waitForAlert();
        assertTrue(alert(), alert().contains("requires entry of a pin"));
        closeAlert();
        // With a PIN and no value, the redeem page hides the value row and shows the PIN.
        validate("6006491000000029", "", "4321");
        waitForAlert();
        closeAlert();
        assertEquals(View.GONE, home.findViewById(R.id.redeemValueView).getVisibility());
        assertEquals("4321", text(home, R.id.redeempin));
        // Cancel returns to the first pager page.
        click(home, R.id.cancelButton);
        assertTrue(home.getPrilaLixFragment() instanceof ValidateAndRedeemFragment);
        assertEquals(0, page());
    }

    @Test
    public void secondRedeemShowsTheEarlierRedemption() {
        validate("6006491000000045", "75", "");
        waitForAlert();
        closeAlert();
        click(home, R.id.redeemButton);
        waitForAlert();
        closeAlert();
        // Back from CardRedeemFragment returns to the pager, still on the redeem page.
        home.onBackPressed();
        idle();
        assertEquals(2, page());
        click(home, R.id.redeemButton);
        waitForAlert();
        // The earlier redemption is dated today in MM/dd/yyyy, and $75.00 was credited as $60.00,
        // the same 80% that HistoryTest shows as $96.00 for $120.00.
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        assertEquals("Card/certificate number 6006491000000045 for $75.00 was previously redeemed by your "
                + "business on " + today + " and the funds ($60.00) have already been credited to your account.",
                alert());
    }
}
