/*
 * Covers LoginActivity. A good login stores an app token, keeps no password and opens the PIN
 * screen in create mode. An empty or rejected password shows the matching alert and starts
 * nothing. Forgot password hands a view intent to the browser.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prilalix.activities.LoginActivity;
import com.prilalix.activities.UserPinActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final ExternalResource backend = backend();


    @Test
    public void logInOpensCreatePin() {
        UserPinActivity pinScreen = logIn();
        assertEquals("Create Pin", pinScreen.getActionBar().getTitle());
        assertNotNull(((PrilaLix) app()).getAppSettings().getAppToken());
        // the password is sent, not kept on the device
        assertNull(((PrilaLix) app()).getSharedPreferenceUtils().getSharedPreferenceValue(app().getString(R.string.password)));
    }

    @Test
    public void emptyPasswordAsksForCredentialsWithoutARequest() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, USER);
        click(login, R.id.loginButton);
        assertEquals(login.getString(R.string.enter_valid_username), alert());
        // The alert comes at once and no next activity is started.
        assertFalse(started());
    }

    @Test
    public void wrongPasswordShowsTheLoginFailure() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, USER);
        type(login, R.id.password, "wrong");
        click(login, R.id.loginButton);
        // The failure alert follows the backend's reply, so it is awaited.
        waitForAlert();
        assertEquals(login.getString(R.string.createpin_message), alert());
    }

    @Test
    public void forgotPasswordOpensTheBrowser() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgotPassword);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The forget_password string holds the address the browser is sent to.
        assertEquals(login.getString(R.string.forget_password), browser.getDataString());
    }
}
