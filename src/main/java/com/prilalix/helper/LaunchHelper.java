package com.prilalix.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.activities.AboutActivity;
import com.prilalix.activities.AccountInfoActivity;
import com.prilalix.activities.BarCodeActivity;
import com.prilalix.activities.HomeActivity;
import com.prilalix.activities.LoginActivity;
import com.prilalix.activities.UserPinActivity;
import com.prilalix.fragments.CardRedeemFragment;
import com.prilalix.fragments.HistoryFragment;
import com.prilalix.fragments.RedemptionSummaryDetail;
import com.prilalix.fragments.SettingsFragment;
import com.prilalix.fragments.ValidateAndRedeemFragment;
import com.prilalix.utils.AppConstants;

/**
 * Every method returns without doing anything when given a null activity or fragment manager.
 */
public class LaunchHelper {

    // Launches LoginActivity. The flag is set to remove the stack of activities
    // if boolean is set to true
    public void launchLoginActivity(Activity currentActivity, boolean clearStack) {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, LoginActivity.class);
        if (clearStack) {
            // setFlags replaces any earlier flags before CLEAR_TASK is added. CLEAR_TOP finishes
            // activities above an existing LoginActivity; CLEAR_TASK only acts with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }
        currentActivity.startActivity(intent);
    }

    // It passes name of the current activity, based on which pin request will be processed
    public void launchUserPinActivity(Activity currentActivity, String deployer, String message) {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, UserPinActivity.class);
        // A null argument leaves its extra absent. The receiver must read the same keys,
        // "Deployer" and "Enter Pin".
        if (deployer != null) {
            intent.putExtra("Deployer", deployer);
        }
        if (message != null) {
            intent.putExtra("Enter Pin", message);
        }

        currentActivity.startActivity(intent);
    }

    // This will start barcode activity from HomeActivity
    public void launchBarcodeActivity(HomeActivity currentActivity) {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, BarCodeActivity.class);
        // The result comes back to HomeActivity.onActivityResult with request code 1.
        currentActivity.startActivityForResult(intent, 1);
    }

    // This will launch HomeActivity
    public void launchHomeActivity(Activity currentActivity) {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, HomeActivity.class);
        currentActivity.startActivity(intent);
    }
    public void launchAboutActivity(Activity currentActivity){
        if(currentActivity==null){
            return;
        }
        Intent intent = new Intent(currentActivity,AboutActivity.class);
        currentActivity.startActivity(intent);
    }
    public void launchAccountInfoActivity(Activity currentActivity){
        if(currentActivity==null){
            return;
        }
        Intent intent = new Intent(currentActivity, AccountInfoActivity.class);
        currentActivity.startActivity(intent);
    }

    // To launch browser with the given url
    public void launchBrowser(String url, Activity fromActivity) {
        if (fromActivity == null) {
            return;
        }

        // This throws if no installed app can handle the view intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fromActivity.startActivity(browserIntent);

    }

    // Launches the ValidateAndRedeem Fragment in HomeActivity
    // Pop the fragment if any previous fragments exists
    public void launchValidateAndRedeemFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // The back stack is popped first, so any summary or card fragments added on top are
        // removed along with the replaced one.
        popStack(fragmentManager);
        fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, new ValidateAndRedeemFragment(), AppConstants.VALIDATEANDREDEEM_TAG)
                .commit();
    }

    // Launches the History Fragment in HomeActivity
    // Pop the fragment if any previous fragments exists
    public void launchHistoryFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayout);
        // Does nothing when HistoryFragment is already shown, so it is not recreated and does not
        // lose its state.
        if (fragment == null || !(fragment instanceof HistoryFragment)) {
            popStack(fragmentManager);
            fragmentManager.beginTransaction()
                    .replace(R.id.frameLayout, new HistoryFragment(), AppConstants.HISTORY_TAG).commit();
        }
    }

    // Launches the Settings Fragment in HomeActivity
    // Pop the fragment if any previous fragments exists
    public void launchSettingsFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayout);
        if (fragment == null || !(fragment instanceof SettingsFragment)) {
            popStack(fragmentManager);
            fragmentManager.beginTransaction()
                    .replace(R.id.frameLayout, new SettingsFragment(), AppConstants.SETTINGS_TAG).commit();
        }
    }

    // Launches the Redemption Summary Fragment in HomeActivity
    public void launchRedemptionSummaryFragment(FragmentManager fragmentManager, RedemptionSummaryDetail summaryDetailsFragment) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added rather than replaced, and goes on the back stack. Pressing back
        // removes it and shows the fragment underneath again.
        fragmentTransaction.add(R.id.frameLayout, summaryDetailsFragment, AppConstants.REDEMPTIONSUMMARY_TAG);
        fragmentTransaction.addToBackStack(AppConstants.REDEMPTIONSUMMARY_TAG);
        fragmentTransaction.commit();
    }

    public void launchCardRedeemFragment(FragmentManager fragmentManager, CardRedeemFragment cardRedeemFragment) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is tagged REDEMPTIONSUMMARY_TAG, while its back stack entry is named
        // CARDREDEEMED_TAG.
        fragmentTransaction.add(R.id.frameLayout, cardRedeemFragment, AppConstants.REDEMPTIONSUMMARY_TAG);
        fragmentTransaction.addToBackStack(AppConstants.CARDREDEEMED_TAG);
        fragmentTransaction.commit();
    }

    // This method pop up previous fragments from the stack
    public void popStack(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // popBackStack only queues the pop, so the entry count does not change while this loop
        // runs. One pop is queued per entry; with 3 entries, 3 pops are queued.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            ((PrilaLix)PrilaLix.getAppContext()).getLogUtils().errorLog("BackCount", String.valueOf(fragmentManager.getBackStackEntryCount()));
            fragmentManager.popBackStack();
        }
    }
}
