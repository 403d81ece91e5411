/*
 * A dialog that shows the encrypted-backup safety notice layout, with zero left and right padding
 * supplied through the base dialog's padding hook.
 */
package com.dallavan.wallet.module.create.mnemonic

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

class EncryptBackupSafeNoticeDialog : BaseDialog() {

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_encrypt_backup_safe
    }

    /**
     * The other padding fields keep the defaults of DialogPaddingParams.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(0f)
        params.right = ScreenUtil.dp2px(0f)
        return params
    }
}
