/*
 * Builds navigation deep-link URIs with the android-app scheme and the androidx.navigation
 * authority. The route comes first, then each required value as a path segment in the given order,
 * then the optional values as query parameters.
 */
package com.dallavan.wallet.util

import android.net.Uri

/**
 * 用来交给 navController 跳转的 uri 构造器
 */
object UriBuilder {

    /**
     * @param requiredParam 参数是有順序要求的 path 中。
     */
    fun buildRouthUri(
        routh: String,
        requiredParam: List<String?>? = null,
        optionalParamMap: Map<String, String?>? = null
    ): Uri {
        val builder = Uri.Builder()
        builder.scheme("android-app")
        builder.authority("androidx.navigation")
        builder.appendEncodedPath(routh)
        requiredParam?.forEach {
            // The value is encoded here because appendEncodedPath adds text unchanged; a value of
            // a/b becomes one segment a%2Fb instead of two.
            builder.appendEncodedPath(Uri.encode(it))
        }
        optionalParamMap?.keys?.forEach {
            // appendQueryParameter encodes both the key and the value itself.
            builder.appendQueryParameter(it, optionalParamMap.get(it))
        }
        LogUtil.d("TEST->buildRouthUri Uri = ${builder.build()}")
        return builder.build()
    }
}
