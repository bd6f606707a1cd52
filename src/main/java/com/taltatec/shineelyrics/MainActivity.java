/*
 * setContentView builds a list from TITLES, and a tap uses the same position to pick the class in
 * SECTIONS. Market entries are handed to their runIntent method instead of being started as
 * screens; every other entry starts its activity through ActivityNavigator. With no parent, no Up
 * arrow is shown.
 */
package com.taltatec.shineelyrics;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the sections and opens the one tapped.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * Must keep the same order and length as TITLES, since both are indexed by list position. The
     * tests tap position 0 for the gallery and 1 to 4 for the HTML sections.
     */
    private static final Class<?>[] SECTIONS = {Gallery214634.class, Html111625.class, Html111626.class,
            Html111645.class, Html111646.class, Market285946.class, Market285997.class};
    private static final int[] TITLES = {R.string.Gallery214634_activity_title, R.string.Html111625_activity_title,
            R.string.Html111626_activity_title, R.string.Html111645_activity_title, R.string.Html111646_activity_title,
            R.string.Market285946_activity_title, R.string.Market285997_activity_title};

    @Override
    protected void setContentView() {
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // The list is built in code, so no layout resource is involved.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> section = SECTIONS[position];
        if (section == Market285946.class) {
            new Market285946().runIntent(this);
        } else if (section == Market285997.class) {
            new Market285997().runIntent(this);
        } else {
            // For example, position 1 starts Html111625 behind the interstitial.
            ActivityNavigator.start(this, new Intent(this, section));
        }
    }

    @Override
    protected boolean isParentReachable() {
        // So onCreate leaves the Up arrow off.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }
}
