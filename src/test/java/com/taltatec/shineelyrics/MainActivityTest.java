/*
 * Robolectric tests that drive MainActivity's launcher list. list() digs the ListView out of the
 * activity's content view. tap() clicks one row and returns the intent that Robolectric recorded
 * as started. One test checks the row titles and where each row leads. The other checks that Up
 * from a section returns to the launcher. MarketTest and ScopedStorageGalleryTest reuse tap() to
 * open rows.
 */
package com.taltatec.shineelyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Assumes the list is the first child of the content view; any other layout gives a
     * ClassCastException or a null list.
     */
    static ListView list(MainActivity main) {
        return (ListView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the launcher entry at position and returns the intent that it started. */
    static Intent tap(MainActivity main, int position) {
        ListView list = list(main);
        // No row view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        // Gives null when the click started nothing, which MarketTest depends on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsTheSectionsAndOpensEach() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = list(main);
        String[] titles = {"Photos", "Lyrics I", "Lyrics II", "Lyrics III", "Lyrics IV", "Rate This App", "More Apps"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getAdapter().getItem(i));
        }
        // Only the first five rows open activities of this app; rows 5 and 6 are checked by the
        // link they view.
        Class<?>[] sections = {Gallery214634.class, Html111625.class, Html111626.class, Html111645.class, Html111646.class};
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i].getName(), tap(main, i).getComponent().getClassName());
        }
        // Here activity checking is off, so the store's market: link starts whether or not an app
        // takes it.
        assertEquals("market://details?id=com.taltatec.shineelyrics", tap(main, 5).getDataString());
        assertEquals("market://developer?id=Taltatec", tap(main, 6).getDataString());
    }

    @Test
    public void upFromASectionReturnsToTheLauncher() {
        Html111625 section = Robolectric.setupActivity(Html111625.class);
        ActionBar bar = section.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ShadowActivity shadow = shadowOf(section);
        assertTrue(shadow.clickMenuItem(android.R.id.home));
        Intent up = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // The launcher must be reached with CLEAR_TOP, and the section must finish rather than
        // stay on the back stack.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(section.isFinishing());
    }
}
