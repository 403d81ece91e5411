/*
 * Shows the error message and a retry action for a paged token list whose refresh failed; retry
 * calls refresh on the paging items.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

internal class PagingErrorItem(
    private val items: LazyPagingItems<TokenItem>,
) {
    @Composable
    fun renderErrorItem(itemScope: LazyItemScope) {
        // The cast requires refresh to be LoadState.Error right now; any other state throws
        // ClassCastException.
        val throwable = (items.loadState.refresh as LoadState.Error).error
        val message = throwable.message
        ErrorMessage(
            message = message ?: "",
            onClickRetry = { items.refresh() }
        )
    }
}
