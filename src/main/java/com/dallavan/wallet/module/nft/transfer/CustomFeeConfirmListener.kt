/*
 * When the over-limit custom fee dialog is confirmed, runs gas estimation for the fee string
 * captured when the listener was built.
 */
package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeMoreThanLimitDialog

internal class CustomFeeConfirmListener(
    private val activity: NFTTransferActivity,
    private val fee: String
) : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
    override fun onConfirmClick() = NFTTransferActivity.estimateGasFor(activity, fee)
}
