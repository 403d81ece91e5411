/*
 * Draws a small spinner at the end of a paged list only while the next page is appending.
 */
package com.walletconnect

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

internal class SwapRecordLoadingFooter(
    private val states: CombinedLoadStates,
) {
    @Composable
    fun LazyItemScope.RenderLoadingFooter() {
        // Only the append state counts: refresh or prepend loading leaves this footer empty, and
        // so do NotLoading and Error.
        if (states.append == LoadState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(30.dp),
                color = ThemeColors.indicatorColor(MaterialTheme.colors),
                strokeWidth = 2.dp
            )
        }
    }
}
