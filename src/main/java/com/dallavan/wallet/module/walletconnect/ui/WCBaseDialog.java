/*
 * Makes dialog dismissal tolerant of failure: dismissAllowingStateLoss acts only while isShowing()
 * is true, and it prints any exception instead of rethrowing it, while onDismiss hands the event
 * to the single listener stored by setOnDismissListener.
 */
package com.dallavan.wallet.module.walletconnect.ui;

import android.content.DialogInterface;
import android.view.View;

import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener;

/**
 * Dialog base that swallows exceptions on dismiss and forwards dismissal to one optional listener
 * of type OnDismissListener.
 */
public abstract class WCBaseDialog extends BaseDialog implements View.OnClickListener {
    private OnDismissListener mOnDismissListener;

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Each call replaces the earlier listener, and passing null turns forwarding off, because
        // onDismiss checks for null.
        this.mOnDismissListener = listener;
    }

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
            // An exception thrown by the listener is printed and dropped, so it never reaches the
            // dialog framework.
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
