/*
 * Launches ShowPageSheetCoroutine in the held scope, which sets the stop title and tips and then
 * shows the sheet; PageSheetButtonContent uses it as the top bar icon action.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchPageSheet(
    private val scope: CoroutineScope,
    private val model: StakeV2ViewModel,
    private val state: ModalBottomSheetState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { ShowPageSheetCoroutine(model, state) }
    }
}
