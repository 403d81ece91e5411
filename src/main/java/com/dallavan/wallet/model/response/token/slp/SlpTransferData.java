/*
 * Mutable holder that groups the data gathered for an SLP token transfer: the BCH balance, the SLP
 * token balance, fee data, and two separate UTXO lists. It has no logic. Callers either pass every
 * value to the full constructor or start from the empty one and fill in fields with setters.
 */
package com.dallavan.wallet.model.response.token.slp;

import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData;
import com.dallavan.wallet.model.response.wallet.UTXOItem;

import java.util.List;

public class SlpTransferData {
    private Balance bchBalance;
    private SLPTokenBalance slpTokenBalance;
    private BitcoinFeesData feesData;
    /**
     * UTXOs for the plain BCH side are kept apart from the token-carrying ones in slpUtxos.
     */
    private List<UTXOItem> bchUtxos;
    private List<UTXOItem> slpUtxos;

    /**
     * Leaves every field null until the matching setter is called.
     */
    public SlpTransferData() {
    }

    /**
     * The lists are stored as given, not copied, so later changes made by the caller show through
     * the getters.
     */
    public SlpTransferData(Balance bchBalance, SLPTokenBalance slpTokenBalance, BitcoinFeesData feesData, List<UTXOItem> bchUtxos, List<UTXOItem> slpUtxos) {
        this.bchBalance = bchBalance;
        this.slpTokenBalance = slpTokenBalance;
        this.feesData = feesData;
        this.bchUtxos = bchUtxos;
        this.slpUtxos = slpUtxos;
    }

    public Balance getBchBalance() {
        return bchBalance;
    }

    /**
     * Returns the stored list reference itself, so edits to it change this object's state.
     */
    public List<UTXOItem> getBchUtxos() {
        return bchUtxos;
    }

    public BitcoinFeesData getFeesData() {
        return feesData;
    }

    public SLPTokenBalance getSlpTokenBalance() {
        return slpTokenBalance;
    }

    public List<UTXOItem> getSlpUtxos() {
        return slpUtxos;
    }

    public void setBchBalance(Balance bchBalance) {
        this.bchBalance = bchBalance;
    }

    public void setBchUtxos(List<UTXOItem> bchUtxos) {
        this.bchUtxos = bchUtxos;
    }

    public void setFeesData(BitcoinFeesData feesData) {
        this.feesData = feesData;
    }

    public void setSlpTokenBalance(SLPTokenBalance slpTokenBalance) {
        this.slpTokenBalance = slpTokenBalance;
    }

    public void setSlpUtxos(List<UTXOItem> slpUtxos) {
        this.slpUtxos = slpUtxos;
    }
}
