/*
 * The reverse of NegativeDialogListener: the positive button continues the transfer with the
 * current input, and the negative button does nothing.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog

internal class PositiveDialogListener(private val activity: BaseTransferActivity) : BaseTitleAlertDialog.OnAlertButtonClickListener {

    override fun onNegativeClick(baseDialog: BaseDialog?) {
        // No-op
    }

    override fun onPositiveClick(baseDialog: BaseDialog?) {
        activity.proceedWithCurrentInput()
    }
}
