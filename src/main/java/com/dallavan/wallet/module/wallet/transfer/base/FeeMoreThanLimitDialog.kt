/*
 * Shows a centred confirmation prompt that contains a fiat fee amount followed by the user's legal
 * currency unit. create puts the amount string into the arguments, requestDatas formats it into
 * confirmText, and registerListener wires the confirm and cancel buttons. Both buttons dismiss the
 * dialog. Only the confirm button notifies the listener that callers set through
 * setOnOperationClickListener.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.os.Bundle
import android.view.Gravity
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogFeeMoreThanLimitBinding
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.UnitUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class FeeMoreThanLimitDialog : BaseBindingDialogFragment<DialogFeeMoreThanLimitBinding>() {
    /**
     * This field is not kept in the arguments, so an instance recreated by the framework has no
     * listener, and confirming then only dismisses.
     */
    private var listener: OnConfirmClickListener? = null

    fun setOnOperationClickListener(onOperationClickListener: OnConfirmClickListener?) {
        listener = onOperationClickListener
    }

    override fun requestDatas() {
        super.requestDatas()
        // Without the argument this is null, and String formatting then prints the literal "null"
        // in the message.
        val feeLegal = arguments?.getString("feeLegal")
        val unit = UnitUtil.legalUnit()
        binding.confirmText.text = getString(R.string.ui_fee_more_than_confirm, feeLegal, unit)
    }

    override fun registerListener() {
        super.registerListener()
        binding.txBaseAlertPositive.setOnClickListener {
            // ignore repeated taps
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            // The dialog is dismissed before the callback, so the listener runs with the dialog
            // already closing. A null listener makes confirm behave like cancel.
            dismiss()
            listener?.onConfirmClick()
        }
        binding.dialogCancelId.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            dismiss()
        }
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(30f)
        paddingParams.right = AppLogger.dpToPx(30f)
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    companion object {
        fun create(feeLegal: String): FeeMoreThanLimitDialog {
            val dialog = FeeMoreThanLimitDialog()
            val argument = Bundle()
            argument.putString("feeLegal", feeLegal)
            dialog.arguments = argument
            return dialog
        }
    }
}
