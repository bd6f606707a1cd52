/*
 * Checks how the launcher's two store rows choose a link by device maker and by which apps can
 * take the link. With activity checking on, an intent starts only if resolvable() registered a
 * handler for exactly its link. Otherwise nothing is recorded and a toast should appear. Each test
 * sets up the maker and handlers before tapping, and tap() gives the link that opened, or null.
 */
package com.taltatec.shineelyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Only intents that some activity takes start: the others throw ActivityNotFoundException.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Registers a handler only for an ACTION_VIEW intent with this exact link, so a link that
     * differs in any character still fails to resolve.
     */
    private static void resolvable(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private String tap(int position) {
        Intent started = MainActivityTest.tap(main, position);
        // Null means no activity started for this tap.
        return started == null ? null : started.getDataString();
    }

    @Test
    public void opensTheStoreAppOrElseTheStoreWebsite() {
        resolvable("market://details?id=com.taltatec.shineelyrics");
        assertEquals("market://details?id=com.taltatec.shineelyrics", tap(5));
        // nothing takes market: links for the developer page, so its web page opens
        resolvable("http://play.google.com/store/apps/developer?id=Taltatec");
        assertEquals("http://play.google.com/store/apps/developer?id=Taltatec", tap(6));
    }

    @Test
    public void anAmazonDeviceOpensTheAmazonStore() {
        // Build.MANUFACTURER now reads "Amazon" for the rest of this test.
        ShadowBuild.setManufacturer("Amazon");
        resolvable("http://www.amazon.com/gp/mas/dl/android?p=com.taltatec.shineelyrics");
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.taltatec.shineelyrics", tap(5));
        // With only the web link registered, row 5 opened it; once amzn: also resolves, row 5
        // takes amzn:. So amzn: is tried first and the web page is the fallback.
        resolvable("amzn://apps/android?p=com.taltatec.shineelyrics");
        assertEquals("amzn://apps/android?p=com.taltatec.shineelyrics", tap(5));
        // the Amazon store has no developer pages
        assertNull(tap(6));
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSamsungDeviceOpensTheGalaxyStore() {
        ShadowBuild.setManufacturer("samsung");
        resolvable("samsungapps://ProductDetail/com.taltatec.shineelyrics");
        assertEquals("samsungapps://ProductDetail/com.taltatec.shineelyrics", tap(5));
        // On a Samsung device the developer row starts nothing, yet, unlike the Amazon case, no
        // toast is shown.
        assertNull(tap(6));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void whenNoAppTakesTheLinkAToastSaysSo() {
        // No handler is registered, so every link the row tries fails.
        assertNull(tap(5));
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());
    }
}
