/*
 * Shows one WebView screen that loads either a bundled asset page named by the launching intent or
 * a default page from string resources, inside the app's toolbar-and-ad activity base. onCreate
 * configures the WebView, cookies and download handoff, then picks what to load. PageWebViewClient
 * decides for each navigation whether the WebView loads it or an intent sends it to another app,
 * and records the last target so an about:blank load can be replayed. ChromeClient and
 * onRequestPermissionsResult share the pendingGeoCallback/pendingGeoOrigin pair to answer a page's
 * location request after the system permission dialog. The refresh menu item follows the loading
 * flag that page start and finish events set, and the lifecycle callbacks pause and resume the
 * WebView and cookie syncing.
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

public class Html111625 extends AndromoActivity {
	/**
	 * Both location permissions are requested together with request code 1, the same code
	 * onRequestPermissionsResult checks before it answers a pending geolocation callback.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	/**
	 * Shared by all instances; isParentReachable asks it with the "material" key.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	/**
	 * -1 means not yet resolved; onCreate reads the theme color only in that case, so a value
	 * already assigned is kept.
	 */
	int themeColor = -1;
	/**
	 * Set to null after the renderer process dies, so later uses check it first.
	 */
	WebView webView;
	/**
	 * Held from onCreateOptionsMenu so page-load callbacks can swap its action view between a
	 * progress layout and the plain icon; it stays null until the menu exists.
	 */
	MenuItem refreshItem;
	private int pendingCode = -1;
	/**
	 * The last URL other than about:blank that a page started loading; the Retry button, the
	 * refresh item and the offline check all use it.
	 */
	private String reloadUrl;
	/**
	 * When true, non-local links are opened by an external app, and sms links skip their own
	 * branch and take that path instead.
	 */
	private boolean openExternalLinks = false;
	/**
	 * True between onPageStarted and onPageFinished, so a menu created in the middle of a load
	 * shows the progress layout at once.
	 */
	private boolean loading = false;
	/**
	 * Follows onResume and onPause so the offline dialog is built only while the activity is in
	 * the foreground.
	 */
	private boolean resumed;
	/**
	 * Gates both the WebView geolocation setting in onCreate and the prompt handling in
	 * ChromeClient; while false, every location request from a page is denied.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Kept while a permission request is in flight, together with pendingGeoOrigin, until
	 * onRequestPermissionsResult answers and clears both.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	@Override
	protected boolean isParentReachable() {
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
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html111625_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.themeColor == -1) {
			this.themeColor = ThemeResolver.resolveThemeColor(this);
		}
		setToolbarTitle(R.string.Html111625_activity_title);
		// The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
		// call getInstance on it.
		CookieSyncManager.createInstance(this);
		this.webView = findViewById(R.id.webView1);
		// The chrome client is attached before any load, so the database-quota and geolocation
		// callbacks apply to the first page.
		this.webView.setWebChromeClient(new ChromeClient());
		if (this.geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}
		this.webView.setWebViewClient(new PageWebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);
		this.webView.getSettings().setDatabaseEnabled(true);
		// The database path is built from the package name and points into the app's private data
		// directory.
		this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);

		// Mixed-content mode and the third-party cookie setting both need API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		// Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden.
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(this.zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
		// Downloads go to another app: first an ACTION_VIEW intent typed with the server's MIME
		// type, and if no activity matches that type, DeviceCapabilities.openUrl with the bare
		// URL.
		this.webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					Html111625.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					DeviceCapabilities.openUrl(Html111625.this.webView.getContext(), url);
				}
			}
		});

		String pagePath = "";
		Intent launchingIntent = getIntent();
		if (launchingIntent != null) {
			pagePath = launchingIntent.getStringExtra("com.taltatec.shineelyrics.NAVIGATION_PAGE");

		}
		// A rejected path becomes null and so takes the same branch as a missing extra.
		if (pagePath != null && !isAssetPagePath(pagePath)) {
			pagePath = null;
		}
		if (pagePath == null || pagePath.equals("")) {
			// Saved state wins over the default URL, so recreating the activity keeps the current
			// page and its history.
			if (savedInstanceState != null) {
				this.webView.restoreState(savedInstanceState);
			} else {
				this.webView.loadUrl(getString(R.string.Html111625_webview_content));
			}
		} else {
			// The path is appended directly after the folder name, so it needs its own leading
			// slash.
			this.webView.loadUrl("file:///android_asset/Html111625" + pagePath);
		}
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
	}

	// Checks that a page path stays inside the activity's asset folder.
	private static boolean isAssetPagePath(String pagePath) {
		// The path is decoded first, so encoded dots are checked as well: "a/%2E%2E/b" decodes to
		// "a/../b" and fails on its ".." segment. Any backslash fails outright, while "a/..b"
		// passes because "..b" is not exactly "..".
		String decoded = Uri.decode(pagePath);
		if (decoded.indexOf('\\') >= 0) {
			return false;
		}
		for (String segment : decoded.split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView may already be gone after a renderer crash, so its state is saved only when it
		// exists.
		if (this.webView != null) {
			this.webView.saveState(outState);
		}
	}

	/**
	 * Decides for each navigation whether the WebView loads it or an intent sends it out, and
	 * keeps lastUrl as the last target handled so the about:blank branch of handleUri can replay
	 * or reload it.
	 */
	final class PageWebViewClient extends WebViewClient {
		String lastUrl;

		private PageWebViewClient() {
			this.lastUrl = "";
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Destroying the WebView, clearing the field and returning true keeps the app process
			// running after the renderer dies; the activity's null checks then skip all further
			// WebView work.
			if (Html111625.this.webView != null) {
				Html111625.this.webView.destroy();
				Html111625.this.webView = null;
			}
			return true;
		}

		private void showOfflineDialog(final WebView view, String url) {
			// Reacts only when the failing URL is the page being loaded (reloadUrl), so a failed
			// sub-resource does not blank the page. Loading about:blank leaves reloadUrl
			// unchanged, because onPageStarted skips that URL, so Retry can still reload the
			// failed page.
			if (Html111625.this.reloadUrl != null && Html111625.this.reloadUrl.equals(url)) {
				view.loadUrl("about:blank");
				if (Html111625.this.resumed && !Html111625.this.isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html111625.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry loads whatever reloadUrl holds at the moment of the tap.
							if (Html111625.this.reloadUrl != null) {
								view.loadUrl(Html111625.this.reloadUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so blanking the page after an error does not overwrite the
			// URL that Retry and refresh reload.
			if (!url.equals("about:blank")) {
				Html111625.this.reloadUrl = url;
			}
			Html111625.this.loading = true;
			Html111625.this.refreshMenuItem();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Html111625.this.loading = false;
			if (Html111625.this.refreshItem != null) {
				// Removing the action view puts the plain refresh icon back in place of the
				// progress layout.
				android.support.v4.view.MenuItemCompat.setActionView(Html111625.this.refreshItem, null);
			}
			CookieSyncManager.getInstance().sync();
			// Clearing history once the blank page has finished means Back then leaves the
			// activity instead of walking into pages from before the error.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The older and the newer error callbacks both hand the failing URL to
			// showOfflineDialog.
			showOfflineDialog(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showOfflineDialog(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed here, by returning true, and recorded as lastUrl.
			if (url == null || url.equals("")) {
				this.lastUrl = url;
				return true;
			}
			Uri uri = Uri.parse(url);
			return handleUri(view, uri);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUri(view, request.getUrl());
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Branches are tried in order and the first match wins: app URIs, tel, sms and smsto while
		 * openExternalLinks is false, mailto, geo, market, vnd.youtube, external-link mode, the
		 * webkit asset URL, then ordinary loading. Returning true keeps the URI out of the WebView
		 * and false lets the WebView load it. Every branch records lastUrl except the webkit asset
		 * URL and about:blank.
		 */
		private boolean handleUri(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			if (UriUtils.isAppUri(uri)) {
				if (!DeviceCapabilities.launchUri(Html111625.this, uri)) {
					Toast.makeText(Html111625.this.getApplicationContext(),
							Html111625.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				this.lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// The phone URI is normalized and then rewritten before the dialer opens it with
				// ACTION_DIAL.
				Uri number = UriRewriter.rewrite(UriUtils.normalizePhoneUri(uri), 5432);
				launchIntentWithAction(Intent.ACTION_DIAL, number, R.string.dialer_not_available);
				return true;
			} else if (!Html111625.this.openExternalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchIntentForScheme(UriRewriter.rewrite(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				Uri email = UriRewriter.rewrite(uri, 5418);
				launchIntentWithAction(Intent.ACTION_VIEW, email, R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				Uri geo = UriRewriter.rewrite(uri, 5418);
				launchIntentWithAction(Intent.ACTION_VIEW, geo, R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				Uri appuri = UriRewriter.rewrite(uri, 5432);
				launchIntentWithAction(Intent.ACTION_VIEW, appuri, R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				Uri youtubeUri = UriRewriter.rewrite(uri, 5383);
				launchIntentWithAction(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
				return true;
			} else if (Html111625.this.openExternalLinks) {
				// resultUri and resultUrl are declared outside the try, so the catch can report
				// the rewritten form when rewriting succeeded but a later step threw.
				Uri resultUri = null;
				String resultUrl = null;
				try {
					// Local URIs still load inside the WebView in this mode; everything else is
					// rewritten and opened outside.
					if (UriUtils.isLocalUri(uri)) {
						this.lastUrl = url;
						return false;
					}
					resultUri = UriRewriter.rewriteForExternal(uri);
					resultUrl = resultUri.toString();
					try {
						DeviceCapabilities.openUrl(view.getContext(), resultUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(Html111625.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					this.lastUrl = resultUrl;
					return true;
				} catch (Exception e2) {
					// The catch reports the best URI it has: the local original, else the
					// rewritten one if rewriting finished, else the raw original. It always
					// returns true, so the WebView never loads a URI that failed here.
					if (UriUtils.isLocalUri(uri)) {
						Toast.makeText(Html111625.this.getApplicationContext(),
								Html111625.this.getString(R.string.failed_to_open_url,
										UriUtils.formatForDisplay(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
						this.lastUrl = url;
					} else if (resultUri != null) {
						Toast.makeText(Html111625.this.getApplicationContext(),
								Html111625.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(resultUri)), Toast.LENGTH_SHORT).show();
						this.lastUrl = resultUrl;
					} else {
						Toast.makeText(Html111625.this.getApplicationContext(),
								Html111625.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
						this.lastUrl = url;
					}
					return true;
				}
			} else if ("file:///android_asset/webkit/".equals(url)) {
				// This exact asset URL is left to the WebView without changing lastUrl.
				return false;
			} else {
				// An about:blank navigation is replaced by the previous target. If lastUrl has one
				// of the launcher schemes it goes through handleUri again; otherwise it is loaded
				// in the WebView. Example: after a tel link, lastUrl holds the rewritten tel URI,
				// so a following about:blank opens the dialer again.
				if ("about:blank".equalsIgnoreCase(url)) {
					Uri lastUri = Uri.parse(this.lastUrl);
					if (lastUri != null) {
						String lastScheme = lastUri.getScheme();
						boolean isLauncherUrl = false;
						if ("andromo".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("tel".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("mailto".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("geo".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("market".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("vnd.youtube".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("sms".equals(lastScheme)) {
							isLauncherUrl = true;
						} else if ("smsto".equals(lastScheme)) {
							isLauncherUrl = true;
						}
						if (isLauncherUrl) {
							handleUri(view, lastUri);
						} else {
							view.loadUrl(this.lastUrl);
						}
					} else {
						view.loadUrl(this.lastUrl);
					}
					return true;
				}
				// Ordinary pages are recorded and loaded by the WebView itself.
				this.lastUrl = url;
				return false;
			}
		}

		/**
		 * lastUrl is recorded before the attempt, so it is kept even when no app takes the intent.
		 * Any exception becomes the toast, skipped when the resource id is 0, and a false return
		 * that the callers in handleUri ignore.
		 */
		private boolean launchIntentWithAction(String action, Uri uri, int failureToast) {
			this.lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				Html111625.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				if (failureToast != 0) {
					Toast.makeText(Html111625.this.getApplicationContext(), failureToast, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Works like launchIntentWithAction, but DeviceCapabilities.createIntentForScheme builds
		 * the intent and the failure toast is fixed.
		 */
		private boolean launchIntentForScheme(Uri uri, String scheme) {
			this.lastUrl = uri.toString();
			try {
				Intent intent = DeviceCapabilities.createIntentForScheme(uri, scheme);
				Html111625.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(Html111625.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	}

	final class ChromeClient extends WebChromeClient {
		private ChromeClient() {
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
		                                    long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each overflow grants twice the size the page estimated; an estimate of 5 MB gives a
			// 10 MB quota.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// With both permissions already granted, the origin is allowed at once and the answer
			// is not retained. Otherwise the callback is stored and the system request is made
			// either directly or after a rationale dialog.
			if (Html111625.this.geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html111625.this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.ContextCompat.checkSelfPermission(Html111625.this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
					return;
				}
				Html111625.this.pendingGeoCallback = callback;
				Html111625.this.pendingGeoOrigin = origin;
				if (ActivityCompat.shouldShowRequestPermissionRationale(Html111625.this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale(Html111625.this,
						Manifest.permission.ACCESS_COARSE_LOCATION)) {
					final String message = Html111625.this.getString(R.string.location_permission_request);
					final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								// The negative button denies. The positive button requests the
								// permissions, and the answer arrives in onRequestPermissionsResult.
								case DialogInterface.BUTTON_NEGATIVE:
									Html111625.this.pendingGeoCallback.invoke(Html111625.this.pendingGeoOrigin, false, false);
									return;
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Html111625.this, Html111625.locationPermissions, 1);
									return;
								default:
									return;
							}
						}
					};
					new android.support.v7.app.AlertDialog.Builder(Html111625.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener)
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Dismissing the rationale dialog with Back or an outside tap
									// denies, like the negative button.
									Html111625.this.pendingGeoCallback.invoke(Html111625.this.pendingGeoOrigin, false, false);
								}
							}).create().show();
					return;
				}
				ActivityCompat.requestPermissions(Html111625.this, Html111625.locationPermissions, 1);
				return;
			}
			// Location is turned off, so the request is denied and the answer is not retained.
			callback.invoke(origin, false, false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1 with a stored callback and origin is handled here; other results go to the
		// base class.
		if (requestCode != 1 || this.pendingGeoCallback == null || this.pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// Every result must be granted, and an empty array counts as refusal. Example: {GRANTED,
		// DENIED} stops at index 1 and denies.
		boolean allAccepted = true;
		if (grantResults.length > 0) {
			int length = grantResults.length;
			int i = 0;
			while (true) {
				if (i >= length) {
					break;
				} else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allAccepted = false;
					break;
				} else {
					i++;
				}
			}
		} else {
			allAccepted = false;
		}
		this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allAccepted, false);
		// Clearing the pair stops a later result with code 1 from answering a callback that has
		// already been used.
		this.pendingGeoCallback = null;
		this.pendingGeoOrigin = null;
	}

	protected final void refreshMenuItem() {
		if (this.refreshItem != null) {
			// Swaps the refresh icon for the progress layout; onPageFinished puts the icon back.
			android.support.v4.view.MenuItemCompat.setActionView(this.refreshItem, R.layout.refresh_progress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks WebView history first and leaves the activity only when there is no history
		// left.
		if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
			return super.onKeyDown(keyCode, event);
		}
		this.webView.goBack();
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
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		this.refreshItem = menu.findItem(R.id.refresh);
		// If a page began loading before the menu existed, the progress layout is shown now.
		if (this.loading) {
			refreshMenuItem();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			if (this.webView != null) {
				// reloadUrl is loaded explicitly, so after an error has blanked the page, refresh
				// fetches the failed URL rather than about:blank; reload() is used only while
				// reloadUrl is still null.
				if (this.reloadUrl != null) {
					this.webView.loadUrl(this.reloadUrl);
				} else {
					this.webView.reload();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView, stops cookie syncing and clears resumed, which stops
		// showOfflineDialog from building a dialog.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		this.resumed = false;
	}

	@Override
	public void onDestroy() {
		// The check is needed because a renderer crash may already have destroyed the WebView and
		// set the field to null.
		if (this.webView != null) {
			this.webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause; resumed is set true so offline dialogs may show again.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		this.resumed = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the banner into the same container onCreate uses, once the delayed ad load fires.
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.NONE);
	}

	// Calls a no-argument WebView method by name, ignoring failures.
	private void invokeWebViewMethod(String methodName) {
		if (this.webView != null) {
			try {
				// Only public no-argument WebView methods can be found this way; any reflection
				// failure is swallowed and leaves the WebView untouched.
				WebView.class.getMethod(methodName).invoke(this.webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e2) {
			} catch (InvocationTargetException e3) {
			}
		}
	}
}
