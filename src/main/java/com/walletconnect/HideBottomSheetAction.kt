/*
 * Closes the bottom sheet from a click callback by launching a coroutine, since hide suspends, and
 * once hide returns clears the selection with -1, outside the 0-based indexes
 * SelectDAppIndexAction stores.
 */
package com.walletconnect

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.advanced.AdvancedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class HideBottomSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val viewModel: AdvancedViewModel,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            state.hide()
            viewModel.selectedIndex.value = -1
        }
    }
}
