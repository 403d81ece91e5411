/*
 * A full-width spinner dialog centred on screen, with no slide animation.
 */
package com.dallavan.wallet.base.widget.dialog;

import android.view.Gravity;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

/** A centred spinner shown while work runs. */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog() {
        // By default a touch outside the dialog cancels it.
        this(true);
    }

    public ProgressDialog(boolean canceledTouchOutside) {
        mCanceledTouchOutside = canceledTouchOutside;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_progress;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimation() {
        // With 0, BaseDialog.onStart skips setWindowAnimations, so the bottom slide style is not
        // applied.
        return 0;
    }
}
