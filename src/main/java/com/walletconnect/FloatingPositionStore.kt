package com.walletconnect

import android.graphics.Point

/** Where the floating window was last dropped (screen coordinates); null until a drag ends, and after a close. */
object FloatingPositionStore {
    private var position: Point? = null

    @JvmStatic
    fun getPosition(): Point? = position

    @JvmStatic
    fun setPosition(point: Point?) {
        position = point
    }
}
