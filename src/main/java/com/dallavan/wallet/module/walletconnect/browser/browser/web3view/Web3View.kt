package com.dallavan.wallet.module.walletconnect.browser.browser.web3view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dallavan.wallet.R
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.browser.browser.provider.base.Config
import com.dallavan.wallet.module.walletconnect.browser.browser.provider.base.ProviderFactory
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * The DApp browser's WebView. Before each page runs, it injects the wallet's provider: the EVM
 * and TRON providers of [JSInitConfig], or the chain's own [ProviderFactory] provider. Requests
 * from the page come through the "trust" and "_tw_" bridges to the [OnPostMessageCallback]; the
 * answers go back to the provider object of the coin.
 */
@SuppressLint("SetJavaScriptEnabled")
class Web3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private val jsInterface = JSInterface(this)
    private var coin = ""
    private var initJs = ""

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(jsInterface, "trust")
        addJavascriptInterface(jsInterface, "_tw_")
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (initJs.isNotEmpty()) {
                    view.evaluateJavascript(initJs, null)
                }
            }
        }
    }

    fun setCoin(coin: String) {
        this.coin = coin
    }

    /**
     * Builds the provider script for the wallet's account; it runs on every page start. The
     * libraries it builds on come first: the providers' base (raw/provider), then the chain
     * provider's own library, or web3.js for the EVM and TRON script.
     */
    fun initWallet(chainId: Int, address: String?, rpcUrl: String, trxAddress: String?, trxRpcUrl: String) {
        val provider = if (Config.isSupport(coin)) ProviderFactory.newInstance(coin) else null
        initJs = if (provider != null) {
            val params = JsonObject()
            params.addProperty("address", address.orEmpty())
            params.addProperty("chainId", chainId)
            params.addProperty("rpcUrl", rpcUrl)
            raw(R.raw.provider) + raw(provider.providerJsRawResId) + provider.loadInitJs(params)
        } else {
            raw(R.raw.web3) + raw(R.raw.provider) +
                JSInitConfig.loadInitJs(trxAddress.orEmpty(), trxRpcUrl, address.orEmpty(), chainId, rpcUrl)
        }
    }

    private fun raw(id: Int): String = resources.openRawResource(id).bufferedReader().use { it.readText() } + "\n"

    fun setOnPostMessageCallback(callback: OnPostMessageCallback) {
        jsInterface.setOnPostMessageCallback(callback)
    }

    /** The page object answering for [coin]: TRON's for TRX, the EVM one for EVM chains, else window[coin]. */
    private fun target(coin: String): String = when {
        coin == "TRX" -> "window.vtrx"
        DAppBrowserConfig.chainId(coin) > 0 -> "window.ethereum"
        else -> "window[${JSONObject.quote(coin)}]"
    }

    private fun callJs(script: String) {
        post { evaluateJavascript(script, null) }
    }

    fun sendResult(coin: String, result: String, id: Long) {
        callJs("${target(coin)}.sendResponse($id, ${JSONObject.quote(result)})")
    }

    fun sendResults(coin: String, results: List<String>, id: Long) {
        callJs("${target(coin)}.sendResponse($id, ${JSONObject.quote(results.joinToString(","))})")
    }

    fun sendError(coin: String, error: String, id: Long) {
        callJs("${target(coin)}.sendError($id, ${JSONObject.quote(error)})")
    }

    /** Gives the page the account: the provider keeps it and the request gets it as its answer. */
    fun setAddress(coin: String, address: String, id: Long) {
        val quoted = JSONObject.quote(address)
        callJs("${target(coin)}.setAddress($quoted); ${target(coin)}.sendResponse($id, [$quoted])")
    }

    fun trxSendResult(result: String, id: Long) = sendResult("TRX", result, id)

    /** Answers a TRON signing request with the signed transaction, a JSON object. */
    fun trxSendTX(signedTx: String, id: Long) {
        callJs("${target("TRX")}.sendResponse($id, JSON.parse(${JSONObject.quote(signedTx)}))")
    }

    fun trxSendError(error: String, id: Long) = sendError("TRX", error, id)

    fun onReload() {
        reload()
    }

    fun onHome(url: String) {
        if (url.isNotEmpty()) loadUrl(url)
    }

    fun release() {
        jsInterface.release()
        removeJavascriptInterface("trust")
        removeJavascriptInterface("_tw_")
        stopLoading()
        destroy()
    }
}
