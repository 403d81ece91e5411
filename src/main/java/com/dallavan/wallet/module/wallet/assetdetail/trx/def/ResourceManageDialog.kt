/*
 * Shows the dialog_resource_manage layout inside BaseDialog with no extra left or right padding.
 * It is created through newInstance, which gives it an empty argument Bundle.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx.def

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

@StabilityInferred(parameters = 0)
class ResourceManageDialog : BaseDialog() {

    companion object {
        /**
         * Sets an empty Bundle as the arguments, so arguments is non-null once the dialog is
         * built.
         */
        fun newInstance(): ResourceManageDialog {
            val args = Bundle()
            val fragment = ResourceManageDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_resource_manage
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        // Left and right both come from a 0 dp value, while top and bottom keep the
        // DialogPaddingParams defaults.
        paddingParams.left = ScreenUtil.dp2px(0f)
        paddingParams.right = ScreenUtil.dp2px(0f)
        return paddingParams
    }

    override fun requestDatas() {
        super.requestDatas()
        arguments?.let {

        }

    }

}
