/*
 * Covers UserPinActivity in its three modes. Creating a PIN after login stores it and fetches the
 * spa before home opens. After a restart, enter mode refuses a wrong PIN and accepts the stored
 * one, and short PINs are refused. Change mode, opened from settings, replaces the stored PIN.
 * setUp reads the Global settings from the application Robolectric creates for each test.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilalix.activities.HomeActivity;
import com.prilalix.activities.SplashActivity;
import com.prilalix.activities.UserPinActivity;
import com.prilalix.utils.Global;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Create, enter and change the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    @Rule
    public final ExternalResource backend = backend();
    private Global settings;

    @Before
    public void setUp() {
        settings = ((PrilaLix) app()).getAppSettings();
    }


    /**
     * Relaunches the splash and lets its 3-second delay pass; with a PIN stored, this leads to the
     * PIN screen.
     */
    private UserPinActivity restart() {
        launch(SplashActivity.class);
        idleFor(Duration.ofSeconds(3));
        return next(UserPinActivity.class);
    }

    @Test
    public void createdPinFetchesTheSpaAndOpensHome() {
        home();
        assertEquals(PIN, settings.getUserPin());
        // Spa id 101 and its name come from the backend's default data.
        assertEquals(101, settings.getSpaId());
        assertEquals("Harbor Day Spa", settings.getSpaName());
    }

    @Test
    public void enterPinRefusesAWrongPinAndAcceptsTheRightOne() {
        home();
        UserPinActivity pinScreen = restart();
        // A wrong PIN alerts and starts nothing; the right one starts HomeActivity asynchronously,
        // hence the wait below.
        enterPin(pinScreen, "1111");
        assertEquals(pinScreen.getString(R.string.wrong_pin), alert());
        assertFalse(started());
        closeAlert();
        enterPin(pinScreen, PIN);
        waitFor(AppDriver::started);
        next(HomeActivity.class);
    }

    @Test
    public void fewerThanFourDigitsAskForAValidPin() {
        UserPinActivity pinScreen = logIn();
        enterPin(pinScreen, "123");
        assertEquals(pinScreen.getString(R.string.enter_valid_pin), alert());
        assertFalse(started());
    }

    @Test
    public void changedPinReplacesTheOldOne() {
        HomeActivity home = home();
        click(home, R.id.settingsTab);
        click(home, R.id.changePin);
        UserPinActivity change = next(UserPinActivity.class);
        assertEquals("Change Pin", change.getActionBar().getTitle());
        assertTrue((change.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        enterPin(change, "1357");
        assertEquals(change.getString(R.string.pin_successfully_changed), alert());
        closeAlert();
        // Closing the success alert finishes the change screen.
        assertTrue(change.isFinishing());

        // After a restart the old PIN no longer works and the new one does.
        UserPinActivity pinScreen = restart();
        enterPin(pinScreen, PIN);
        assertEquals(pinScreen.getString(R.string.wrong_pin), alert());
        closeAlert();
        enterPin(pinScreen, "1357");
        waitFor(AppDriver::started);
        next(HomeActivity.class);
    }
}
