/*
 * Checks what the splash opens after its 3-second delay: login when nothing is stored, or the PIN
 * screen in enter mode once a PIN is stored.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.prilalix.activities.LoginActivity;
import com.prilalix.activities.SplashActivity;
import com.prilalix.activities.UserPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher activity shows the splash, then the login or the PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartOpensLoginAfterTheSplash() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(R.id.splashLogo, splash.findViewById(R.id.splashLogo).getId());
        // At 2.9 s nothing has started; the further 0.1 s reaching 3 s starts login, pinning the
        // delay between the two.
        idleFor(Duration.ofMillis(2900));
        assertFalse(started());
        idleFor(Duration.ofMillis(100));
        next(LoginActivity.class);
    }

    @Test
    public void storedPinOpensThePinScreenInEnterPinMode() {
        ((PrilaLix) app()).getAppSettings().setUserPin(PIN);
        launch(SplashActivity.class);
        idleFor(Duration.ofSeconds(3));
        UserPinActivity pinScreen = next(UserPinActivity.class);
        assertEquals("Enter Pin", pinScreen.getActionBar().getTitle());
        assertEquals(pinScreen.getString(R.string.enter_your_pin),
                ((TextView) pinScreen.findViewById(R.id.pinDesc)).getText().toString());
    }
}
