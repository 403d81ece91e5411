/*
 * Launches a coroutine that hides the bottom sheet and then stores the chosen chain item in the
 * view model.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSelectChainAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val model: CustomCoinViewModel,
    private val item: ChainItem,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                state.hide()
            } finally {
                model.x().value = item
            }
        }
    }
}
