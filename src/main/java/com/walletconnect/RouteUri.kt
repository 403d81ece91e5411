package com.walletconnect

import android.net.Uri

/**
 * The navigation deep-link uri of a route ("android-app://androidx.navigation/<route>"), as
 * UriBuilder.buildRouthUri makes it; the caller appends its query values and builds it.
 */
fun String.toRoute(): Uri.Builder =
    Uri.Builder().scheme("android-app").authority("androidx.navigation").appendEncodedPath(this)
