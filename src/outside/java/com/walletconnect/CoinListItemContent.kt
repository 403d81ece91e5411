/*
 * Renders one chain chip of a lazy list, where the pair at the index supplies the chain name and
 * whether it is selected, followed by an 8 dp wide spacer.
 */
package com.walletconnect

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CoinListItemContent(
    private val items: List<Pair<String, Boolean>>,
    private val onItemClick: Function1<String, Unit>,
    private val flags: Int,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val coinName = item.component1()
        val isSelected = item.component2()
        // Keyed on the callback and name, so the click lambda is rebuilt only when either changes,
        // and a click passes this chip's name to onItemClick.
        val clickHandler = remember(onItemClick, coinName) {
            { onItemClick.invoke(coinName) }
        }
        callChainItem(coinName, isSelected, clickHandler)
        Spacer(modifier = Modifier.width(8.dp))
    }
}
