package com.dallavan.wallet.base.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's loading progress to the hybrid screen, shows the page title when the screen
 * was opened without one, and opens the file chooser a page asks for; the chosen files come back
 * through the screen's onActivityResult with request code 10000.
 */
public class HybridWebChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST = 10000;

    private BaseHybridActivity activity;
    private final String title;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public HybridWebChromeClient(BaseHybridActivity activity, String title) {
        this.activity = activity;
        this.title = title;
        if (!TextUtils.isEmpty(title)) {
            activity.mTxTitle.setText(title);
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity != null) {
            activity.updateProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String pageTitle) {
        super.onReceivedTitle(view, pageTitle);
        if (activity != null && TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
            activity.mTxTitle.setText(pageTitle);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (activity == null) {
            return false;
        }
        // A chooser left open is answered with nothing before the new one takes its place.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
        }
        uploadMessageAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
        return true;
    }

    public void release() {
        activity = null;
        uploadMessage = null;
        uploadMessageAboveL = null;
    }
}
