package com.walletconnect

import androidx.compose.runtime.Composable
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel

/** The rows of the StakeV2 resource section, as StakeV2ScreenComposables lays them out. */
object StakeV2Items {
    /**
     * One option card of the stake form; [rangeType] is the current selection, [leaseDays] the
     * option this card writes to the stake resource selection.
     */
    @Composable
    fun selectLongItem(vm: StakeV2ViewModel, rangeType: Int, leaseDays: Int) =
        SelectLongItem(viewModel = vm, index = rangeType, selectedIndex = leaseDays)

    @Composable
    fun notEnoughItem(tip: String) = NotEnoughItem(tip)

    @Composable
    fun estimateItem(title: String, value: String) = EstimateItem(title, value)
}
