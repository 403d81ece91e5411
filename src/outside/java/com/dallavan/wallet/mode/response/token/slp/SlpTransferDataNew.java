/*
 * Holds the same five parts as SlpTransferData, with a CoinBalance in place of Balance. The full
 * constructor passes four of its arguments to f_2.e, each with its parameter name, before storing
 * anything. The coin balance goes straight through without that step. The no-argument constructor
 * and all setters also skip f_2.e, so fields can still end up null.
 */
package com.dallavan.wallet.mode.response.token.slp;

import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.wallet.UTXOItem;

import java.util.List;

import u9.f_2;

public final class SlpTransferDataNew {
    private CoinBalance bchBalance;
    private SLPTokenBalance slpTokenBalance;
    private BitcoinFeesData feesData;
    private List<UTXOItem> bchUtxos;
    private List<UTXOItem> slpUtxos;

    public SlpTransferDataNew() {
    }

    public SlpTransferDataNew(CoinBalance bchBalance, SLPTokenBalance slpTokenBalance, BitcoinFeesData feesData
            , List<UTXOItem> bchUtxos, List<UTXOItem> slpUtxos) {
        // All four calls run before the first assignment, so no field is set until every one of
        // them has been passed to f_2.e.
        f_2.e(slpTokenBalance, "slpTokenBalance");
        f_2.e(feesData, "feesData");
        f_2.e(bchUtxos, "bchUtxos");
        f_2.e(slpUtxos, "slpUtxos");
        this.bchBalance = bchBalance;
        this.slpTokenBalance = slpTokenBalance;
        this.feesData = feesData;
        this.bchUtxos = bchUtxos;
        this.slpUtxos = slpUtxos;
    }

    public final CoinBalance getBchBalance() {
        return this.bchBalance;
    }

    public final List<UTXOItem> getBchUtxos() {
        return this.bchUtxos;
    }

    public final BitcoinFeesData getFeesData() {
        return this.feesData;
    }

    public final SLPTokenBalance getSlpTokenBalance() {
        return this.slpTokenBalance;
    }

    public final List<UTXOItem> getSlpUtxos() {
        return this.slpUtxos;
    }

    /**
     * Unlike the constructor, none of the setters passes its value to f_2.e, so any value is
     * stored, null included.
     */
    public final void setBchBalance(CoinBalance bchBalance) {
        this.bchBalance = bchBalance;
    }

    public final void setBchUtxos(List<UTXOItem> bchUtxos) {
        this.bchUtxos = bchUtxos;
    }

    public final void setFeesData(BitcoinFeesData feesData) {
        this.feesData = feesData;
    }

    public final void setSlpTokenBalance(SLPTokenBalance slpTokenBalance) {
        this.slpTokenBalance = slpTokenBalance;
    }

    public final void setSlpUtxos(List<UTXOItem> slpUtxos) {
        this.slpUtxos = slpUtxos;
    }
}
