package com.dallavan.wallet.main.wallet.transfer;

import org.consenlabs.tokencore.wallet.transaction.BitcoinTransaction;

import java.util.List;

/**
 * One computed BTC transfer: the estimated fee (satoshi), whether the chosen inputs cover amount
 * plus fee, and those inputs.
 */
public class TransferInfo {
    private String fee;
    private boolean enough;
    private List<BitcoinTransaction.UTXO> utxos;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public boolean isEnough() {
        return enough;
    }

    public void setEnough(boolean enough) {
        this.enough = enough;
    }

    public List<BitcoinTransaction.UTXO> getUtxos() {
        return utxos;
    }

    public void setUtxos(List<BitcoinTransaction.UTXO> utxos) {
        this.utxos = utxos;
    }
}
