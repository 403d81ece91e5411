/*
 * Points the stake view model's title and subtitle at the resource-manage strings, then opens the
 * bottom sheet.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.material.ModalBottomSheetState
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

suspend fun ShowResourceManageSheetCoroutine(
    viewModel: StakeV2ViewModel,
    sheetState: ModalBottomSheetState,
) {
    viewModel.titleResLive.value = R.string.staking_defi_resource_manage
    viewModel.subtitleResLive.value = R.string.staking_defi_resource_manage_des
    // show() suspends until the sheet's open animation finishes.
    sheetState.show()
}
