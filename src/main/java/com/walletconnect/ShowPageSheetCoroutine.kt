/*
 * Assigns the stop title and tips resources before calling show(), so both texts are set before
 * the sheet opens; the call suspends until show returns.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

suspend fun ShowPageSheetCoroutine(
    model: StakeV2ViewModel,
    state: ModalBottomSheetState,
) {
    model.titleResLive.value = R.string.stake2_stop_title
    model.subtitleResLive.value = R.string.stake2_stop_tips
    state.show()
}
