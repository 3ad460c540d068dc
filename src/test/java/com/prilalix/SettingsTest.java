/*
 * Covers the settings entries, with a signed-in home from setUp. The account screen shows the spa
 * and user. Logout clears the token and stored records and opens login in a fresh task. About
 * shows its text.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.prilalix.activities.AboutActivity;
import com.prilalix.activities.AccountInfoActivity;
import com.prilalix.activities.HomeActivity;
import com.prilalix.activities.LoginActivity;
import com.prilalix.activities.SplashActivity;
import com.prilalix.helper.PrilaLixDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The settings entries, account and logout, and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final ExternalResource backend = backend();
    private HomeActivity home;

    @Before
    public void setUp() {
        home = home();
    }


    @Test
    public void logoutClearsTheAccountAndOpensLogin() throws Exception {
        // Opening history stores the three records, so logout has something to clear.
        click(home, R.id.historyTab);
        PrilaLixDatabase database = ((PrilaLix) app()).getDatabase();
        waitFor(() -> {
            try {
                return database.getRecords().size() == 3;
            } catch (Exception e) {
                // getRecords throws a checked exception, rethrown as an assertion failure so the
                // lambda compiles and the test stops.
                throw new AssertionError(e);
            }
        });
        click(home, R.id.settingsTab);
        click(home, R.id.account);
        AccountInfoActivity account = next(AccountInfoActivity.class);
        assertEquals("Harbor Day Spa", text(account, R.id.account_no));
        assertEquals(USER, text(account, R.id.username));

        click(account, R.id.logout_button);
        // Peeking leaves the intent in place, so next(LoginActivity.class) can still take it.
        Intent login = shadowOf(app()).peekNextStartedActivity();
        int clearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both flags must be set, so login starts a new task with the old one cleared.
        assertEquals(clearedTask, login.getFlags() & clearedTask);
        next(LoginActivity.class);
        assertNull(((PrilaLix) app()).getSharedPreferenceUtils().getSharedPreferenceValue(app().getString(R.string.token)));
        // Emptiness is polled, as the stored records may be cleared after login opens.
        waitFor(() -> {
            try {
                return database.getRecords().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A fresh start after logout lands on login again, not on the PIN screen.
        launch(SplashActivity.class);
        idleFor(Duration.ofSeconds(3));
        next(LoginActivity.class);
    }

    @Test
    public void aboutShowsTheAboutText() {
        click(home, R.id.settingsTab);
        click(home, R.id.about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("About", about.getActionBar().getTitle());
        assertTrue(text(about, R.id.about_text).startsWith("PrilaLix"));
        assertTrue(text(about, R.id.about_text).contains("Version 1.0"));
    }
}
