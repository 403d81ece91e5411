/*
 * Renders one row of the paged token list using the selected token and click callback, with a thin
 * divider under each row except the last.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

internal class TokenItemRow(
    private val selectedItem: TokenItem,
    private val onItemClick: Function1<TokenItem, Unit>,
    private val flags: Int,
    private val items: LazyPagingItems<TokenItem>,
) {
    @Composable
    fun renderTokenItem(itemScope: LazyItemScope, index: Int, token: TokenItem?) {
        // A null token renders neither row nor divider.
        token ?: return
        callCoinItem(selectedItem, token, onItemClick)
        // With itemCount 5, rows 0 to 3 get a divider and row 4 does not.
        if (index != items.itemCount - 1) {
            ViaThinDivider()
        }
    }
}
