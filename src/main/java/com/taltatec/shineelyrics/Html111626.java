/*
 * Hosts one WebView screen that shows bundled asset pages or a configured start URL, with a
 * refresh menu item and a banner ad. onCreate configures the view and picks the first page: a
 * navigation extra under the asset folder wins, then saved WebView state, then the string-resource
 * URL. NavigationClient decides for each link whether it leaves the app through an intent or stays
 * in the WebView, and records it in lastUrl so an about:blank navigation can replay it.
 * ChromeClient handles storage quota and geolocation prompts, and parks a pending callback that
 * onRequestPermissionsResult or a dialog button completes. The lifecycle methods keep the resumed
 * flag, the cookie sync and the WebView's own pause state in step.
 */
package com.taltatec.shineelyrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html111626 extends AndromoActivity {
    /**
     * Both location permissions are requested together under request code 1, and
     * onRequestPermissionsResult allows the page only when every returned entry is granted.
     */
    private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                                                                Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is left to the shared checker, keyed by
        // "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html111626_activity_title);
    }

    WebView webView;

    int themeColor = -1;

    /**
     * Last URL the WebView started loading, other than about:blank. Refresh and the error dialog's
     * Retry reload it, and errors are only reported for this URL.
     */
    private String currentUrl;
    private int statusCode = -1;
    /**
     * True between onResume and onPause. The connection-error dialog is shown only while it is
     * true.
     */
    private boolean resumed;
    /**
     * When true, ordinary web links are opened outside the WebView and SMS links skip the
     * dedicated SMS handler.
     */
    private boolean useExternalHandler = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu built mid-load can still start
     * the spinner.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting and the prompt handling. While false, every site
     * prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives all five zoom-related WebView settings together in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Together with pendingGeoOrigin, this is held only while a permission request or rationale
     * dialog is open, and cleared once the system result arrives.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks the theme color as not yet resolved.
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }
        setToolbarTitle(R.string.Html111626_activity_title);

        // getInstance is called later in onPageFinished, onPause and onResume, and it throws
        // IllegalStateException unless createInstance has run first.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }


        // From here on, every link the page follows goes through
        // NavigationClient.handleUriLoading.
        webView.setWebViewClient(new NavigationClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name: for package "a.b" this gives "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop onward, HTTPS pages may load some HTTP subresources. Third-party
            // cookies are off by default there, so they are turned on explicitly.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to any app that can view the URL with its MIME type. If none
        // exists, the URL alone is passed to DeviceCapabilities.openUrl.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DeviceCapabilities.openUrl(webView.getContext(), url);
                }
            }
        });


        // getStringExtra returns null when the extra is absent, which is why both null and empty
        // are checked below.
        String targetPage = "";

        Intent startIntent = getIntent();

        if (startIntent != null) {
            targetPage = startIntent.getStringExtra("com.taltatec.shineelyrics.NAVIGATION_PAGE");
        }

        if (targetPage != null && !targetPage.equals("")) {
            String url = "file:///android_asset/Html111626" + targetPage;

            webView.loadUrl(url);
        }
        else {
            // Saved state is restored only when no target page was given, so a navigation extra
            // wins even when the activity is recreated.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            }
            else {
                webView.loadUrl(getString(R.string.Html111626_webview_content));
            }
        }

        // onDelayedAdLoad repeats this same call.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Pairs with restoreState in onCreate, which brings back the back/forward list after
            // recreation.
            webView.saveState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Code 1 matches both requestPermissions calls in ChromeClient. Any other code, or a
        // result with no pending callback, goes to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean allowed = false;

            // An empty result, as from an interrupted request, counts as denied. Otherwise one
            // non-granted entry denies: fine granted with coarse denied gives false.
            if (grantResults.length > 0) {
                allowed = true;

                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    }
                }
            }

            // The last argument false means WebView does not remember the answer, so the page is
            // asked again next time.
            pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);

            // Cleared so a later result cannot answer the same callback twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final class NavigationClient extends WebViewClient {
        /**
         * Last URL routed by handleUriLoading, external ones included. It is replayed when the
         * page navigates to about:blank.
         */
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Once the renderer is gone, this WebView cannot be used again, so it is destroyed and
            // the field nulled. Other methods check webView for null. Returning true reports that
            // the app handled the loss.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private void showConnectionErrorDialog(final WebView view, String url) {
            // Failures whose URL differs from the current page, such as a missing image, are
            // ignored. The page is swapped for about:blank to hide the WebView's error page.
            // currentUrl keeps the failed URL, because onPageStarted skips about:blank.
            if (currentUrl != null && currentUrl.equals(url)) {
                view.loadUrl("about:blank");

                // The dialog is skipped when the activity is paused or finishing, so it never
                // appears over a screen that is not in front.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html111626.this);

                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps currentUrl pointing at the failed page after the error
            // handler blanks the view, so Retry and refresh reload the real page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }

            loading = true;
            // This is a no-op until the menu exists. onCreateOptionsMenu catches up by checking
            // loading.
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;

            if (refreshItem != null) {
                // Removing the action view restores the plain refresh icon that
                // startRefreshAnimation replaced.
                android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
            }

            // Flushes cookies from this page load to storage.
            CookieSyncManager.getInstance().sync();

            // After the error path blanks the view, the back/forward list is cleared, so Back
            // cannot return to the failed page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback form; both overloads lead to the same dialog.
            showConnectionErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
            // Takes the URL from the request, so the comparison with currentUrl works as in the
            // older overload.
            showConnectionErrorDialog(view, req.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A null or empty URL is swallowed, since returning true stops the WebView from
            // loading it, and it is still recorded as lastUrl.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            // true means the link was handled here. false lets the WebView load it itself.
            return handleUriLoading(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest req) {
            return handleUriLoading(view, req.getUrl());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * lastUrl is set before the attempt, so a failed launch is still remembered. errorMsgId 0
         * suppresses the toast. Callers ignore the result and return true anyway.
         */
        private boolean launchExternalIntent(String action, Uri uri, int errorMsgId) {
            lastUrl = uri.toString();

            try {
                final Intent intent = new Intent(action, uri);
                startActivity(intent);

                return true;
            } catch (Exception ex) {
                if (errorMsgId != 0) {
                    Toast.makeText(getApplicationContext(), errorMsgId,
                            Toast.LENGTH_SHORT).show();
                }
            }

            return false;
        }

        /**
         * Any failure, including building the intent, shows the generic no-app toast and returns
         * false.
         */
        private boolean launchIntentForScheme(Uri uri, String scheme) {
            lastUrl = uri.toString();

            try {
                Intent intent = DeviceCapabilities.createIntentForScheme(uri, scheme);

                startActivity(intent);

                return true;
            } catch (Exception ex) {}

            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                    Toast.LENGTH_SHORT).show();

            return false;
        }

        /**
         * Branch order matters. App URIs come first, then tel, SMS (unless useExternalHandler),
         * mailto, geo, market and vnd.youtube. The external-handler branch then takes everything
         * left, so with it on, SMS links land there too.
         */
        private boolean handleUriLoading(final WebView view, Uri uri) {
            final String scheme = uri.getScheme();
            final String uriAsString = uri.toString();

            if (UriUtils.isAppUri(uri)) {
                // A failed launch only shows a toast; the navigation is consumed either way.
                if (!DeviceCapabilities.launchUri(Html111626.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)),
                            Toast.LENGTH_SHORT).show();
                }

                lastUrl = uri.toString();

                return true;
            }
            else if ("tel".equals(scheme)) {
                // The phone number is normalized before the rewrite, and the rewrite code is
                // passed as given.
                uri = UriUtils.normalizePhoneUri(uri);

                uri = UriRewriter.rewrite(uri, 5432);

                launchExternalIntent(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);

                return true;
            }
            else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) { // Launch special handling for SMS messages when we're not simply using external handler
                // The launch result is ignored and the link is consumed either way.
                launchIntentForScheme(UriRewriter.rewrite(uri, 5432), scheme);

                return true;
            }
            else if ("mailto".equals(scheme)) {
                uri = UriRewriter.rewrite(uri, 5418);

                launchExternalIntent(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);

                return true;
            }
            else if ("geo".equals(scheme)) {
                uri = UriRewriter.rewrite(uri, 5418);

                launchExternalIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);

                return true;
            }
            else if ("market".equals(scheme)) {
                uri = UriRewriter.rewrite(uri, 5432);

                launchExternalIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);

                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                uri = UriRewriter.rewrite(uri, 5383);

                launchExternalIntent(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);

                return true;
            }
            else if (useExternalHandler) {
                // Open the link outside the WebView
                String uriAsStringAfterActionSpecificProcessing = null;
                Uri uriAfterActionSpecificProcessing = null;

                try {
                    // Local URIs still load inside the WebView even in external mode.
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = uriAsString;

                        return false;
                    }

                    // The rewritten form is opened and stored as lastUrl, so a replay uses it
                    // rather than the original.
                    uriAfterActionSpecificProcessing = UriRewriter.rewriteForExternal(uri);
                    uriAsStringAfterActionSpecificProcessing = uriAfterActionSpecificProcessing.toString();
                    try {
                        DeviceCapabilities.openUrl(view.getContext(), uriAsStringAfterActionSpecificProcessing);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = uriAsStringAfterActionSpecificProcessing;

                    return true;
                } catch (Exception ex) {
                }

                // Any exception thrown above ends up here. The toast shows the original URI for
                // local links, the rewritten one if rewriting finished, and the original
                // otherwise. lastUrl follows the same choice.
                if (UriUtils.isLocalUri(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                            UriUtils.formatForDisplay(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();

                    lastUrl = uriAsString;
                } else if (uriAfterActionSpecificProcessing != null) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uriAfterActionSpecificProcessing)),
                            Toast.LENGTH_SHORT).show();

                    lastUrl = uriAsStringAfterActionSpecificProcessing;
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();

                    lastUrl = uriAsString;
                }

                return true;
            }
            else if ("file:///android_asset/webkit/".equals(uriAsString)) {
                // This exact asset URL is left for the WebView to load itself.
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriAsString)) {
                // An about:blank navigation replays lastUrl. If it was an external scheme, it goes
                // through handleUriLoading again and relaunches the intent, as "tel:123" would
                // redial. Any other URL is loaded into the WebView.
                uri = Uri.parse(lastUrl);

                boolean reloadingLastExternalLink = false;

                if (uri != null) {
                    final String lastScheme = uri.getScheme();
                    final boolean isAppScheme = "andromo".equals(lastScheme);

                    // The scheme list matches the external branches above, plus "andromo".
                    if (isAppScheme || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) ||
                        "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                        reloadingLastExternalLink = true;
                    }
                }

                if (reloadingLastExternalLink) {
                    handleUriLoading(view, uri);
                }
                else {
                    view.loadUrl(lastUrl);
                }

                return true;
            } else {
                // An ordinary link is remembered and left to the WebView.
                lastUrl = uriAsString;

                return false;
            }
        }
    }

    final class ChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier,
                                            long currentQuota,
                                            long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the estimated size: an estimate of 5 MB gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

			// When both permissions are already held, the site is allowed at once, without
			// remembering the answer.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(Html111626.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                android.support.v4.content.ContextCompat.checkSelfPermission(Html111626.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
                return;
            }

            // Stored before any dialog or request, so the dialog buttons or
            // onRequestPermissionsResult can answer later.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // A rationale is shown when the system asks for one for either permission. OK then
            // requests both, while Cancel or dismissing the dialog denies the site.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html111626.this, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(Html111626.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                android.support.v7.app.AlertDialog.Builder dlgBuilder = new android.support.v7.app.AlertDialog.Builder(Html111626.this);

                dlgBuilder = dlgBuilder.setMessage(getString(R.string.location_permission_request));

                final OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Html111626.this, locationPermissions, 1);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                break;

                            default:
                                break;
                        }
                    }
                };

                dlgBuilder = dlgBuilder.setPositiveButton(android.R.string.ok, listener);
                dlgBuilder = dlgBuilder.setNegativeButton(android.R.string.cancel, listener);

                dlgBuilder = dlgBuilder.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    }
                });

                dlgBuilder.create().show();
            } else {
                // With no rationale needed, the request goes straight to the system under code 1.
                ActivityCompat.requestPermissions(Html111626.this, locationPermissions, 1);
            }
        }

    }

    // For repeating the refresh animation

    MenuItem refreshItem;

    /**
     * Swaps the refresh item for a progress layout, which onPageFinished removes. Does nothing
     * before the menu exists.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            // Back walks the WebView history first and only leaves the activity when no history
            // remains.
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so page callbacks can switch the spinner. If a load is already running, the spinner
        // starts now.
        refreshItem = menu.findItem(R.id.refresh);

        if (loading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if(webView != null) {
                if (currentUrl != null) {
                    // Reloads currentUrl rather than calling reload(), because after a connection
                    // error the view holds about:blank and reload() would only reload the blank
                    // page.
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();

        // Calls WebView.onPause through reflection by name, which pauses the page's extra
        // processing such as JavaScript while the activity is in the background.
        invokeWebViewMethod("onPause");

        // Cookie syncing stops while paused; onResume restarts it.
        CookieSyncManager.getInstance().stopSync();

        resumed = false;
    }

    public void onDestroy() {
        if (webView != null) {
            // webView is null here if onRenderProcessGone already destroyed it.
            webView.destroy();
        }
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        resumed = true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Repeats the banner load from onCreate.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method or a
     * failed call is silently ignored, so the call does nothing where the method is unavailable.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
