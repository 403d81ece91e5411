/*
 * Shows a centered dialog after an exchange that the user can close by tapping outside or pressing
 * back. Tapping its tx_go_to_view text dismisses the dialog and then runs the listener given
 * through setConfirmClickListener, if one was set. Repeated fast taps are ignored.
 */
package com.dallavan.wallet.module.wallet.exchange

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ClickUtil
class ExchangeSuccessDialog : BaseDialog() {
    private var confirmClickListener: View.OnClickListener? = null

    init {
        mCanceledTouchOutside = true
        mCanceledOnPressKeyBack = true
    }

    /**
     * Dismisses before calling the listener, so the listener runs while the dialog is already
     * closing; a tap caught by isFastClick does neither.
     */
    private fun onConfirmClick(v: View) {
        if (ClickUtil.isFastClick(v)) return
        dismiss()
        if (confirmClickListener != null) confirmClickListener!!.onClick(v)
    }

    /**
     * Replaces any earlier listener; with none set, the confirm tap only dismisses.
     */
    fun setConfirmClickListener(listener: View.OnClickListener) {
        confirmClickListener = listener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_exchange_success
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getDialogStyle(): Int {
        return R.style.BaseDialogEndAnim
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tx_go_to_view)
            .setOnClickListener { v: View ->
                onConfirmClick(
                    v
                )
            }
    }

    companion object {
        fun create(): ExchangeSuccessDialog {
            return ExchangeSuccessDialog()
        }
    }
}
