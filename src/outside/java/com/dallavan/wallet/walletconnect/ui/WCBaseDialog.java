/*
 * Base for WalletConnect dialogs that dismisses only while showing and forwards dismiss events to
 * one stored OnDismissListener. Exceptions from either path are printed, not rethrown.
 */
package com.dallavan.wallet.walletconnect.ui;

import android.content.DialogInterface;

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener;

public abstract class WCBaseDialog extends BaseDialog {
    private OnDismissListener mOnDismissListener;

    @Override
    public void dismissAllowingStateLoss() {
        try {
            if (isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // With no listener set, a dismiss does nothing here, and the DialogInterface argument
            // is unused.
            if (this.mOnDismissListener != null) {
                this.mOnDismissListener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Replaces any earlier listener, since only one is held.
        this.mOnDismissListener = listener;
    }
}
