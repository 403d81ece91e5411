/*
 * Resolves a square size whose side is the display's longer pixel dimension; two resolvers are
 * equal when they hold equal Contexts.
 */
package com.walletconnect

import android.content.Context

/**
 * A [SizeResolver] that computes the size from the size of the display.
 */
internal class DisplaySizeResolver(
    private val context: Context
) : SizeResolver {

    override suspend fun size(): Size {
        val displayMetrics = context.resources.displayMetrics
        // For example, a 1080x2400 display gives 2400x2400 px, so rotating the device does not
        // change the result.
        val maxDimension = Dimensions.pixels(
            maxOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
        )
        return Size(maxDimension, maxDimension)
    }

    override fun equals(other: Any?): Boolean {
        return this === other
            || other is DisplaySizeResolver
            && context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
