/*
 * Turns scroll position into a trigger for loading more. A derived boolean tracks whether the last
 * visible item is near the end, and a coroutine fires the callback only when that boolean becomes
 * true.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/** Calls [onLoadMore] each time the list is scrolled to within [buffer] items of its end. */
@Composable
fun LazyListState.OnLoadMore(buffer: Int = 1, onLoadMore: () -> Unit) {
    // The collector outlives recompositions, so it reads the callback through this holder and
    // always runs the latest lambda without being restarted.
    val currentOnLoadMore = rememberUpdatedState(onLoadMore)
    val atEnd = remember(this) {
        derivedStateOf {
            val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@derivedStateOf false
            // With 50 items and buffer 1, this is true once the last visible index reaches 48. An
            // empty visible list gives false.
            last >= layoutInfo.totalItemsCount - 1 - buffer
        }
    }
    LaunchedEffect(atEnd) {
        // distinctUntilChanged and filter fire only on a change to true, so resting at the end
        // loads once. A later load needs new items to turn the flag false first.
        snapshotFlow { atEnd.value }
            .distinctUntilChanged()
            .filter { it }
            .collect { currentOnLoadMore.value() }
    }
}
