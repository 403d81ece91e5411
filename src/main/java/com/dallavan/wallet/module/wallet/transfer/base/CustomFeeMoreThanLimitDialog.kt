/*
 * Shows a centered confirmation dialog with the reminder text passed to newInstance; its positive
 * button closes the dialog and notifies an optional listener. The text travels in the arguments
 * bundle under "remind" and is read back in requestDatas, so it is restored with the fragment. The
 * listener is a plain field set through setListener, so it is not restored.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.os.Bundle
import android.view.Gravity
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogCustomFeeMoreThanLimitBinding
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class CustomFeeMoreThanLimitDialog : BaseBindingDialogFragment<DialogCustomFeeMoreThanLimitBinding>() {

    companion object {
        fun newInstance(remind: String): CustomFeeMoreThanLimitDialog {
            val bundle = Bundle()
            bundle.putString("remind", remind)
            val retVal = CustomFeeMoreThanLimitDialog()
            retVal.arguments = bundle
            return retVal
        }
    }

    private var listener: OnConfirmClickListener? = null

    /**
     * Returns this so the call chains after newInstance.
     */
    fun setListener(onOperationClickListener: OnConfirmClickListener): CustomFeeMoreThanLimitDialog {
        listener = onOperationClickListener
        return this
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(30.0f)
        paddingParams.right = AppLogger.dpToPx(30.0f)
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun registerListener() {
        super.registerListener()
        binding.txBaseAlertPositive.setOnClickListener {
            // A fast repeat tap is ignored, so onConfirmClick does not fire twice.
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // Dismisses before calling the listener; with no listener set, the button only closes
            // the dialog.
            dismiss()
            listener?.onConfirmClick()
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        val content = arguments?.getString("remind")
        binding.txRemind.text = content
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }
}
