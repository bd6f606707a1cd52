/*
 * Subclasses supply their layout, their parent class names and several flags through abstract
 * methods. onCreate calls setContentView() after the framework setup, then shows the Up arrow when
 * isParentReachable() says yes. Pressing Up restarts the first parent class and finishes this
 * screen. ParentChecker lets each subclass try its parent names once and keep the answer.
 */
package com.taltatec.shineelyrics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the subclass's content view and leads Up to the parent activity.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() is null when the theme and layout give no bar, so the arrow is set
        // only when a bar exists.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                // Only the first parent name is launched here. CLEAR_TOP reuses a parent already
                // on the back stack and closes the screens above it, and finish() drops this one
                // in any case.
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // no such parent class: nothing to go up to
            }
        }
        // Any other item, or a parent class that cannot be loaded, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether the activity's parent exists. The answer is worked out once and kept.
     */
    public static class ParentChecker {
        /**
         * null means not yet checked; after the first call it holds the answer for as long as this
         * checker lives.
         */
        private Boolean reachable;

        public boolean isReachable(AndromoActivity activity, String style) {
            if (reachable == null) {
                reachable = false;
                // The first name that loads makes it true; an empty array leaves it false.
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        Class.forName(className);
                        reachable = true;
                        break;
                    } catch (ClassNotFoundException e) {
                        // try the next name
                    }
                }
            }
            return reachable;
        }
    }
}
