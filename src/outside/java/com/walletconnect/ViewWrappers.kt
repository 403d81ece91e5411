/*
 * Extension that wraps any view in a ViewWrapper; subtractPadding defaults to true.
 */
package com.walletconnect

import android.view.View

fun <T : View> T.viewPadding(
        subtractPadding: Boolean = true
): ViewPadding<T> {
    return ViewWrapper(this, subtractPadding)
}
