package com.walletconnect

import android.view.ViewTreeObserver

/**
 * Wraps a global layout listener; two wrappers of the same listener are equal, so a fresh wrapper
 * removes the one that was added.
 */
data class OnGlobalLayoutListenerWrapper(
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = listener.onGlobalLayout()
}
