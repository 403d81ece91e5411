package com.walletconnect

import android.content.Context
import android.content.Intent

/** Opens a screen by its class. */
object ActivityNavigator {
    @JvmStatic
    fun start(context: Context, activityClass: Class<*>) {
        context.startActivity(Intent(context, activityClass))
    }
}
