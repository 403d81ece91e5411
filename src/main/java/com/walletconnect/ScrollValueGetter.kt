/*
 * Returns the current pixel scroll offset of the ScrollState each time it is invoked.
 */
package com.walletconnect

import androidx.compose.foundation.ScrollState

class ScrollValueGetter(
    private val state: ScrollState,
) : Function0<Int> {
    override fun invoke() = state.value
}
