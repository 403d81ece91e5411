/*
 * Shows a full-width dialog that loads a staking explanation page in an embedded WebView, with a
 * help link that opens the same address as a hybrid page. Setup runs through the BaseDialog hooks:
 * initializeViews configures the WebView, registerListener wires the help text, requestDatas loads
 * the page and onDestroy tears the WebView down. Each hook finds its views through mContainerView,
 * and loading and release report to WebViewMonitor as a pair.
 */
package com.dallavan.wallet.module.find.staking

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.WebViewMonitor

@StabilityInferred(parameters = 0)
class StakingExplainDialog : BaseDialog() {

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_staking_explain
    }

    /**
     * Zero left and right padding lets the dialog span the screen width.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(0f)
            right = ScreenUtil.dp2px(0f)
        }
    }

    override fun initializeViews(contentView: View?) {
        super.initializeViews(contentView)
        setupWebView()
    }

    private fun setupWebView() {
        val mWebView = mContainerView.findViewById<WebView>(R.id.web_view)
        mWebView.apply {
            settings.run {
                domStorageEnabled = true
                // JavaScript and DOM storage are on so the loaded page's scripts can run, and wide
                // viewport with overview mode fits the page to the dialog width.
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = false
                displayZoomControls = false
                applyCacheMode(this)
                setDomStorageEnabled(true)
                setDatabaseEnabled(true)
                allowFileAccess = true
                allowUniversalAccessFromFileURLs = true
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false

            webViewClient = object : WebViewClient() {
                // Returning true for every request means the WebView never follows links inside
                // the page, so the first loaded page stays shown.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    return true
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The spinner hides only once progress reaches 100, so a page that stalls
                    // keeps it visible.
                    if (newProgress == 100) {
                        mContainerView.findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.GONE
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
    }

    fun applyCacheMode(settings: WebSettings) {
        // LOAD_NO_CACHE makes each open fetch the page from the network instead of the WebView
        // cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.txt_help).setOnClickListener { view ->
            onHelpClicked(view)
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        loadExplainUrl()
    }

    private fun loadExplainUrl() {
        // The help button reads the same value with the same arguments, so both show one address.
        val stakingExplainUrl =
            MMKVUtil.getString(
                "https://support.wallet.coinex.com/hc/sections/7198893668751",
                "https://help.example/hc/sections/7198893668751"
            )
        WebViewMonitor.onLoadUrl(stakingExplainUrl)
        mContainerView.findViewById<WebView>(R.id.web_view).loadUrl(stakingExplainUrl)
    }

    private fun onHelpClicked(view: View) {
        // A repeated tap within ClickUtil's window is ignored, so one tap starts one hybrid page.
        if (ClickUtil.isFastClick(view)) {
            return
        }
        BaseHybridActivity.startH5Page(
            context,
            MMKVUtil.getString(
                "https://support.wallet.coinex.com/hc/sections/7198893668751",
                "https://help.example/hc/sections/7198893668751"
            )
        )
        // The dialog closes once the hybrid page has been started.
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseWebView()
    }

    /**
     * Clients and page state are cleared before destroy, and the WebView is then removed from its
     * parent; the cast requires it to still sit in a ViewGroup.
     */
    private fun releaseWebView() {
        WebViewMonitor.onWebViewDestroyed()
        mContainerView.findViewById<WebView>(R.id.web_view).apply {
            removeJavascriptInterface("jsBridge")
            webChromeClient = null
            tag = null
            stopLoading()
            clearFormData()
            clearHistory()
            clearSslPreferences()
            removeAllViews()
            destroy()
            (parent as ViewGroup).removeView(this)
        }
    }
}
