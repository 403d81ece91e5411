/*
 * Click callback that marks one dapp as chosen by storing its list index in
 * viewModel.selectedIndex.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.advanced.AdvancedViewModel

internal class SelectDAppIndexAction(
    private val viewModel: AdvancedViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectedIndex.value = index
    }
}
