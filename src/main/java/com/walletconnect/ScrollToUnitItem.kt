/*
 * Suspending helper that jumps listState to index without any animation.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToUnitItem(
    listState: LazyListState,
    index: Int
) {
    listState.scrollToItem(index)
}
