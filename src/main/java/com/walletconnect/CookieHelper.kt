/*
 * Manages the shared WebView cookie store: it either wipes all cookies or writes language and
 * build cookies for one URL, and both paths end with a flush so the changes are written out.
 */
package com.walletconnect

import android.webkit.CookieManager
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.PackageUtil

object CookieHelper {
    fun clearCookies() {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
            // The flush sits inside the try, so a failure there is also caught and only printed.
            flushCookies()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun flushCookies() {
        val instance = CookieManager.getInstance()
        instance.flush()
    }

    fun setCookies(url: String) {
        val instance = CookieManager.getInstance()
        instance.acceptCookie()
        instance.setAcceptCookie(true)
        instance.setCookie(url, "lang=" + LanguageUtil.getLanguage4Api())
        instance.setCookie(url, "build=" + PackageUtil.getVersionCode())
        flushCookies()
    }
}
