/*
 * Counterpart of SelectFirstPageTab that sets energySelectorLive to 1 and stores the value read
 * from currentPage in selectedMode. It then publishes defaultMode as currentTypeLive.
 */
package com.walletconnect

import androidx.compose.runtime.State
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

class SelectSecondPageTab(
    private val model: StakeV2ViewModel,
    private val currentPage: State<String>,
) : Function0<Unit> {
    override fun invoke() {
        model.energySelectorLive.value = 1
        model.selectedMode = readMessageState(currentPage)
        model.currentTypeLive.value = model.defaultMode
    }
}
