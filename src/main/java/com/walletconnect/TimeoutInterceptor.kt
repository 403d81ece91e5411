/*
 * Adds client, device and signing headers to every request passing through this OkHttp
 * interceptor, then forwards the rebuilt request. One server-time string is read first and used
 * for both X-Time and X-SIGN, so the signature matches the sent timestamp. A non-empty X-WID
 * already on the request is kept; otherwise one is fetched from TokenUrlBuilder and added. The
 * User-Agent comes from a single provider in the companion object.
 */
package com.walletconnect

import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.KeyUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.PackageUtil
import com.dallavan.wallet.util.TimeUtil
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read once so that X-Time and the X-SIGN input always carry the same value within one
        // request.
        val serverTimestamp = "" + TimeUtil.getServerTime()

        // addHeader appends rather than replaces, whereas User-Agent is removed first so that only
        // the built value is sent.
        val builder = request.newBuilder()
            .addHeader("Accept-Language", LanguageUtil.getLanguage4Api())
            .addHeader("X-Platform", "Android")
            .addHeader("X-Version", PackageUtil.getVersionName())
            .addHeader("X-Build", PackageUtil.getVersionCode())
            .addHeader("X-DeviceID", DeviceUtil.getDeviceId())
            .addHeader("X-Channel", "play")
            .addHeader("X-Time", serverTimestamp)
            .removeHeader("User-Agent").addHeader(
                "User-Agent", userAgentProvider.userAgent
            )
        var xwid = request.header("X-WID")
        // Only a missing or empty caller-supplied X-WID triggers the lookup.
        if (xwid == null || xwid.isEmpty()) {
            xwid = TokenUrlBuilder.getXwid()
            builder.addHeader("X-WID", xwid ?: "")
        }
        // The signature is computed from the X-WID value in use, whether it came from the request
        // or from the lookup.
        val sign = KeyUtil.getXSIGN(
            xwid!!, serverTimestamp
        )
        builder.addHeader("X-SIGN", sign)
        return chain.proceed(builder.build())
    }

    private class UserAgentProvider {
        val userAgent: String
            get() {
                val versionName = PackageUtil.getVersionName()
                val versionCode = PackageUtil.getVersionCode()
                // Rebuilt on every read of userAgent, so version values are never cached here.
                return PackageUtil.getAppName() + "/" + versionName + "(" +
                        PackageUtil.getPackageName() + ";build:" + versionCode +
                        ";Android" + DeviceUtil.getSystemVersion() + ")okhttp3/3.9.0"
            }
    }

    companion object {
        private val userAgentProvider = UserAgentProvider()
    }
}
