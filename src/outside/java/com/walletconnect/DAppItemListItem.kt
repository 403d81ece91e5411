/*
 * Draws one entry of a lazy dapp list by passing forwardSheetItem the item at the index, whether
 * that index equals the unwrapped selectedIndex, and a callback that stores the index, followed by
 * 15 dp of space.
 */
package com.walletconnect

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.compose.modules.advanced.AdvancedViewModel
import com.dallavan.wallet.model.response.dapp.DAppItem

@OptIn(ExperimentalMaterialApi::class)
internal class DAppItemListItem(
    private val items: List<DAppItem>,
    private val selectedIndex: State<Int?>,
    private val viewModel: AdvancedViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if the index lies outside the list, so the lazy list's item count
        // must match items.size.
        forwardSheetItem(items[index], unwrapIntState(selectedIndex) == index, SelectDAppIndexAction(viewModel, index))
        Spacer(modifier = Modifier.height(15.dp))
    }
}
