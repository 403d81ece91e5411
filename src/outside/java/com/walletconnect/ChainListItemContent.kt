/*
 * Renders one row of a lazy chain list: the item found by index, a selected mark when it matches
 * the current choice, then a thin divider.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import kotlinx.coroutines.CoroutineScope

class ChainListItemContent(
    private val list: List<ChainItem>,
    private val selectedItem: ChainItem,
    private val viewModel: CustomCoinViewModel,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = list[index]
        // Both symbol and full chain name must match, so chains sharing a coin symbol stay
        // distinct.
        val isSelected = item.coinSymbol == selectedItem.coinSymbol && item.chainFullName == selectedItem.chainFullName
        val model = viewModel
        // this.scope is the coroutine scope field, not the LazyItemScope parameter of the same
        // name.
        chainItemRowWrapper(item, isSelected, model, LaunchSelectChainAction(this.scope, state, model, item))
        ViaThinDivider()
    }
}
