/*
 * Confirm action that estimateAndTransfer uses when the gas limit in force already meets the
 * server estimate. It opens the confirm dialog with the amount captured before estimation and
 * chains a DefaultGasPasswordAction with the same values. Unlike AdjustedGasConfirmAction, it
 * never re-reads the amount field.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import o9.r_2;

import t9.a_2;

import u9.g_2;
import u9.i_2;

final class DefaultGasConfirmAction extends g_2 implements a_2 {
    final EthereumTransferActivity this$0;
    final String $toAddress;
    final String $amount;
    final String $remark;
    final String $fee;
    final i_2<String> $gasLimit;

    DefaultGasConfirmAction(EthereumTransferActivity this$0, String $toAddress, String $amount, String $remark, String $fee, i_2<String> $gasLimit) {
        super(0);
        this.this$0 = this$0;
        this.$toAddress = $toAddress;
        this.$amount = $amount;
        this.$remark = $remark;
        this.$fee = $fee;
        this.$gasLimit = $gasLimit;
    }

    @Override
    public Object invoke() {
        invoke_2();
        return r_2.a;
    }

    public final void invoke_2() {
        // The fee shown and later passed on is the one computed in estimateAndTransfer; nothing
        // here recalculates it.
        EthereumTransferActivity.runTransferConfirm(this.this$0, this.$toAddress, this.$amount, this.$remark, this.$fee, this.$gasLimit.i, new DefaultGasPasswordAction(this.this$0, this.$toAddress, this.$amount, this.$fee, this.$gasLimit));
    }
}
