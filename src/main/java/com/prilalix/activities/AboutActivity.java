/*
 * Shows the about screen with a title and back button, and fills the about_text view with the
 * about string resource rendered as HTML.
 */
package com.prilalix.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.utils.AppConstants;

public class AboutActivity extends PrilaLixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(AppConstants.ABOUT);
        showBackButton();
        View view = findViewById(R.id.about_text);
        // The text is set only when the layout has a view with that id and it is a TextView.
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(Html.fromHtml(getString(R.string.about)));
        }
    }

}
