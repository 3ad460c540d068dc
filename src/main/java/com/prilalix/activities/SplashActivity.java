package com.prilalix.activities;

import android.os.Bundle;
import android.os.Handler;

import com.prilalix.R;

/**
 * Splash Activity to be displayed during initial start of the application
 */
public class SplashActivity extends PrilaLixActivity {

    private final int SPLASH_TIME_OUT = 3000;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Show the login page if no pin is stored,
        // else the enter pin page

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (getAppSettings().getUserPin() == null) {
                    getLauncher().launchLoginActivity(SplashActivity.this, false);

                } else {
                    getLauncher().launchUserPinActivity(SplashActivity.this, "Enter Pin", getString(R.string.enter_your_pin));
                }
                finish();
            }
        }, SPLASH_TIME_OUT);


    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early drops the pending launch.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
