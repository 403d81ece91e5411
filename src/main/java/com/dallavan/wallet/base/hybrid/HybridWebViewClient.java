package com.dallavan.wallet.base.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallavan.wallet.util.UriJumpUtil;
import com.walletconnect.WebViewMonitor;

/**
 * Keeps http(s) links inside the hybrid screen, opens the app's own links (UriJumpUtil) and hands
 * any other scheme (mailto:, tel:) to the app that handles it.
 */
public class HybridWebViewClient extends WebViewClient {

    private BaseHybridActivity activity;

    public HybridWebViewClient(BaseHybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewMonitor.onLoadUrl(uri.toString());
            return false;
        }
        // the app's own links (the staking page's) open their screens; any other goes to the app that takes it
        if (activity != null && !UriJumpUtil.jump4Uri(activity, uri.toString(), true)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
                // Nothing handles the link; the page stays where it is.
            }
        }
        return true;
    }

    public void release() {
        activity = null;
    }
}
