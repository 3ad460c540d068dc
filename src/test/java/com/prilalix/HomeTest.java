/*
 * Checks HomeActivity's navigation with a signed-in home from home(). The validate-and-redeem
 * pager shows as three custom action bar tabs, and the bottom tabs swap the current fragment and
 * the action bar mode. Up and back step the pager back to page 0 before back finishes the
 * activity.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prilalix.activities.HomeActivity;
import com.prilalix.fragments.HistoryFragment;
import com.prilalix.fragments.SettingsFragment;
import com.prilalix.fragments.ValidateAndRedeemFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Home's bottom tabs and the validate-and-redeem pager with its action bar tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final ExternalResource backend = backend();


    @Test
    public void pagerShowsItsThreePagesAsActionBarTabs() {
        HomeActivity home = home();
        ActionBar bar = home.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(3, bar.getTabCount());
        String[] titles = {"Select Type", "Validate", "Redeem"};
        for (int i = 0; i < 3; i++) {
            // The titles are in each tab's custom view, so they are read from its tabTitle
            // TextView rather than the tab's own text.
            TextView title = bar.getTabAt(i).getCustomView().findViewById(R.id.tabTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(0, bar.getSelectedNavigationIndex());
    }

    @Test
    public void bottomTabsSwitchTheScreens() {
        HomeActivity home = home();
        click(home, R.id.historyTab);
        assertTrue(home.getPrilaLixFragment() instanceof HistoryFragment);
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, home.getActionBar().getNavigationMode());
        // Waits for the history total so the history screen has loaded before the tab is switched
        // again.
        waitFor(() -> home.findViewById(R.id.totalAmount).isShown());
        click(home, R.id.settingsTab);
        assertTrue(home.getPrilaLixFragment() instanceof SettingsFragment);
        assertEquals("Settings", home.getActionBar().getTitle());
        click(home, R.id.validateTab);
        assertTrue(home.getPrilaLixFragment() instanceof ValidateAndRedeemFragment);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, home.getActionBar().getNavigationMode());
    }

    @Test
    public void backAndUpStepThroughThePagerThenClose() {
        HomeActivity home = home();
        // Moves the pager to page 1, the Validate page, with an empty card number field.
        openValidatePage(home);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("", ((TextView) home.findViewById(R.id.giftCardNumber)).getText().toString());
        // Up is handled (returns true) and steps the pager back one page.
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        // Back on page 0 has no page left to step to, so it finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
