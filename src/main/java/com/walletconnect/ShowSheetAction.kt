/*
 * Wraps one of two opening steps, chosen by constructor, behind a no-argument invoke: setting
 * addressMatched to true, or showing a bottom sheet.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheetAction private constructor(
    private val action: () -> Unit
) : () -> Unit {
    constructor(model: CustomTransferViewModel) : this({ model.addressMatched.value = true })

    /**
     * show() suspends, so it is launched on scope.
     */
    constructor(scope: CoroutineScope, state: ModalBottomSheetState) : this({ scope.launch { state.show() } })

    override fun invoke() {
        action()
    }
}
