/*
 * Mirrors the negative-button listener: here the positive button runs the gas validation and send
 * step, and the negative button does nothing.
 */
package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog

internal class PositiveClickListener(
    private val activity: NFTTransferActivity
) : BaseTitleAlertDialog.OnAlertButtonClickListener {
    override fun onPositiveClick(baseDialog: BaseDialog?) =
        NFTTransferActivity.validateGasAndSendOf(activity)

    override fun onNegativeClick(baseDialog: BaseDialog?) {}
}
