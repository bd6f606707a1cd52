/*
 * Hosts a page of bundled or remote HTML in a WebView and sends links that the WebView should not
 * load to other apps. onCreate sets up the WebView, picks the first page and installs two clients.
 * PageWebViewClient tracks the current page, drives the refresh spinner through the shared loading
 * and refreshItem fields, and routes each link through handleUrl. PermissionChromeClient answers
 * geolocation prompts and, when a runtime permission is needed, stores the callback in
 * pendingLocationCallback and pendingLocationOrigin until onRequestPermissionsResult receives
 * request code 1. onResume and onPause toggle resumed, and the retry dialog checks it before it
 * shows.
 */
package com.taltatec.shineelyrics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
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

@SuppressWarnings("unused")
public class Html111646 extends AndromoActivity {

    /**
     * Static, so one checker serves every instance of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    int themeColor = -1;
    WebView webView;
    MenuItem refreshItem;
    private String currentUrl;
    private boolean resumed;
    private int pendingValue = -1;
    /**
     * When set, sms links fall through to the external branch of handleUrl, and every non-local
     * URI is rewritten and opened outside the WebView.
     */
    private boolean useExternalHandler = false;
    private boolean loading = false;
    /**
     * Read once in onCreate and again on each geolocation prompt; while false, every prompt is
     * denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch drives five zoom and viewport settings in onCreate, so pinch zoom and the wide
     * overview layout turn on or off together.
     */
    private boolean zoomEnabled = true;
    /**
     * Filled only while a location permission request or rationale dialog is open;
     * onRequestPermissionsResult answers it and then clears both fields.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;

    @Override
    protected boolean isParentReachable() {
        return Html111646.parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html111646_activity_title);
    }

    @Override
    protected void setContentView() 
    {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The theme is resolved only while themeColor still holds the -1 sentinel, so a value set
        // earlier is kept.
        if (themeColor == -1) themeColor = ThemeResolver.resolveThemeColor(this);
        setToolbarTitle(R.string.Html111646_activity_title);
        // Must run before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
        // onResume, because the platform throws from getInstance if no instance was created.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new PermissionChromeClient());

        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);

        // Mixed content mode and third-party cookies exist only from Lollipop on, so older devices
        // skip both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Built-in zoom stays on for pinch gestures while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
		webView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Hand the download over to an app that can view it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The download is viewed by whatever app accepts its URL and MIME type; if none
                // does, the URL goes to DeviceCapabilities.openUrl.
                intent.setDataAndType(Uri.parse(url), mimetype);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    DeviceCapabilities.openUrl(webView.getContext(), url);
                }
            }
        });
                
        // The first page is picked in order: a valid navigation extra, then the saved WebView
        // state, then the default content string. The extra is joined directly to the asset prefix
        // with no separator, so "/index.html" gives the Html111646/index.html asset.
        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null)
        {
            navigationPage = intent.getStringExtra("com.taltatec.shineelyrics.NAVIGATION_PAGE");
        }
        // An extra that holds a ".." path segment is rejected here and falls through to the saved
        // state or the default page, so it cannot step outside the asset folder.
        if (navigationPage != null && !navigationPage.equals("")
                && isAssetPageUrl("file:///android_asset/Html111646".concat(navigationPage)))
        {
            String pageUrl = "file:///android_asset/Html111646".concat(navigationPage);
            webView.loadUrl(pageUrl);
        } else if (savedInstanceState != null)
        {
            // Only reached on recreation without a navigation extra; the back history comes back
            // along with the page.
            webView.restoreState(savedInstanceState);
        } else
        {
            webView.loadUrl(getString(R.string.Html111646_webview_content));
        }

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
    }


    /**
     * Splits the parsed path on both forward and back slashes and rejects it if any segment is
     * exactly "..". For example, "/a/../b" fails, "/a/..b" passes, and a URI with no path also
     * fails.
     */
    private static boolean isAssetPageUrl(String pageUrl) {
        String path = Uri.parse(pageUrl).getPath();
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView may already be null after onRenderProcessGone, so the state is saved only while
        // it exists.
        if (webView != null) {
            webView.saveState(outState);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a stored geolocation callback is answered here; any other
        // result goes to the superclass.
        if (requestCode != 1 || pendingLocationCallback == null || pendingLocationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Starts as denied for an empty result array and stays granted only if every entry is
        // granted: {GRANTED, GRANTED} allows, {GRANTED, DENIED} denies.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // The third argument false tells WebView not to remember the answer, so the origin is
        // asked again next time. Clearing both fields afterwards stops a later result from reusing
        // this callback.
        pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);
        pendingLocationCallback = null;
        pendingLocationOrigin = null;
    }


    /**
     * lastUrl holds the last URL this client loaded or handed to another app; the about:blank
     * branch of handleUrl uses it to resume.
     */
    final class PageWebViewClient extends WebViewClient {

        String lastUrl = "";

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // After a renderer crash the WebView is destroyed and dropped, and the other members
            // check for null. Returning true tells the platform the crash was handled, so the app
            // process keeps running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }


        /**
         * Reacts only when the failing URL is the main page in currentUrl, so a failed
         * sub-resource leaves the page alone. The error page is swapped for about:blank, and
         * onPageStarted skips that URL, so currentUrl still names the failed page for Retry. The
         * dialog is shown only while the activity is resumed and not finishing.
         */
        private void showRetryDialog(final WebView view, String url) {
            if (currentUrl == null || !(currentUrl.equals(url))) {
                return;
            }

            view.loadUrl("about:blank");
            if (resumed && !isFinishing()) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html111646.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        if (currentUrl != null) {
                            view.loadUrl(currentUrl);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is the placeholder that showRetryDialog loads, so it never overwrites
            // the page that Retry and the refresh item reload.
            if (!(url.equals("about:blank"))) {
                currentUrl = url;
            }

            // loading is set before the spinner update so that onCreateOptionsMenu, if it runs
            // later, can still show the spinner.
            loading = true;
            updateRefreshItem();
        }


        @Override
        public final void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                // Clearing the action view replaces the spinner set by updateRefreshItem with the
                // normal refresh icon.
                android.support.v4.view.MenuItemCompat.setActionView(Html111646.this.refreshItem, null);
            }

            // Pushes the cookies this page set into persistent storage now, without waiting for
            // the periodic sync started in onResume.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Drops the history behind the placeholder page so Back does not step through the
                // error state.
                view.clearHistory();
            }
        }

