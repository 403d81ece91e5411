/*
 * Draws a small progress spinner as the footer of a paged token list while the next page is being
 * appended.
 */
package com.walletconnect

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

internal class AppendLoadingItem(
    private val items: LazyPagingItems<TokenItem>,
) {
    @Composable
    fun renderAppendLoading(itemScope: LazyItemScope) {
        // Any other append state, such as NotLoading or Error, renders nothing, so the spinner
        // disappears once the page arrives or fails.
        if (items.loadState.append != LoadState.Loading) return

        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = ThemeColors.indicatorColor(MaterialTheme.colors),
            strokeWidth = 1.dp
        )
    }
}
