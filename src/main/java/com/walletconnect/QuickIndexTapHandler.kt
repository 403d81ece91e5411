/*
 * Tap callback for the quick index bar that maps the tap offset to one index character and reports
 * it. Like the drag handler, it reads positions and characters from MutableState at call time.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class QuickIndexTapHandler(
    private val onCharOffsetChange: (Char) -> Unit,
    private val indexPositionsPxArrayState: MutableState<Array<Float>>,
    private val indexCharArrayState: MutableState<String>
) : (Offset) -> Unit {
    override fun invoke(pressOffset: Offset) {
        if (indexPositionsPxArrayState.value.isEmpty()) {
            return
        }
        val alphabetTextIndex =
            pressOffset.getAlphabetTextIndex(
                itemHeightPixelsCumulativeSums = indexPositionsPxArrayState.value,
                alphabetText = indexCharArrayState.value
            )
        // A result of -1 means no match, so nothing is reported.
        if (alphabetTextIndex != -1) {
            onCharOffsetChange.invoke(
                indexCharArrayState.value[alphabetTextIndex]
            )
        }
    }
}
