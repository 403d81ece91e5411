/*
 * Shows a centered notice dialog with no window animation and 30dp padding on each side; its
 * positive button closes it.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.view.Gravity
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogNoNetBinding
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class NotNetDialog : BaseBindingDialogFragment<DialogNoNetBinding>() {

    override fun getDialogLocation() = Gravity.CENTER

    override fun getWindowAnimation() = 0

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.setVerticalPadding(AppLogger.dp(30.0f))
        paddingParams.setHorizontalPadding(AppLogger.dp(30.0f))
    }

    override fun registerListener() {
        super.registerListener()
        binding.txBaseAlertPositive.setOnClickListener {
            // Taps that ClickUtil reports as too fast are ignored, so a quick double tap calls
            // dismiss only once.
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            dismiss()
        }
    }

    companion object {
        fun create() = NotNetDialog()
    }


}
