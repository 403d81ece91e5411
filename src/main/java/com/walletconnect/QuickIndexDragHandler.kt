/*
 * Drag callback for the quick index bar that turns each drag event's pointer position into a
 * character of the index string and reports it. Positions and characters are read from shared
 * MutableState on every event, so new values written there are used without building a new
 * handler.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class QuickIndexDragHandler(
    private val onCharOffsetChange: (Char) -> Unit,
    private val indexPositionsPxArrayState: MutableState<Array<Float>>,
    private val indexCharArrayState: MutableState<String>
) : (PointerInputChange, Offset) -> Unit {
    // The drag amount is ignored; the index is taken from the pointer's current position.
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // An empty positions array leaves nothing to match, so the event is dropped.
        if (indexPositionsPxArrayState.value.isEmpty()) {
            return
        }
        val alphabetTextIndex =
            change.position.getAlphabetTextIndex(
                itemHeightPixelsCumulativeSums = indexPositionsPxArrayState.value,
                alphabetText = indexCharArrayState.value
            )
        if (alphabetTextIndex != -1) {
            onCharOffsetChange.invoke(
                indexCharArrayState.value[alphabetTextIndex]
            )
        }
    }
}
