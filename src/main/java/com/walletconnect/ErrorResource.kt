package com.walletconnect

import androidx.annotation.StringRes

/** An error that a screen shows through one of the app's strings. */
interface ErrorResource {
    @StringRes
    fun resId(): Int
}
