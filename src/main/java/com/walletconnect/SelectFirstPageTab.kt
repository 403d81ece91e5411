/*
 * Tab handler that sets energySelectorLive to 0 and stores the value readMessageState reads from
 * currentPage in defaultMode. It then publishes selectedMode as currentTypeLive.
 */
package com.walletconnect

import androidx.compose.runtime.State
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

class SelectFirstPageTab(
    private val model: StakeV2ViewModel,
    private val currentPage: State<String>,
) : Function0<Unit> {
    override fun invoke() {
        model.energySelectorLive.value = 0
        model.defaultMode = readMessageState(currentPage)
        model.currentTypeLive.value = model.selectedMode
    }
}
