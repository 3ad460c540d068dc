/*
 * Hosts the main tabbed screen, where a tab view swaps the fragment in the frame layout between
 * validate-and-redeem, history and settings through the shared launcher. Back and Up presses go to
 * the current fragment while the action bar title equals VALIDATE, and otherwise to the fragment
 * back stack. Every back stack change calls onFragmentResume(null) on whichever fragment then
 * occupies the frame. Results from started activities either send the user back to login or pass a
 * "Result" string to the validate fragment. The Volley queue is emptied on pause and on destroy.
 */
package com.prilalix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.Window;

import com.prilalix.R;
import com.prilalix.fragments.PrilaLixFragment;
import com.prilalix.fragments.ValidateAndRedeemFragment;
import com.prilalix.model.ValidateRedeem;
import com.prilalix.utils.AppConstants;
import com.prilalix.views.PrilaLixTab;

public class HomeActivity extends PrilaLixActivity implements PrilaLixTab.TabChangedListener,
        FragmentManager.OnBackStackChangedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PrilaLixTab prilaLixTab = (PrilaLixTab) findViewById(R.id.tabView);
        prilaLixTab.setOnTabChangedListener(this);
        // The validate-and-redeem fragment is shown first; the tab listener is already attached,
        // so later taps are routed through onTabChange.
        getLauncher().launchValidateAndRedeemFragment(getSupportFragmentManager());
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1010 reacts only when a Status extra of 1 comes back; a missing extra reads as 0
        // and is ignored.
        if ((requestCode == 1010) && (data != null) && (data.getIntExtra("Status", 0) == 1)) {
            getLauncher().launchLoginActivity(this, false);
            finish();
        }

        // Request 1 with result code 1 turns a non-empty "Result" into the card number of a new
        // ValidateRedeem for page 1; an empty "Result" selects page 1 with null. The cast requires
        // the frame to hold a ValidateAndRedeemFragment.
        if (requestCode == 1 && resultCode == 1) {
            if (!data.getStringExtra("Result").equals("")) {
                ValidateRedeem validateRedeem = new ValidateRedeem();
                validateRedeem.cardNumber = data.getStringExtra("Result");
                ValidateAndRedeemFragment fragment = ((ValidateAndRedeemFragment) getPrilaLixFragment());
                fragment.selectCurrentItem(1, validateRedeem);
            } else {
                ((ValidateAndRedeemFragment) getPrilaLixFragment()).selectCurrentItem(1, null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            case android.R.id.home:
                // On the validate screen, Up is handed to the fragment's showPrevious. Elsewhere
                // it pops one back stack entry, and with an empty stack it does nothing, unlike
                // the base class, which finishes.
                if (getActionBarTitle().equals(AppConstants.VALIDATE)) {
                    ValidateAndRedeemFragment fragment = ((ValidateAndRedeemFragment) getPrilaLixFragment());
                    fragment.showPrevious();
                } else {
                    //check if there are any back stack entries
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        popBackStack();
                    }
                }
                status = true;
                break;

            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    protected void onPause() {
        super.onPause();
        getVolleyHelper().emptyQueue("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getVolleyHelper().emptyQueue("");
    }

    /**
     * Ids other than the three tabs are ignored.
     */
    public void onTabChange(int id) {
        switch (id) {
            case R.id.validateTab:
                getLauncher().launchValidateAndRedeemFragment(getSupportFragmentManager());
                break;

            case R.id.historyTab:
                getLauncher().launchHistoryFragment(getSupportFragmentManager());
                break;

            case R.id.settingsTab:
                getLauncher().launchSettingsFragment(getSupportFragmentManager());
                break;
        }
    }

    /**
     * Runs after every push and pop, so the fragment that becomes visible gets onFragmentResume
     * either way.
     */
    public void onBackStackChanged() {
        PrilaLixFragment currentFragment = getPrilaLixFragment();
        if (currentFragment != null) {
            currentFragment.onFragmentResume(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The order of fallbacks is: the fragment's own back handling on validate, then a pop,
        // then finish() only when the stack is empty.
        if (getActionBarTitle().equals(AppConstants.VALIDATE)) {
            PrilaLixFragment currentFragment = getPrilaLixFragment();
            if (currentFragment != null) {
                currentFragment.onBackPressed();
            }
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                popBackStack();
            } else {
                finish();
            }
        }
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Returns the fragment in frameLayout, or null when the frame is empty; any other fragment
     * type there fails the cast.
     */
    public PrilaLixFragment getPrilaLixFragment() {
        PrilaLixFragment currentFragment = null;
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            currentFragment = (PrilaLixFragment) manager.findFragmentById(R.id.frameLayout);
        }
        return currentFragment;
    }
}
