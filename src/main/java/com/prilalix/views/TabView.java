package com.prilalix.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.prilalix.R;

/**
 * The custom view of one action bar tab: the custom_tab layout with its tabTitle.
 */
public class TabView extends LinearLayout {

    public TabView(Context context) {
        super(context);
        inflate(context, R.layout.custom_tab, this);
    }
}
