/*
 * Flow collector that writes every emitted Int into the view model's counterLive, so each new
 * value replaces the previous one.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import kotlinx.coroutines.flow.FlowCollector

class ScrollPositionCollector(
    private val model: StakeV2ViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        updateScrollValue(value)
    }

    private suspend fun updateScrollValue(value: Int) {
        model.counterLive.value = value
    }
}
