/*
 * Opens the given URI with an ACTION_VIEW intent from any Context. An empty URI string is skipped,
 * and when no activity can handle the URI the error is logged and not thrown.
 */
package com.walletconnect

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil

fun Context.openDeepLink(sessionRequestDeeplinkUri: Uri) {
    if (!TextUtil.isEmpty(sessionRequestDeeplinkUri.toString())) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, sessionRequestDeeplinkUri))
        } catch (e: ActivityNotFoundException) {
            LogUtil.e("sendResponseDeepLink", e.stackTraceToString())
        }
    }
}
