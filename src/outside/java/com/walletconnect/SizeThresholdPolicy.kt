/*
 * Treats a size as too small when either side is a pixel dimension of 100 or fewer.
 */
package com.walletconnect

internal class SizeThresholdPolicy(logger: Logger?) : SizePolicy(null) {

    override fun isEnabled(): Boolean {
        return AvailabilityCheck.isAvailable(null)
    }

    override fun isLargeEnough(size: Size): Boolean {
        val height = size.height
        val width = size.width
        // For example, 100x500 px fails and 101x101 px passes; a non-pixel side never fails.
        return !(height is Dimension.Px2 && height.px <= 100 ||
            width is Dimension.Px2 && width.px <= 100)
    }

    companion object
}
