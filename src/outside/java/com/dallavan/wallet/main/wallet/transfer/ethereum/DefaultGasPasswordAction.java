/*
 * Last step of the default-gas path. On confirm it opens the password dialog through
 * runPasswordDialog, passing the captured address, amount and fee and the gas limit string read
 * from $gasLimit's i field when it runs.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import o9.r_2;

import t9.a_2;

import u9.g_2;
import u9.i_2;

final class DefaultGasPasswordAction extends g_2 implements a_2 {
    final EthereumTransferActivity this$0;
    final String $toAddress;
    final String $amount;
    final String $fee;
    final i_2<String> $gasLimit;

    DefaultGasPasswordAction(EthereumTransferActivity this$0, String $toAddress, String $amount, String $fee, i_2<String> $gasLimit) {
        super(0);
        this.this$0 = this$0;
        this.$toAddress = $toAddress;
        this.$amount = $amount;
        this.$fee = $fee;
        this.$gasLimit = $gasLimit;
    }

    @Override
    public Object invoke() {
        invoke_2();
        return r_2.a;
    }

    public final void invoke_2() {
        EthereumTransferActivity.runPasswordDialog(this.this$0, this.$toAddress, this.$amount, this.$fee, this.$gasLimit.i);
    }
}
