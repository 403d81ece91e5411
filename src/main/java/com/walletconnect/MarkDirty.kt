/*
 * Callback that sets isDirtyLive to true; it serves as the key-invalidated handler for
 * authentication.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

class MarkDirty(
    private val model: StakeV2ViewModel,
) : Function0<Unit> {
    override fun invoke() {
        model.isDirtyLive.value = true
    }
}
