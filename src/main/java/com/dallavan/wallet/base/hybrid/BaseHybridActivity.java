/*
 * Shows web content in a WebView inside the app's action-bar activity. The static starters build
 * an app-scheme h5page deep link that carries the URL and an optional title, then send it as an
 * ACTION_VIEW intent limited to this package. handleIntent reads url, title and html back from
 * that URI. initializeView finds the views and configures the WebView with the chrome client, the
 * view client and a JavaScript bridge named jsBridge. requestData loads the inline html, or the
 * url if there is none. Back steps through web history first, file-chooser results go to the
 * chrome client's pending upload callback, and onDestroy tears the WebView down.
 */
package com.dallavan.wallet.base.hybrid;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.hybrid.bridge.NativeInterface;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CopyUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.walletconnect.WebViewMonitor;

public class BaseHybridActivity extends BaseActionbarActivity {

    public ProgressBar progressBar;
    public WebView webView;
    public HybridWebChromeClient chromeClient;
    public HybridWebViewClient webViewClient;
    public NativeInterface nativeInterface;
    public String url;
    public String title;
    public String html;
    public ImageView moreView;
    public ImageView closeView;

    /**
     * Static accessor that the more-menu refresh callback uses. It returns null once
     * releaseWebView has run.
     */
    public static WebView getWebView(BaseHybridActivity baseHybridActivity) {
        return baseHybridActivity.webView;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int progressValue) {
        // A value of 100 hides the bar instead of drawing it full. Any other value, for example
        // 40, shows the bar and sets it to 40.
        if (progressValue == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progressValue);
        }
    }

    /**
     * Opens the page through an implicit ACTION_VIEW intent on the h5page deep link rather than by
     * naming a class. Uri.Builder encodes the URL into the url query parameter.
     */
    public static void startH5Page(Context context, String url) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("app");
        uri.authority("wallet.dallavan.com");
        uri.appendPath("h5page");
        uri.appendQueryParameter("url", url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri.build());
        // An Application context has no task of its own, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK. An activity context keeps the caller's task.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Limits intent resolution to this app's own package, so no other app that handles the
        // same link is offered.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Works like startH5Page but also appends a title parameter. handleIntent reads that title,
     * and initWebView passes it to the chrome client.
     */
    public static void startH5PageWithTitle(Context context, String url, String title) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("app");
        uri.authority("wallet.dallavan.com");
        uri.appendPath("h5page");
        uri.appendQueryParameter("url", url);
        uri.appendQueryParameter("title", title);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri.build());
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_h5_page;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        // A missing parameter becomes null. Neither starter sets html, so it is present only when
        // a link built elsewhere carries it.
        url = uri.getQueryParameter("url");
        title = uri.getQueryParameter("title");
        html = uri.getQueryParameter("html");
        return true;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        // Without the WebView there is nothing to show, so the activity finishes and skips the
        // listener and WebView setup.
        if (webView == null) {
            finish();
            return;
        }
        moreView = (ImageView) findViewById(R.id.view_more);
        // Both toolbar icons are optional in the layout. Their clicks go to onClick in this class.
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        closeView = (ImageView) findViewById(R.id.close_icon);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        // initWebView gives title to the chrome client when it constructs it, so title must
        // already have been read from the intent at this point.
        initWebView();
    }

    @Override
    public void requestData() {
        super.requestData();
        // Content is loaded here, separately from the WebView configuration done in
        // initializeView.
        loadContent();
    }

    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // valueOf resolves the ZoomDensity constant by its name.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf("MEDIUM"));
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        configureCache(webSettings);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        String ua = webSettings.getUserAgentString();
        // Appends a suffix to the platform's user agent instead of replacing it.
        webSettings.setUserAgentString(ua + ";ViaWallet_Android");
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Remote debugging of web content is on only when the application's FLAG_DEBUGGABLE bit is
        // set.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        chromeClient = new HybridWebChromeClient(this, title);
        webView.setWebChromeClient(chromeClient);
        webViewClient = new HybridWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        nativeInterface = new NativeInterface(this, webView);
        // Pages reach native code through the window.jsBridge object that NativeInterface
        // supplies. releaseWebView removes the same name.
        webView.addJavascriptInterface(nativeInterface.getJsToAndroidBridge(), "jsBridge");
    }

    public void loadContent() {
        if (webView == null) {
            return;
        }
        // Inline html takes priority over url. When both are set, only the html is shown.
        if (!TextUtil.isEmpty(html)) {
            // The markup is base64-encoded to match the base64 encoding argument of loadData, so
            // characters such as '#' or '%' in the raw text need no escaping.
            String encodeStr = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodeStr, "text/html", "base64");
        } else if (!TextUtil.isEmpty(url)) {
            // The monitor is told about the URL before the load starts.
            WebViewMonitor.onLoadUrl(url);
            webView.loadUrl(url);
        }
    }

    /**
     * Sets the cache mode of the page; subclasses may override it
     */
    public void configureCache(WebSettings webSettings) {
        // By default the HTTP cache is bypassed and every load comes from the network. A subclass
        // can override this to use caching.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onBackClick(View view) {
        // Back first steps through the page's history and leaves the activity only when there is
        // no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // super.onBackPressed is called so that this class's own onBackPressed does not check
            // the history again.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the file-chooser request is handled here. Any other request code is left to super.
        if (requestCode == HybridWebChromeClient.FILE_CHOOSER_REQUEST) {
            // If neither upload callback is pending, nothing is waiting for the result.
            if (chromeClient.getUploadMessage() == null && chromeClient.getUploadMessageAboveL() == null) {
                return;
            }
            Uri result = null;
            // A cancelled or failed pick leaves result as null, and the single-file callback
            // receives that null.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // The multi-file callback takes precedence, and the single-Uri callback is used only
            // when it is absent. Each callback is cleared after delivery so it is answered only
            // once.
            if (chromeClient.getUploadMessageAboveL() != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (chromeClient.getUploadMessage() != null) {
                chromeClient.getUploadMessage().onReceiveValue(result);
                chromeClient.setUploadMessage(null);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Repeats the caller's checks, so a direct call with another request code, or with no
        // pending callback, does nothing.
        if (requestCode != HybridWebChromeClient.FILE_CHOOSER_REQUEST || chromeClient.getUploadMessageAboveL() == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // ClipData holds multiple selections, and each item's Uri fills one slot. For
                // example, two picked files give a two-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData array with a single Uri, so it wins
                // when both are present.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Receives null on cancel. The callback is cleared afterwards so the same chooser request
        // is not answered twice.
        chromeClient.getUploadMessageAboveL().onReceiveValue(results);
        chromeClient.setUploadMessageAboveL(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.close_icon) {
            finish();
        } else if (id == R.id.view_more) {
            // Returns early when ClickUtil.isFastClick flags the tap, so quick repeated taps do
            // not stack dialogs.
            if (ClickUtil.isFastClick(v)) {
                return;
            }
            MoreDialog moreDialog = MoreDialog.Companion.newInstance();
            moreDialog.setOnOperateClickListener(new MoreDialog.OnOperateClickListener() {
                @Override
                public void onShare(View view) {
                    // Share and copy do nothing when url is empty, for example when the page was
                    // loaded from inline html.
                    if (!TextUtils.isEmpty(url)) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        shareIntent.setType("text/plain");
                        // Wrapping the share intent in a chooser lets the user pick the target
                        // app, using the localized share title.
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    }
                }

                @Override
                public void onCopyLink(View view) {
                    if (!TextUtils.isEmpty(url)) {
                        CopyUtil.copy(url);
                        ToastUtil.show(getString(R.string.tip_url_copied));
                    }
                }

                @Override
                public void onRefresh(View view) {
                    // Reload goes through the static accessor, which reads the current webView
                    // field.
                    getWebView(BaseHybridActivity.this).reload();
                }
            });
            moreDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released after the base class's own teardown has run.
        releaseWebView();
    }

    /**
     * Releases the bridge and both clients first. It then detaches the WebView from its callbacks,
     * clears its form data, history and SSL choices, removes it from its parent, and only then
     * destroys it.
     */
    public final void releaseWebView() {
        if (this.nativeInterface != null) {
            this.nativeInterface.reset();
        }
        if (this.chromeClient != null) {
            this.chromeClient.release();
        }
        if (this.webViewClient != null) {
            this.webViewClient.release();
        }
        if (webView != null) {
            WebViewMonitor.onWebViewDestroyed();
            // The name removed here matches the one registered in initWebView.
            webView.removeJavascriptInterface("jsBridge");
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setTag(null);
            webView.stopLoading();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulling the field makes the webView null checks in loadContent and the back handlers
            // skip the destroyed view.
            webView = null;
        }
    }
}
