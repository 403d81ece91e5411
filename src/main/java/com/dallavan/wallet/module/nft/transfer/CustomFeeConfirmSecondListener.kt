/*
 * When the over-limit fee dialog is confirmed, runs gas estimation with the fee string this
 * listener was constructed with.
 */
package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeMoreThanLimitDialog

internal class CustomFeeConfirmSecondListener(
    private val activity: NFTTransferActivity,
    private val fee: String
) : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
    override fun onConfirmClick() = NFTTransferActivity.estimateGasFor(activity, fee)
}
