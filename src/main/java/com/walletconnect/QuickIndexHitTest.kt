package com.walletconnect

import androidx.compose.ui.geometry.Offset

/**
 * Index of the quick-index letter under this offset: the first letter whose cumulative bottom edge
 * lies below y, or -1 when the offset is above the first letter or below the last one.
 */
internal fun Offset.getAlphabetTextIndex(
    itemHeightPixelsCumulativeSums: Array<Float>,
    alphabetText: String
): Int {
    if (y < 0f) return -1
    val count = minOf(itemHeightPixelsCumulativeSums.size, alphabetText.length)
    for (i in 0 until count) {
        if (y < itemHeightPixelsCumulativeSums[i]) return i
    }
    return -1
}
