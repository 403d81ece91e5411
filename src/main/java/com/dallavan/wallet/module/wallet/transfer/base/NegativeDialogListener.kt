/*
 * Continues the transfer with the current input when the alert's negative button is pressed; the
 * positive button does nothing.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog

internal class NegativeDialogListener(private val activity: BaseTransferActivity) : BaseTitleAlertDialog.OnAlertButtonClickListener {

    override fun onNegativeClick(baseDialog: BaseDialog?) {
        activity.proceedWithCurrentInput()
    }

    override fun onPositiveClick(baseDialog: BaseDialog?) {
        // No-op
    }
}
