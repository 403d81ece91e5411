/*
 * Adapts a callback to the fee-limit warning dialog's confirm listener. Accepting the warning runs
 * the callback, which either resumes the transfer through estimateAndTransfer or does nothing.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import com.dallavan.wallet.main.wallet.transfer.base.CustomFeeMoreThanLimitDialog;

import o9.r_2;

import t9.a_2;

public final class FeeWarningConfirmHandler implements CustomFeeMoreThanLimitDialog.ConfirmClickListener {
    final a_2<r_2> callback;

    FeeWarningConfirmHandler(a_2<r_2> callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirmClick() {
        this.callback.invoke();
    }
}
