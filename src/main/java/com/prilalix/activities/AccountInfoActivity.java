/*
 * Shows the account screen with the spa name and user name from app settings. A logout button
 * clears the stored preferences and database entries, opens the login screen and closes this one.
 */
package com.prilalix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.helper.DatabaseHelper;
import com.prilalix.utils.AppConstants;

public class AccountInfoActivity extends PrilaLixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        setTitle(AppConstants.ACCOUNT);

        TextView spaname = (TextView) findViewById(R.id.account_no);
        if (spaname != null)
            spaname.setText(getAppSettings().getSpaName());
        showBackButton();

        View view = findViewById(R.id.logout_button);
        // Logout clears stored preferences before the login screen is launched. finish() then
        // takes this screen off the back stack.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferenceUtils().ClearAll();
                /*
                 * Deleting the entries in the data base also
                 */
                new DatabaseHelper().execute(1, null);
                getLauncher().launchLoginActivity(AccountInfoActivity.this, true);
                finish();
            }
        });


        TextView username = (TextView) findViewById(R.id.username);
        username.setText(getAppSettings().getUserName());
    }
}