        /**
         * Both error callbacks pass only the failing URL, and showRetryDialog decides whether it
         * is the main page.
         */
        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                           String description, String failingUrl) 
        {
            showRetryDialog(view, failingUrl);
        }


        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showRetryDialog(view, request.getUrl().toString());
        }


        @SuppressLint({"NewApi"})
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }


        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty or null URL is consumed without loading anything; every other URL is
            // decided by handleUrl.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            }

            lastUrl = url;
            return true;
        }


        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) 
        {
            return handleUrl(view, request.getUrl());
        }


        /**
         * lastUrl is recorded before the attempt. A warningToastId of 0 suppresses the toast.
         * Any exception gives false, and callers still consume the URL.
         */
        private boolean startIntentForUrl(String intentAction, Uri intentUrl, int warningToastId) {
            lastUrl = intentUrl.toString();
            try {
                Intent actionIntent = new Intent(intentAction, intentUrl);
                startActivity(actionIntent);
                return true;
            } catch (Exception ex) {
                if (warningToastId != 0) {
                    Toast.makeText(getApplicationContext(), warningToastId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }


        /**
         * The intent is built by DeviceCapabilities for the sms or smsto scheme; on any failure a
         * generic toast is shown and false is returned.
         */
        private boolean startIntentFromUri(Uri intentUrl, String scheme) {
            lastUrl = intentUrl.toString();
            try {
                startActivity(DeviceCapabilities.createIntentForScheme(intentUrl, scheme));
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        
        
        /**
         * Returns true when the WebView must not load the URL itself. Schemes are checked in
         * order, and sms/smsto are launched here only when useExternalHandler is not set.
         */
        private boolean handleUrl(WebView view, Uri currentUri) {
            String scheme = currentUri.getScheme();
            String uriString = currentUri.toString();
            // App URIs are checked before every scheme branch and are always consumed, even when
            // the launch fails and a toast names the URI.
            if (UriUtils.isAppUri(currentUri)) {
                if (!(DeviceCapabilities.launchUri(Html111646.this, currentUri))) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(currentUri)),
                            Toast.LENGTH_SHORT).show();
                }

                lastUrl = currentUri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The phone URI is normalized and then rewritten before dialing. The result of
                // startIntentForUrl is ignored here and in the branches below, so these links are
                // consumed even when no app handles them.
                startIntentForUrl(Intent.ACTION_DIAL, UriRewriter.rewrite(UriUtils.normalizePhoneUri(currentUri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startIntentFromUri(UriRewriter.rewrite(currentUri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntentForUrl(Intent.ACTION_VIEW, UriRewriter.rewrite(currentUri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntentForUrl(Intent.ACTION_VIEW, UriRewriter.rewrite(currentUri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntentForUrl(Intent.ACTION_VIEW, UriRewriter.rewrite(currentUri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentForUrl(Intent.ACTION_VIEW, UriRewriter.rewrite(currentUri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (useExternalHandler) {
                Uri rewritten = null;
                String rewrittenUrl = null;
                try {
                    // Local URIs stay in the WebView; return false lets it load them itself.
                    if (UriUtils.isLocalUri(currentUri)) {
                        lastUrl = uriString;
                        return false;
                    }
                    
                    // Every other URI is rewritten and given to openUrl; a missing handler only
                    // shows a toast, and the link is still consumed.
                    rewritten = UriRewriter.rewriteForExternal(currentUri);                    
                    rewrittenUrl = rewritten.toString();
                    try {
                        DeviceCapabilities.openUrl(view.getContext(), rewrittenUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = rewrittenUrl;
                    return true;
                } catch (Exception ex) {
                    if (UriUtils.isLocalUri(currentUri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.toDisplayString(currentUri))), Toast.LENGTH_SHORT).show();
                        lastUrl = uriString;
                    }
                    else if (rewritten != null)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(rewritten)), Toast.LENGTH_SHORT).show();
                        lastUrl = rewrittenUrl;
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(currentUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = uriString;
                    }
                    
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(uriString)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriString)) {
                // A navigation to about:blank resumes lastUrl instead. If lastUrl has one of the
                // launcher schemes it is sent back through handleUrl, for example "tel:123" dials
                // again; otherwise the WebView reloads it.
                Uri uri = Uri.parse(lastUrl);
                boolean isLauncherUrl = false;
                if (uri != null)
                {
                    String uriScheme = uri.getScheme();
                    isLauncherUrl = "andromo".equals(uriScheme) ||
                                    "tel".equals(uriScheme)  ||
                                    "mailto".equals(uriScheme) ||
                                    "geo".equals(uriScheme) ||
                                    "market".equals(uriScheme) ||
                                    "vnd.youtube".equals(uriScheme) ||
                                    "sms".equals(uriScheme) ||
                                    "smsto".equals(uriScheme);
                }
                if (isLauncherUrl)
                    handleUrl(view, uri);
                else
                    view.loadUrl(lastUrl);
                return true;
            } else {
                // Any other URL is recorded and loaded by the WebView itself.
                lastUrl = uriString;
                return false;
            }
        }
    }


    /**
     * Supplies database quota and geolocation answers for pages in the WebView.
     */
    final class PermissionChromeClient extends WebChromeClient {

        @Override
                public final void onExceededDatabaseQuota(String url,
                String databaseIdentifier, long currentQuota,
                long estimatedSize, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates it needs; an estimate of 5 MB gives a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }


        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With both location permissions already granted the origin is allowed at once.
            // Otherwise the callback and origin are stored, and either a rationale dialog or a
            // direct request with code 1 follows. OK in the dialog starts the request, while
            // Cancel or dismissing the dialog denies the origin.
            if (geolocationEnabled)
            {
                if (ContextCompat.checkSelfPermission(Html111646.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html111646.this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    callback.invoke(origin, true, false);
                }
                else 
                {
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html111646.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html111646.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        String rationale = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener =
                                new DialogInterface.OnClickListener() 
                                {
                                    public final void onClick(DialogInterface dialog, int which) 
                                    {
                                        switch (which) 
                                        {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Html111646.this, locationPermissions, 1);
                                                break;
                                        }
                                    }
                                };
                        DialogInterface.OnCancelListener cancelListener =
                                new DialogInterface.OnCancelListener()
                                {
                                    public final void onCancel(DialogInterface dialog)
                                    {
                                        pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                    }
                                };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html111646.this);

                        builder.setMessage(rationale);
                        builder.setPositiveButton(android.R.string.ok, clickListener);
                        builder.setNegativeButton(android.R.string.cancel, clickListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(Html111646.this, locationPermissions, 1);
                    }
                }
            }
            else
            {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Shows the progress layout in place of the refresh icon; onPageFinished removes it. It does
     * nothing until onCreateOptionsMenu has set refreshItem.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) 
        {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() 
    {
        super.onStart();
    }

    @Override
    public void onStop() 
    {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // The menu can be built after onPageStarted ran while refreshItem was still null, so the
        // spinner is shown now for a load already under way.
        if (loading) {
            updateRefreshItem();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        } else 
        {
            // Reloading currentUrl rather than calling reload brings back the failed page when the
            // WebView is showing the about:blank placeholder; reload is used only before any page
            // has started.
            if (webView != null)
            {
                if (currentUrl != null)
                {
                    webView.loadUrl(currentUrl);
                }
                else
                {
                    webView.reload();
                }
            }

            return true;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses WebView timers and media through reflection. stopSync and startSync pair with
        // onResume, and resumed = false keeps the retry dialog from opening while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass teardown; it is skipped if a renderer
        // crash already destroyed it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner request from onCreate once the superclass signals a delayed ad load.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
    }

    /**
     * Calls a public no-argument WebView method by name. It does nothing when webView is null, and
     * a missing method or a failure inside it is ignored.
     */
    private void invokeWebViewMethod(String name) {
        if(this.webView != null) {
            try {
                WebView.class.getMethod(name).invoke(this.webView);
            } catch (NoSuchMethodException ex) 
            {} catch (IllegalAccessException ex) 
            {} catch (InvocationTargetException ex) 
            {}
        }
    }


    @Override
    protected String getActivityTypeForAnalytics() 
    {
        return "HTML Archive";
    }


    @Override
    protected boolean getHandleCustomWindowColor() 
    {
        return false;
    }


    @Override
    protected boolean isDetailActivity() 
    {
        return false;
    }


    @Override
    protected boolean isToolbarEnabled() 
    {
        return true;
    }
}
