package com.walletconnect

import android.graphics.Path
import android.view.View
import com.yxf.clippathlayout.PathGenerator

/** Clip path of a logo in the floating window: the logo in slot [style] is cut to a circle. */
class FloatingIconStyle(val style: Int) : PathGenerator {
    override fun generatePath(old: Path?, view: View, width: Int, height: Int): Path {
        val path = old ?: Path()
        path.reset()
        path.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        return path
    }
}
