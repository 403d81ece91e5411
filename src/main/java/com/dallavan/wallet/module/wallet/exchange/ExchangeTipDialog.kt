/*
 * Displays the loading tip layout in a BaseDialog, overriding only the layout and the dialog
 * padding.
 */
package com.dallavan.wallet.module.wallet.exchange

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class ExchangeTipDialog : BaseDialog() {

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_tip_loading
    }

    /**
     * Left and right come from 0 dp, giving 0 px; top and bottom keep the DialogPaddingParams
     * defaults.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        paddingParams.left = ScreenUtil.dp2px(0F)
        paddingParams.right = ScreenUtil.dp2px(0F)
        return paddingParams
    }

    companion object {
        fun create(): ExchangeTipDialog {
            return ExchangeTipDialog()
        }
    }
}
