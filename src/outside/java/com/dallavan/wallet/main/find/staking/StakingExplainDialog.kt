/*
 * Dialog that shows a staking help page in an embedded WebView. initializeViews sets up the
 * WebView's settings and clients, requestDatas loads the page, and onDestroy tears the view down.
 * The "know more" text opens the same address in BaseHybridActivity and closes the dialog. Every
 * step looks the WebView up again in mContainerView by its id instead of keeping a reference.
 */
package com.dallavan.wallet.main.find.staking

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

import webhelper.WebViewHelper

import utils.AppContext
import utils.ClickUtils
import utils.DensityUtils

class StakingExplainDialog : BaseDialog() {
    override fun getContentLayoutId(): Int {
        return R.layout.dialog_explain_staking
    }

    override fun initializeViews(view: View?) {
        super.initializeViews(view)
        initWebView()
    }

    private fun initWebView() {
        // Each setting below must be applied before loadHelpPage calls loadUrl, or the first load
        // would use the defaults.
        val setting = mContainerView.findViewById<WebView>(R.id.webview).settings
        setting.domStorageEnabled = true
        setting.javaScriptEnabled = true
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        setting.builtInZoomControls = false
        setting.displayZoomControls = false
        // Sets LOAD_NO_CACHE, so the page is fetched from the network each time rather than served
        // from the HTTP cache.
        configureCache(setting)
        setting.domStorageEnabled = true
        setting.databaseEnabled = true
        setting.setAppCacheMaxSize(5 * 1024 * 1024.toLong()) // 5MB
        setting.setAppCachePath(AppContext.getContext().getDir("cache", Context.MODE_PRIVATE).path)
        setting.allowFileAccess = true
        setting.setAppCacheEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setting.allowUniversalAccessFromFileURLs = true
        }
        mContainerView.findViewById<WebView>(R.id.webview).isHorizontalScrollBarEnabled = false
        mContainerView.findViewById<WebView>(R.id.webview).isVerticalScrollBarEnabled = false
        val viewClient = ExplainWebViewClient()
        mContainerView.findViewById<WebView>(R.id.webview).webViewClient = viewClient
        // Hides the progress bar only when progress reaches 100. A load that stalls, for example
        // at 80, leaves it visible.
        val webChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    mContainerView.findViewById<ProgressBar>(R.id.progress_bar).visibility =
                        View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        mContainerView.findViewById<WebView>(R.id.webview).webChromeClient = webChromeClient
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseWebView()
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.tx_know_more).setOnClickListener { view ->
            onKnowMoreClick(view)
        }
    }

    private fun onKnowMoreClick(view: View) {
        // Ignores a repeated tap that ClickUtils judges too fast, so only one hybrid screen opens.
        if (ClickUtils.isFastViewClick(view)) {
            return
        }
        // Opens the same address shown in the dialog, then dismisses the dialog.
        BaseHybridActivity.start(context, URL)
        dismiss()
    }

    override fun requestDatas() {
        super.requestDatas()
        loadHelpPage()
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        // Zero inset on both sides, so the page spans the full dialog width.
        paddingParams.left = DensityUtils.dp2px(0f)
        paddingParams.right = DensityUtils.dp2px(0f)
        return paddingParams
    }

    private fun loadHelpPage() {
        // Called before loadUrl so that WebViewHelper is given the address first.
        WebViewHelper.prepareUrl(URL)
        mContainerView.findViewById<WebView>(R.id.webview).loadUrl(URL)
    }

    /**
     * Detaches the WebView's clients, stops and clears its state, destroys it, and as the last
     * step removes it from its parent view.
     */
    private fun releaseWebView() {
        WebViewHelper.release(AppContext.getContext())
        mContainerView.findViewById<WebView>(R.id.webview).removeJavascriptInterface("jsBridge")
        mContainerView.findViewById<WebView>(R.id.webview).webChromeClient = null
        mContainerView.findViewById<WebView>(R.id.webview).tag = null
        mContainerView.findViewById<WebView>(R.id.webview).stopLoading()
        mContainerView.findViewById<WebView>(R.id.webview).clearFormData()
        mContainerView.findViewById<WebView>(R.id.webview).clearHistory()
        mContainerView.findViewById<WebView>(R.id.webview).clearSslPreferences()
        mContainerView.findViewById<WebView>(R.id.webview).removeAllViews()
        mContainerView.findViewById<WebView>(R.id.webview).destroy()
        val parent = mContainerView.findViewById<WebView>(R.id.webview).parent
        (parent as ViewGroup).removeView(mContainerView.findViewById(R.id.webview))
    }


    protected fun configureCache(settings: WebSettings) {
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    /**
     * Returns true for every navigation request and does nothing with it. Links tapped inside the
     * page are therefore cancelled, and the WebView stays on the help page.
     */
    class ExplainWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return true
        }
    }

    companion object {
        /**
         * Shared by loadHelpPage and onKnowMoreClick, so the dialog and the hybrid screen show the
         * same page.
         */
        private const val URL = "https://support.app.example/hc/sections/900000245466"
    }
}
