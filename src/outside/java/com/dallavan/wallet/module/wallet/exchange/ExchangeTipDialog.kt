package com.dallavan.wallet.module.wallet.exchange

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.c31

class ExchangeTipDialog : BaseDialog() {

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_tip_loading
    }

    /**
     * Both padding values set here are 0 dp, so the loading content meets those dialog edges with
     * no gap.
     */
    override fun createDialogPaddingParams(): c31 {
        val paddingParams = c31()
        paddingParams.a = ScreenUtil.dp2px(0F)
        paddingParams.c = ScreenUtil.dp2px(0F)
        return paddingParams
    }

    companion object {
        fun create(): ExchangeTipDialog {
            return ExchangeTipDialog()
        }
    }
}
