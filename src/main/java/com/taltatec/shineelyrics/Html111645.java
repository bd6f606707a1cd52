/*
 * Shows a single WebView screen. It loads an asset page named in the launch intent, restores saved
 * WebView state, or falls back to a URL taken from a string resource. WebPageClient watches page
 * loads and errors, and sends each link either to the WebView or to an outside app, chosen by the
 * link's scheme. WebChromeHandler links WebView geolocation prompts to Android runtime
 * permissions. It parks the prompt in pendingGeoCallback and pendingGeoOrigin, and
 * onRequestPermissionsResult answers it under request code 1. The loading flag and refreshItem
 * keep the toolbar refresh spinner right whether the menu is built before or during a page load.
 */
package com.taltatec.shineelyrics;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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

public class Html111645 extends AndromoActivity {
  WebView webView;
  /**
   * -1 means the theme colour is not yet resolved; onCreate resolves it only while it still holds
   * -1.
   */
  int themeColor = -1;
  MenuItem refreshItem;
  private int unusedState = -1;
  /**
   * Chooses the branch handleUrlScheme takes for sms/smsto links and for links with no special
   * scheme; while false, those links go to the sms intent or load inside the WebView.
   */
  private boolean useExternalHandler = false;
  /**
   * Set by onPageStarted for every URL except about:blank. Refresh and Retry reload it, and it
   * separates main-page errors from subresource errors.
   */
  private String currentUrl;
  /**
   * True from onPageStarted until onPageFinished, so a menu built in the middle of a load can
   * still start the spinner.
   */
  private boolean loading = false;
  /**
   * While false, onCreate leaves the WebView geolocation setting alone and WebChromeHandler denies
   * every location prompt.
   */
  private boolean geolocationEnabled = false;
  private boolean zoomEnabled = true;
  /**
   * Holds a WebView geolocation prompt while a rationale dialog or permission request is open;
   * onRequestPermissionsResult answers it and clears both fields.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  /**
   * Both permissions are always requested together under request code 1, which
   * onRequestPermissionsResult matches.
   */
  private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
  private static AndromoActivity.ParentChecker reachabilityChecker = new AndromoActivity.ParentChecker();

