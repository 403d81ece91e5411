/*
 * Submit callback that hides the keyboard and returns early if either amount field is empty.
 * Otherwise it asks the view model for the chain status. When the chain is ready and
 * checkAllowance2 returns false, it shows the bottom sheet after 200 ms and sets loading.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SwapSubmitAction(
    private val controller: SoftwareKeyboardController?,
    private val model: SwapViewModel,
    private val fromAmountState: State<TextFieldValue>,
    private val toAmountState: State<TextFieldValue>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        // Only truly empty text stops here; a field holding just a space passes this check.
        if (fromAmountState.value.text.isEmpty() || toAmountState.value.text.isEmpty()) return
        model.checkChainStatus { chainReady ->
            if (!chainReady) return@checkChainStatus
            // Only a false result opens the sheet; a true result ends the callback with no further
            // action.
            if (!model.checkAllowance2()) {
                scope.launch {
                    delay(200)
                    sheetState.show()
                }
                // This runs right away, before the launched coroutine's 200 ms delay ends and the
                // sheet is shown.
                model.setLoading(true)
            }
        }
    }
}
