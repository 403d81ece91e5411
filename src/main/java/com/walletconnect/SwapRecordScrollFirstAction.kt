/*
 * A click callback that launches an animated pager scroll to page 0 in the given scope.
 */
package com.walletconnect

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwapRecordScrollFirstAction(
    private val scope: CoroutineScope,
    private val state: PagerState
) : () -> Unit {
    override fun invoke() {
        scope.launch { state.animateScrollToPage(0) }
    }
}
