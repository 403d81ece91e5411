/*
 * Follows the same flow as ShowPageSheetCoroutine but with the unlock-delegate title and tips,
 * both assigned before show() suspends to open the sheet.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

suspend fun ShowUnlockSheetCoroutine(
    model: StakeV2ViewModel,
    state: ModalBottomSheetState,
) {
    model.titleResLive.value = R.string.stake2_unlock_delegate
    model.subtitleResLive.value = R.string.stake2_unlock_delegate_tips
    state.show()
}
