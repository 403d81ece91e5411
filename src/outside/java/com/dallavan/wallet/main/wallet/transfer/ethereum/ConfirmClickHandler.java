/*
 * Adapts a no-argument callback to the transfer confirm dialog's click listener, so pressing
 * confirm runs the callback, which in this package is the password-dialog step.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog;

import o9.r_2;

import t9.a_2;

public final class ConfirmClickHandler implements TransferConfirmDialog.OnConfirmClickListener {
    final a_2<r_2> callback;

    ConfirmClickHandler(a_2<r_2> callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirmClick() {
        this.callback.invoke();
    }
}
