package com.dallavan.wallet.base.hybrid.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dallavan.wallet.base.component.BaseActionbarActivity;

/**
 * The bridge a hybrid page reaches as window.jsBridge. The WebView calls it on its own thread, so
 * each call is handed to the activity's main thread. After reset() the calls do nothing.
 */
public class NativeInterface {

    private Activity activity;
    private WebView webView;
    private final JsToAndroidBridge jsToAndroidBridge = new JsToAndroidBridge();

    public NativeInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public JsToAndroidBridge getJsToAndroidBridge() {
        return jsToAndroidBridge;
    }

    public void reset() {
        activity = null;
        webView = null;
    }

    private void runOnActivity(ActivityAction action) {
        final Activity current = activity;
        if (current == null || current.isFinishing()) {
            return;
        }
        current.runOnUiThread(() -> {
            if (activity == current && webView != null) {
                action.run(current);
            }
        });
    }

    private interface ActivityAction {
        void run(Activity activity);
    }

    public class JsToAndroidBridge {

        /** Closes the page. */
        @JavascriptInterface
        public void close() {
            runOnActivity(Activity::finish);
        }

        /** Shows the given text in the title bar. */
        @JavascriptInterface
        public void setTitle(final String title) {
            runOnActivity(a -> {
                if (a instanceof BaseActionbarActivity && !TextUtils.isEmpty(title)) {
                    ((BaseActionbarActivity) a).mTxTitle.setText(title);
                }
            });
        }
    }
}
