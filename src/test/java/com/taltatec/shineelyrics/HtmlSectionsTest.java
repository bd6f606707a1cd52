/*
 * Each test opens the four HTML sections through the launcher and checks their WebView through
 * Robolectric's shadow: the start page, the path check, where links go, app links, the load-error
 * dialog, back and downloads. launch returns the controller so that a test can pause it; open
 * returns just the activity.
 */
package com.taltatec.shineelyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlSectionsTest {
    /**
     * Each name is also the asset folder of that section, and the order follows launcher positions
     * 1 to 4.
     */
    private static final String[] SECTIONS = {"Html111625", "Html111626", "Html111645", "Html111646"};
    /**
     * The same extra key that launchUri in DeviceCapabilities puts the page under.
     */
    private static final String PAGE = "com.taltatec.shineelyrics.NAVIGATION_PAGE";

    /** Opens the section from the launcher, with page as its NAVIGATION_PAGE when not null. */
    private static ActivityController<? extends Activity> launch(int section, String page) {
        // section + 1 skips the gallery at launcher position 0.
        Intent intent = MainActivityTest.tap(Robolectric.setupActivity(MainActivity.class), section + 1);
        if (page != null) {
            intent.putExtra(PAGE, page);
        }
        Class<?>[] classes = {Html111625.class, Html111626.class, Html111645.class, Html111646.class};
        // Checks the launcher order before the section is built.
        assertEquals(classes[section].getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classes[section].asSubclass(Activity.class), intent).setup();
    }

    private static Activity open(int section, String page) {
        return launch(section, page).get();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1));
    }

    private static String asset(int section, String page) {
        return "file:///android_asset/" + SECTIONS[section] + page;
    }

    @Test
    public void opensItsIndexOrTheNavigationPage() {
        for (int i = 0; i < SECTIONS.length; i++) {
            // Without the extra, the section loads its index page; with it, the section loads that
            // page in its own folder.
            assertEquals(asset(i, "/index.html"), web(open(i, null)).getLastLoadedUrl());
            assertEquals(asset(i, "/x.html"), web(open(i, "/x.html")).getLastLoadedUrl());
        }
    }

    @Test
    public void refusesAPagePathOutsideItsFolder() {
        // Html111626 does not check the path.
        for (int i : new int[] {0, 2, 3}) {
            // A path that climbs out with .. is refused, and the index page loads instead.
            assertEquals(asset(i, "/index.html"), web(open(i, "/../x.html")).getLastLoadedUrl());
        }
    }

    @Test
    public void routesSpecialLinksToOtherApps() {
        // Each row holds the link, the expected action and the expected data. tel: is dialled with
        // separators stripped, and only smsto: uses SENDTO, while sms: is viewed.
        String[][] links = {
                {"tel:555-123 4567", Intent.ACTION_DIAL, "tel:5551234567"},
                {"mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com"},
                {"geo:0,0?q=Seoul", Intent.ACTION_VIEW, "geo:0,0?q=Seoul"},
                {"market://details?id=x.y", Intent.ACTION_VIEW, "market://details?id=x.y"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"},
                {"sms:123", Intent.ACTION_VIEW, "sms:123"},
                {"smsto:123", Intent.ACTION_SENDTO, "smsto:123"}};
        for (int i = 0; i < SECTIONS.length; i++) {
            Activity activity = open(i, null);
            WebView view = (WebView) activity.findViewById(R.id.webView1);
            WebViewClient client = shadowOf(view).getWebViewClient();
            for (String[] link : links) {
                // Each special link must be consumed and start exactly one activity, which is read
                // off in turn.
                assertTrue(link[0], client.shouldOverrideUrlLoading(view, link[0]));
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(link[0], link[1], started.getAction());
                assertEquals(link[0], link[2], started.getDataString());
            }
            // An ordinary web link stays in the WebView: it is not consumed and nothing is
            // started.
            assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/page"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void appLinksOpenASectionOnThatPage() {
        for (int i = 0; i < SECTIONS.length; i++) {
            Activity activity = open(i, null);
            WebView view = (WebView) activity.findViewById(R.id.webView1);
            WebViewClient client = shadowOf(view).getWebViewClient();
            // Any section can open Html111626 on a page; building the target from the started
            // intent checks that the page reaches its load.
            assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Html111626/x.html"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            Activity target = Robolectric.buildActivity(Html111626.class, started).setup().get();
            assertEquals(asset(1, "/x.html"), web(target).getLastLoadedUrl());

            // An unknown class is still consumed, starts nothing and reports the link in a toast.
            assertTrue(client.shouldOverrideUrlLoading(view, "andromo://NoSuchSection/x.html"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Unable to open andromo://NoSuchSection/x.html", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedPageIsBlankedAndRetryOrRefreshLoadsItAgain() {
        for (int i = 0; i < SECTIONS.length; i++) {
            Activity activity = open(i, null);
            WebView view = (WebView) activity.findViewById(R.id.webView1);
            WebViewClient client = shadowOf(view).getWebViewClient();
            String url = asset(i, "/index.html");
            // onPageStarted comes first, so the error below is for the main page.
            client.onPageStarted(view, url, null);
            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
            // The failed page is replaced by about:blank, and a dialog appears.
            assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets queued work after the click run before the reload is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(url, shadowOf(view).getLastLoadedUrl());

            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
            // A second failure followed by the refresh menu item loads the page again too.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void onlyTheMainPageFailingWhileResumedShowsTheDialog() {
        ActivityController<? extends Activity> controller = launch(0, null);
        WebView view = (WebView) controller.get().findViewById(R.id.webView1);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = asset(0, "/index.html");
        client.onPageStarted(view, url, null);
        // An error for a URL other than the started one, such as an image, changes nothing and
        // shows no dialog.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url + "/image.png");
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // While paused, a main-page error still blanks the view, but no dialog is shown.
        controller.pause();
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWalksTheHistoryAndDownloadsAreHandedOn() {
        for (int i = 0; i < SECTIONS.length; i++) {
            Activity activity = open(i, null);
            ShadowWebView web = web(activity);
            // With history, back is consumed by going back once.
            web.setCanGoBack(true);
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, web.getGoBackInvocations());
            WebView view = (WebView) activity.findViewById(R.id.webView1);
            // Handling a gone render process returns true; afterwards back is still consumed, but
            // goBack is not called again.
            assertTrue(web.getWebViewClient().onRenderProcessGone(view, null));
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, web.getGoBackInvocations());

            // A download becomes a view intent with its URL and MIME type.
            web.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("https://example.com/a.pdf", started.getDataString());
            assertEquals("application/pdf", started.getType());
        }
    }
}
