/*
 * Launches a coroutine in the given scope that animates the pager to page index 2. invoke returns
 * without waiting.
 */
package com.walletconnect

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToThirdPageAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            pagerState.animateScrollToPage(2)
        }
    }
}
