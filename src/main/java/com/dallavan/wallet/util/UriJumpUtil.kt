/*
 * Opens in-app pages for a link string and reports whether the link was handled. Web URLs go to
 * the hybrid H5 page. Any other link must pass the scheme and host check in isWalletURI, and then
 * only the staking path is routed. Unhandled links and exceptions return false, with a toast in
 * debug builds.
 */
package com.dallavan.wallet.util

import android.content.Context
import android.net.Uri
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.module.find.staking.StakingActivity
import com.walletconnect.AppLogger
import com.walletconnect.DebugConfig

/**
 * 用来专用链接跳转
 */
object UriJumpUtil {

    @JvmStatic
    fun isWalletURI(scheme: String, host: String): Boolean {
        return scheme == "app" && host == "deeplink.example"
    }

    @JvmStatic
    fun jump4Uri(context: Context, url: String, webView: Boolean = false): Boolean {
        try {
            //跳转 h5 的
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // A web link is opened without parsing or the scheme check, and it always counts
                // as handled.
                BaseHybridActivity.startH5Page(context, url)
                return true
            }
            val uri = Uri.parse(url)
            val scheme: String = uri.scheme ?: ""
            val host: String = uri.host ?: ""

            val isWalletURI = isWalletURI(scheme, host)
            if (!isWalletURI) {
                return false
            }

            // The matched path comes from a string resource; any other path falls through to the
            // debug toast and a false result.
            when (uri.path) {
                context.getString(R.string.stacking_url) -> {
                    StakingActivity.start(context)
                    return true
                }
            }
            if (DebugConfig.isDebug()) {
                AppLogger.showToast(this, "can not open page : $url")
            }
        } catch (e: Throwable) {
            // An exception from parsing or from starting the page is caught here, so the caller
            // only sees false.
            e.printStackTrace()
            if (DebugConfig.isDebug()) {
                AppLogger.showToast(this, "can not open page : $url")
            }
        }
        return false
    }
}
