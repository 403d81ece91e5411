/*
 * Centered dialog with 42 dp side padding and no window animation, shown after the backup image is
 * saved. The caller registers a listener. Tapping the tx_2_auth text dismisses the dialog and then
 * calls the listener; fast repeated taps are ignored. The init block turns on the base class's
 * cancel-on-outside-touch and cancel-on-back flags.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

@StabilityInferred(parameters = 0)
class ForwardScanDialog : BaseDialog() {
    private var confirmClickListener: OnConfirmClickListener? = null

    init {
        mCanceledTouchOutside = true
        mCanceledOnPressKeyBack = true
    }

    private fun handleConfirmClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }

        // Dismissing happens before the callback, so the dialog is already gone when the caller
        // starts the scan step; with no listener set, the tap only dismisses.
        dismiss()
        confirmClickListener?.onConfirmClick(view)
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddings = DialogPaddingParams()
        paddings.left = ScreenUtil.dp2px(42f)
        paddings.right = ScreenUtil.dp2px(42f)
        return paddings
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_forward_scan
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.tx_2_auth).setOnClickListener{ view ->
            handleConfirmClick(view)
        }
    }

    fun setConfirmClickListener(onConfirmClickLister: OnConfirmClickListener?) {
        confirmClickListener = onConfirmClickLister
    }

    interface OnConfirmClickListener {
        fun onConfirmClick(v: View)
    }
}
