package com.dallavan.wallet.module.walletconnect.browser.browser.web3view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * Shows the page's loading progress and opens the file chooser a page asks for; the chosen files
 * come back through the activity's onActivityResult with [FILE_CHOOSER_REQUEST].
 */
class Web3ViewChromeClient(private var activity: Activity?, private var progressBar: ProgressBar?) : WebChromeClient() {
    var uploadMessage: ValueCallback<Uri>? = null
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressBar?.let {
            it.progress = newProgress
            it.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val activity = activity ?: return false
        // A chooser left open is answered with nothing before the new one takes its place.
        uploadMessageAboveL?.onReceiveValue(null)
        uploadMessageAboveL = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST)
        return true
    }

    fun release() {
        activity = null
        progressBar = null
        uploadMessage = null
        uploadMessageAboveL = null
    }

    companion object {
        const val FILE_CHOOSER_REQUEST = 10000
    }
}
