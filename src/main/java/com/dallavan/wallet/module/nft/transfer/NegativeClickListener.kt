/*
 * An alert listener whose negative button runs the activity's gas validation and send step. The
 * positive button has no action.
 */
package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog

internal class NegativeClickListener(
    private val activity: NFTTransferActivity
) : BaseTitleAlertDialog.OnAlertButtonClickListener {
    override fun onNegativeClick(dialog: BaseDialog?) {
        NFTTransferActivity.validateGasAndSendOf(activity)
    }

    override fun onPositiveClick(dialog: BaseDialog?) {}
}
