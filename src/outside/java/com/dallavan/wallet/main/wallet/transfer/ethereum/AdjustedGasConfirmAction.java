/*
 * Runs as the confirm action that estimateAndTransfer builds when the server's gas estimate is
 * above the gas limit in force. It works out the amount to show, opens the transfer confirm dialog
 * through runTransferConfirm, and chains an AdjustedGasPasswordAction that opens the password
 * dialog with the same values.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import android.widget.EditText;

import o9.r_2;

import t9.a_2;

import u9.g_2;
import u9.i_2;

final class AdjustedGasConfirmAction extends g_2 implements a_2 {
    final String $amount;
    final EthereumTransferActivity this$0;
    final String $toAddress;
    final String $remark;
    final String $fee;
    /**
     * The holder built in estimateAndTransfer; its i field is only read when this action runs, not
     * when it is constructed.
     */
    final i_2<String> $gasLimit;

    AdjustedGasConfirmAction(String $amount, EthereumTransferActivity this$0, String $toAddress, String $remark, String $fee, i_2<String> $gasLimit) {
        super(0);
        this.$amount = $amount;
        this.this$0 = this$0;
        this.$toAddress = $toAddress;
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
        String sendAmount = this.$amount;
        EditText amountInput;
        CharSequence text;
        // In custom fee mode the confirm dialog shows the amount field as it is now, or "0" if it
        // cannot be read. The password step receives the same amount.
        if (EthereumTransferActivity.accessIsCustomFee(this.this$0)) {
            amountInput = EthereumTransferActivity.accessGetAmountInput(this.this$0);
            if (amountInput == null) {
                sendAmount = "0";
            } else {
                text = amountInput.getText();
                // A null getText() result becomes null here and then "0" below, the same outcome
                // as a missing field.
                sendAmount = text != null ? text.toString() : null;
                if (sendAmount == null) {
                    sendAmount = "0";
                }
            }
        }
        // The holder itself is handed on rather than its i value, so the password step reads i
        // again when the user presses confirm.
        EthereumTransferActivity.runTransferConfirm(this.this$0, this.$toAddress, sendAmount, this.$remark, this.$fee, this.$gasLimit.i, new AdjustedGasPasswordAction(this.this$0, this.$toAddress, sendAmount, this.$fee, this.$gasLimit));
    }
}
