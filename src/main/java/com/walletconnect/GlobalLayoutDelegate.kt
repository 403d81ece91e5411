package com.walletconnect

import android.view.ViewTreeObserver

class GlobalLayoutDelegate(
    private val listener: ViewTreeObserver.OnGlobalLayoutListener?
) : ViewTreeObserver.OnGlobalLayoutListener {
    // Does not forward to the wrapped listener.
    override fun onGlobalLayout() {
    }
}
