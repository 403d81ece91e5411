/*
 * Launches an animated pager scroll to page 1; each call starts a separate coroutine in the scope.
 */
package com.walletconnect

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwapRecordScrollSecondAction(
    private val scope: CoroutineScope,
    private val state: PagerState
) : () -> Unit {
    override fun invoke() {
        scope.launch { state.animateScrollToPage(1) }
    }
}
