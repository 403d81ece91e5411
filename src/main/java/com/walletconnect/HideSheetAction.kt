/*
 * Wraps one of three reset steps, chosen by constructor, behind a single no-argument invoke.
 * ShowSheetAction holds the opposite steps for the first two.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetAction private constructor(
    private val action: () -> Unit
) : () -> Unit {
    constructor(model: CustomTransferViewModel) : this({ model.addressMatched.value = false })

    /**
     * hide() suspends, so it is launched on scope and invoke returns before the sheet has closed.
     */
    constructor(scope: CoroutineScope, state: ModalBottomSheetState) : this({ scope.launch { state.hide() } })

    constructor(model: DetectionResultViewModel) : this({ model.approvalEnabled.value = false })

    override fun invoke() {
        action()
    }
}
