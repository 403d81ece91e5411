/*
 * Handles one press on the quick index: maps the press offset to an index character, reports it,
 * then suspends until the gesture ends before hiding it.
 */
package com.walletconnect

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal suspend fun PressGestureScope.pressQuickIndex(
    pressOffset: Offset,
    onShowSelectedCharText: (Char) -> Unit,
    onHideSelectedCharText: () -> Unit,
    itemHeightPixelsCumulativeSumsState: MutableState<Array<Float>>,
    alphabetTextState: MutableState<String>
) {
    // With no cumulative sums there is nothing to match the offset against, so return before
    // reading the index string.
    if (itemHeightPixelsCumulativeSumsState.value.isEmpty()) {
        return
    }
    val alphabetTextIndex =
        pressOffset.getAlphabetTextIndex(
            itemHeightPixelsCumulativeSums = itemHeightPixelsCumulativeSumsState.value,
            alphabetText = alphabetTextState.value
        )
    // -1 is treated as no match, so no character is shown.
    if (alphabetTextIndex != -1) {
        onShowSelectedCharText.invoke(
            alphabetTextState.value[alphabetTextIndex]
        )
    }
    // tryAwaitRelease returns false when the press is canceled, and then the hide callback is
    // skipped.
    val released = tryAwaitRelease()
    if (released) {
        onHideSelectedCharText.invoke()
    }
}
