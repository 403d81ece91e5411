/*
 * Dialog that shows a fixed encrypted-backup safety notice layout, with 0dp side insets so it
 * spans the full window width.
 */
package com.dallavan.wallet.main.create.mnemonic;

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import utils.DensityUtils;

public final class EncryptBackupSafeNoticeDialog extends BaseDialog {
    @Override
    protected int getContentLayoutId() {
        return 2131493010;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams dialogPaddingParams = new DialogPaddingParams();
        dialogPaddingParams.left = DensityUtils.dp2px(0.0F);
        dialogPaddingParams.right = DensityUtils.dp2px(0.0F);
        return dialogPaddingParams;
    }
}
