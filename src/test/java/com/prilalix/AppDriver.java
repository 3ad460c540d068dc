package com.prilalix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilalix.activities.BarCodeActivity;
import com.prilalix.activities.HomeActivity;
import com.prilalix.activities.LoginActivity;
import com.prilalix.activities.SplashActivity;
import com.prilalix.activities.UserPinActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Drives the app as a user would: starts the backend stand-in, launches activities the way the
 * app starts them, taps views and waits for the stand-in's answers.
 */
public final class AppDriver {
    public static final String USER = "harbor";
    public static final String PASSWORD = "harbor123";
    public static final String PIN = "2468";
    private static BackendStandIn backend;
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private AppDriver() {
    }

    /** Starts the backend stand-in with its data file before each test, and stops it after. */
    public static ExternalResource backend() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startBackend();
            }

            @Override
            protected void after() {
                stopBackend();
            }
        };
    }

    public static void startBackend() throws Exception {
        startBackend(Paths.get("stubs/backend-data.txt"));
    }

    public static void startBackend(Path data) throws Exception {
        stopBackend();
        backend = new BackendStandIn(data).start(BackendStandIn.DEFAULT_PORT);
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Idles the main looper until the condition holds, for about ten seconds at most (counted in
     * steps: the clock of this package is Robolectric's).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int step = 0; ; step++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting; alert: " + alert(), step < 500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return start(Robolectric.buildActivity(activity));
    }

    /** Destroys the activities that finished, as the system would, then starts this one. */
    private static <T extends Activity> T start(ActivityController<T> controller) {
        for (Iterator<ActivityController<? extends Activity>> i = running.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> old = i.next();
            if (old.get().getApplication() != app()) {
                i.remove(); // left by an earlier test
            } else if (old.get().isFinishing()) {
                old.pause().stop().destroy();
                i.remove();
            }
        }
        running.add(controller);
        return controller.setup().get();
    }

    /** Builds the activity that the app started last, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(Robolectric.buildActivity(expected, intent));
    }

    public static boolean started() {
        return shadowOf(app()).peekNextStartedActivity() != null;
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the app's alert while it shows, else null. */
    public static String alert() {
        Dialog dialog = ((PrilaLix) app()).getDialogFragment().getDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString() : null;
    }

    /** Whether a progress dialog of the app still shows. */
    public static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The phone loses its network. */
    public static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    public static void waitForAlert() {
        waitFor(() -> alert() != null);
    }

    /** Taps the alert's OK button. */
    public static void closeAlert() {
        click(((PrilaLix) app()).getDialogFragment().getDialog().findViewById(R.id.ok));
    }

    /** Hands a finished activity's result to the activity that started it for one. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** From the type selection through the scanner's "enter card number" to the Validate page. */
    public static void openValidatePage(HomeActivity home) {
        click(home, R.id.prilalix);
        BarCodeActivity scanner = next(BarCodeActivity.class);
        click(scanner, R.id.entercardno);
        returnResult(scanner, home);
    }

    public static UserPinActivity logIn() {
        return logIn(USER, PASSWORD);
    }

    /** From the first start to the PIN screen in Create Pin mode. */
    public static UserPinActivity logIn(String user, String password) {
        launch(SplashActivity.class);
        idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login, R.id.loginButton);
        waitFor(AppDriver::started);
        return next(UserPinActivity.class);
    }

    public static void enterPin(Activity pinScreen, String pin) {
        for (char digit : pin.toCharArray()) {
            click(pinScreen.findViewById(pinScreen.getResources().getIdentifier("numericKey" + digit, "id",
                    pinScreen.getPackageName())));
        }
        click(pinScreen, R.id.submit);
    }

    public static HomeActivity home() {
        return home(USER, PASSWORD);
    }

    /** Logs in, creates the PIN and opens Home. */
    public static HomeActivity home(String user, String password) {
        UserPinActivity pinScreen = logIn(user, password);
        enterPin(pinScreen, PIN);
        waitFor(AppDriver::started);
        return next(HomeActivity.class);
    }
}
