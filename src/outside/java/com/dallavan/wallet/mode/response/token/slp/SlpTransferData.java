/*
 * Groups five values in one mutable holder: a Balance, an SLPTokenBalance, fee data, and two
 * separate lists of UTXOItem entries. It runs no checks, and its constructors and setters store
 * exactly what they receive.
 */
package com.dallavan.wallet.mode.response.token.slp;

import com.dallavan.wallet.mode.response.Balance;
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData;
import com.dallavan.wallet.mode.response.wallet.UTXOItem;

import java.util.List;

public class SlpTransferData {
    private Balance bchBalance;
    private SLPTokenBalance slpTokenBalance;
    private BitcoinFeesData feesData;
    private List<UTXOItem> bchUtxos;
    private List<UTXOItem> slpUtxos;

    /**
     * Leaves every field null, so each value must be set before its getter returns anything but
     * null.
     */
    public SlpTransferData() {
    }

    /**
     * Keeps the caller's list references rather than copies, so later changes the caller makes to
     * those lists show through the getters. Any argument may be null.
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

    public void setBchBalance(Balance bchBalance) {
        this.bchBalance = bchBalance;
    }

    public List<UTXOItem> getBchUtxos() {
        return bchUtxos;
    }

    public void setBchUtxos(List<UTXOItem> bchUtxos) {
        this.bchUtxos = bchUtxos;
    }

    public BitcoinFeesData getFeesData() {
        return feesData;
    }

    public void setFeesData(BitcoinFeesData feesData) {
        this.feesData = feesData;
    }

    public SLPTokenBalance getSlpTokenBalance() {
        return slpTokenBalance;
    }

    public void setSlpTokenBalance(SLPTokenBalance slpTokenBalance) {
        this.slpTokenBalance = slpTokenBalance;
    }

    public List<UTXOItem> getSlpUtxos() {
        return slpUtxos;
    }

    public void setSlpUtxos(List<UTXOItem> slpUtxos) {
        this.slpUtxos = slpUtxos;
    }
}
