/*
 * Supplies a dialog built from the dialog_kda_chain_explain layout, created through newInstance,
 * with BaseDialog handling the display.
 */
package com.dallavan.wallet.module.wallet.transfer.kda

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class KDAChainExplainDialog : BaseDialog() {
    companion object {
        fun newInstance(): KDAChainExplainDialog {
            return KDAChainExplainDialog()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_kda_chain_explain
    }

    /**
     * Left and right padding are set to 0 dp, so the content can span the full dialog width; other
     * padding keeps its defaults.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(0f)
        params.right = ScreenUtil.dp2px(0f)
        return params
    }
}