  @Override
  protected boolean isParentReachable() {
    return reachabilityChecker.isReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Html111645_activity_title);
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
  protected void setContentView() {
    setContentView(R.layout.webview_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (themeColor == -1)
      themeColor = ThemeResolver.resolveThemeColor(this);
    setToolbarTitle(R.string.Html111645_activity_title);
    // Creates the CookieSyncManager singleton that onPause, onResume and onPageFinished later
    // fetch with getInstance, so it must run before any of them.
    CookieSyncManager.createInstance(this);

    webView = findViewById(R.id.webView1);
    webView.setWebChromeClient(new WebChromeHandler());
    if (geolocationEnabled)
      webView.getSettings().setGeolocationEnabled(geolocationEnabled);
    webView.setWebViewClient(new WebPageClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Web SQL databases are stored under the app's own data directory, built from the package
    // name.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.setAcceptFileSchemeCookies(true);
    // Mixed-content mode and third-party cookies are only available from Lollipop (API 21) on, so
    // older devices keep the WebView defaults.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    // Every zoom flag follows zoomEnabled; display controls are hidden so pinch zoom works without
    // on-screen buttons.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    // Downloads are not saved by the WebView; they go to another app as ACTION_VIEW with the URL
    // and MIME type. If no app takes that type, the URL is opened through
    // DeviceCapabilities.openUrl instead.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
          Html111645.this.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
          DeviceCapabilities.openUrl(webView.getContext(), url);
        }
      }
    });

    // getStringExtra returns null when the extra is missing, so the check below tests for both
    // null and "".
    String activePage = "";
    Intent launchIntent = getIntent();
    if (launchIntent != null)
      activePage = launchIntent.getStringExtra("com.taltatec.shineelyrics.NAVIGATION_PAGE");
    if (activePage != null && !activePage.equals("") && isAssetPage(activePage)) {
      String pageUrl = "file:///android_asset/Html111645".concat(activePage);
      webView.loadUrl(pageUrl);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(getString(R.string.Html111645_webview_content));
    }

    AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
  }

  /**
   * Rebuilds the same asset URL and accepts it only if the scheme is file and the path keeps the
   * asset prefix. No decoded segment may be "..", and no segment may contain "/" or "\", so an
   * encoded slash like %2F is caught too. The raw text may not contain a backslash. For example,
   * "/../x" gives a ".." segment and returns false.
   */
  private static boolean isAssetPage(String page) {
    Uri uri = Uri.parse("file:///android_asset/Html111645".concat(page));
    if (!"file".equals(uri.getScheme()) || uri.getPath() == null
        || !uri.getPath().startsWith("/android_asset/Html111645"))
      return false;
    for (String segment : uri.getPathSegments()) {
      if ("..".equals(segment) || segment.contains("/") || segment.contains("\\"))
        return false;
    }
    return !page.contains("\\");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null)
      webView.saveState(outState);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean handled = false;

    // Handles only request code 1 while a prompt is waiting; any other result goes to the
    // superclass.
    if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
      boolean allPermissionsGranted = true;

      // An empty grantResults array, which Android can send when the request is interrupted,
      // counts as a denial.
      if (grantResults.length > 0) {
        for (int grantResult : grantResults) {
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            allPermissionsGranted = false;
            break;
          }
        }
      } else {
        allPermissionsGranted = false;
      }

      // The last argument, false, tells the WebView not to remember the answer, so a later prompt
      // asks again. The fields are then cleared so a later code-1 result cannot reach a stale
      // callback.
      pendingGeoCallback.invoke(pendingGeoOrigin, allPermissionsGranted, false);
      pendingGeoCallback = null;
      pendingGeoOrigin = null;
      handled = true;
    }

    if (!handled)
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Swaps the refresh item for a progress layout; it does nothing until onCreateOptionsMenu has
   * stored refreshItem.
   */
  protected final void startRefreshAnimation() {
    if (refreshItem != null)
      android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back moves through the WebView history first and returns true to consume the key; the
    // default handling runs only when there is no history left.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack())
      webView.goBack();
    else
      return super.onKeyDown(keyCode, event);
    return true;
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
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.webview_options_menu, menu);
    // Keeps the refresh item for the page callbacks. If a page started before the menu existed,
    // the spinner starts here.
    refreshItem = menu.findItem(R.id.refresh);
    
    if (loading)
      startRefreshAnimation();

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.refresh:
        if (webView != null) {
          // Loads currentUrl instead of calling reload because, after a main-page error, the view
          // shows about:blank. Reloading that would not bring the page back.
          if (currentUrl != null) {
            webView.loadUrl(currentUrl);
          } else {
            webView.reload();
          }
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * True between onResume and onPause; the connection-error dialog is shown only while it is true.
   */
  private boolean resumed;

  @Override
  public void onPause() {
    super.onPause();
    // The WebView pause and resume calls are made by name through reflection, and cookie syncing
    // stops and starts with the activity.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }

  @Override
  public void onDestroy() {
    // webView can be null here after onRenderProcessGone has already destroyed it.
    if (webView != null)
      webView.destroy();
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
    AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
  }

  /**
   * Looks up a public no-argument WebView method by name and calls it. If the method is missing or
   * the call throws, the exception is swallowed and nothing happens.
   */
  private void invokeWebViewMethod(String methodName) {
    if (webView != null) {
      try {
        WebView.class.getMethod(methodName).invoke(webView);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "HTML Archive";
  }

  final class WebChromeHandler extends WebChromeClient {
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier,
        long currentQuota, long estimatedSize, long totalUsedQuota,
        WebStorage.QuotaUpdater quotaUpdater) {
      // Each time the quota is exceeded it is set to twice the estimated size; for example, an
      // estimate of 5 MB gives a 10 MB quota.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      if (geolocationEnabled) {
        // Both permissions already granted: allow the origin at once, with no dialog.
        if (ContextCompat.checkSelfPermission(Html111645.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(Html111645.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) {
          // Permission has already been granted
          callback.invoke(origin, true, false);
        } else {
          // Stored before asking, because the answer comes later on another callback (the dialog
          // listeners or onRequestPermissionsResult).
          pendingGeoCallback = callback;
          pendingGeoOrigin = origin;

          if (ActivityCompat.shouldShowRequestPermissionRationale(Html111645.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
              ActivityCompat.shouldShowRequestPermissionRationale(Html111645.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Show an explanation to the user asynchronously
            String msg = getString(R.string.location_permission_request);

            DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Html111645.this, Html111645.locationPermissions, 1);
                    break;
                  case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel denies the prompt without calling the system permission request.
                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    break;
                }
              }
            };

            DialogInterface.OnCancelListener onCancelClick = new DialogInterface.OnCancelListener() {
              @Override
              public final void onCancel(DialogInterface dialog) {
                // Dismissing the dialog with Back or a tap outside counts as a denial.
                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
              }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(Html111645.this);
            builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClick).setNegativeButton(android.R.string.cancel, dialogClick).setOnCancelListener(onCancelClick).create().show();
          } else {
            // No explanation needed. Request the permission directly.
            ActivityCompat.requestPermissions(Html111645.this, Html111645.locationPermissions, 1);
          }
        }
      } else {
        // Geolocation is off, so every origin is denied without asking the user.
        callback.invoke(origin, false, false);
      }
    }
  }

  final class WebPageClient extends WebViewClient {
    /**
     * The last link target this client handled; it is replayed when an about:blank navigation
     * comes through handleUrlScheme.
     */
    String lastUrl = "";

    /**
     * Destroys the activity's WebView and sets it to null, so the null checks elsewhere skip it.
     * Returning true keeps the app process alive after the renderer dies.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // Render process has crashed, dispose of our web view.
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      // Handled and we should not allow the App to crash.
      return true;
    }

    private void showConnectionErrorDialog(final WebView view, String url) {
      // Only a failure of the main page (currentUrl) is handled; failed images or scripts are
      // ignored. Loading about:blank leaves currentUrl unchanged, because onPageStarted skips that
      // URL, so Retry still targets the page that failed.
      if (currentUrl != null && currentUrl.equals(url)) {
        // Main page error. Blank the view so it doesn't show the error page.
        view.loadUrl("about:blank");

        // The dialog is skipped while the activity is paused or finishing, so it only appears over
        // a screen in the foreground.
        if (resumed && !isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(Html111645.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              // Retry
              if (currentUrl != null)
                view.loadUrl(currentUrl);
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          builder.create().show();
        }
      }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
      // Do nothing.
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      // about:blank is skipped so currentUrl keeps the real page for refresh and Retry.
      if (!url.equals("about:blank"))
        currentUrl = url;
      loading = true;
      startRefreshAnimation();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
      loading = false;
      if (refreshItem != null)
        android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
      CookieSyncManager.getInstance().sync();
      // Clearing history after the blank page keeps Back from stepping back through the blanked
      // error page.
      if (url.equals("about:blank"))
        view.clearHistory();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // The older error callback and the request-based one below both end in
      // showConnectionErrorDialog, which drops any URL that is not the main page.
      showConnectionErrorDialog(view, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      showConnectionErrorDialog(view, request.getUrl().toString());
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A null or empty URL is swallowed (true) so the WebView loads nothing; it is still recorded
      // as lastUrl.
      if (url == null || url.equals("")) {
        lastUrl = url;
        return true;
      }
      return handleUrlScheme(view, Uri.parse(url));
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
      return handleUrlScheme(view, request.getUrl());
    }

    /**
     * Records the target in lastUrl before launching, so the about:blank replay can find it. On
     * any failure it shows errorMsgId, if that is non-zero, and returns false; callers ignore the
     * result.
     */
    private boolean launchIntentWithFallback(String action, Uri data, int errorMsgId) {
      lastUrl = data.toString();
      try {
        Intent intent = new Intent(action, data);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        if (errorMsgId != 0)
          Toast.makeText(getApplicationContext(), errorMsgId, Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    /**
     * Same as launchIntentWithFallback, but DeviceCapabilities builds the intent from the scheme,
     * and the failure toast is fixed.
     */
    private boolean launchIntentForScheme(Uri uri, String scheme) {
      lastUrl = uri.toString();
      try {
        Intent intent = DeviceCapabilities.createIntentForScheme(uri, scheme);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    /**
     * Returning true keeps the WebView from loading the URL; false lets it load in place. Checks
     * run in order: app URIs, then fixed schemes, then the external handler, the webkit asset URL,
     * about:blank, and last every other URL.
     */
    private boolean handleUrlScheme(WebView view, Uri uri) {
      String scheme = uri.getScheme();
      String url = uri.toString();

      if (UriUtils.isAppUri(uri)) {
        if (!DeviceCapabilities.launchUri(Html111645.this, uri)) {
          String uriString = UriUtils.toDisplayString(uri);
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, uriString), Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      }

      // Each fixed scheme is passed through UriRewriter.rewrite with its own numeric argument and
      // sent to an outside app. The branch returns true even when no app was found, so the WebView
      // never tries to load these links.
      if ("tel".equals(scheme)) {
        Uri rewritten = UriRewriter.rewrite(UriUtils.normalizePhoneUri(uri), 5432);
        launchIntentWithFallback(Intent.ACTION_DIAL, rewritten, R.string.dialer_not_available);
        return true;
      } else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        launchIntentForScheme(UriRewriter.rewrite(uri, 5432), scheme);
        return true;
      } else if ("mailto".equals(scheme)) {
        Uri rewritten = UriRewriter.rewrite(uri, 5418);
        launchIntentWithFallback(Intent.ACTION_VIEW, rewritten, R.string.no_email_clients_configured);
        return true;
      } else if ("geo".equals(scheme)) {
        Uri rewritten = UriRewriter.rewrite(uri, 5418);
        launchIntentWithFallback(Intent.ACTION_VIEW, rewritten, R.string.no_app_found_to_open_map_location);
        return true;
      } else if ("market".equals(scheme)) {
        Uri rewritten = UriRewriter.rewrite(uri, 5432);
        launchIntentWithFallback(Intent.ACTION_VIEW, rewritten, R.string.no_app_found_to_open_market_link);
        return true;
      } else if ("vnd.youtube".equals(scheme)) {
        Uri rewritten = UriRewriter.rewrite(uri, 5383);
        launchIntentWithFallback(Intent.ACTION_VIEW, rewritten, R.string.no_app_found_to_open_url);
        return true;
      } else if (useExternalHandler) {
        String rewrittenUrl = null;
        boolean rewritingFailed = false;
        Uri rewritten = null;
        try {
          if (UriUtils.isLocalUri(uri)) {
            lastUrl = url;
            return false;
          }
          rewritten = UriRewriter.rewriteForExternal(uri);
          rewrittenUrl = rewritten.toString();
          try {
            DeviceCapabilities.openUrl(view.getContext(), rewrittenUrl);
          } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
          lastUrl = rewrittenUrl;
          return true;
        } catch (Exception e) {
          rewritingFailed = true;
        }

        // A non-null rewritten URI means the failure came after rewriteForExternal succeeded, so
        // the toast names the rewritten form. Otherwise it names the original.
        if (rewritingFailed) {
          String uriString;
          // A local URI has its display string formatted again before it is shown in the toast.
          if (UriUtils.isLocalUri(uri)) {
            uriString = UriUtils.formatForDisplay(UriUtils.toDisplayString(uri));
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, uriString), Toast.LENGTH_SHORT).show();
            lastUrl = url;
          } else {
            if (rewritten != null) {
              uriString = UriUtils.toDisplayString(rewritten);
              Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, uriString), Toast.LENGTH_SHORT).show();
              lastUrl = rewrittenUrl;
            } else {
              uriString = UriUtils.toDisplayString(uri);
              Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, uriString), Toast.LENGTH_SHORT).show();
              lastUrl = url;
            }
          }
        }
        return true;
      } else if ("file:///android_asset/webkit/".equals(url)) {
        return false;
      } else if ("about:blank".equalsIgnoreCase(url)) {
        // Blank page. Load last url instead.
        Uri lastUri = Uri.parse(lastUrl);
        boolean isLauncherUrl = false;

        // If lastUrl had a launcher scheme, it is sent through handleUrlScheme again, which
        // relaunches the outside app. Otherwise lastUrl is loaded in the view, and either way the
        // blank page itself never loads.
        if (lastUri != null) {
          scheme = lastUri.getScheme();
          isLauncherUrl =
              "andromo".equals(scheme) ||
                  "tel".equals(scheme) ||
                  "mailto".equals(scheme) ||
                  "geo".equals(scheme) ||
                  "market".equals(scheme) ||
                  "vnd.youtube".equals(scheme) ||
                  "sms".equals(scheme) ||
                  "smsto".equals(scheme);
        }

        if (isLauncherUrl) {
          handleUrlScheme(view, lastUri);
        } else {
          view.loadUrl(lastUrl);
        }
        return true;
      } else {
        // Every other URL loads inside the WebView and becomes the page that a later about:blank
        // request replays.
        lastUrl = url;
        return false;
      }
    }
  }
}
