package com.dallavan.wallet.mode.response.transfer.ethereum;

import util.AmountUtils;

/**
 * One gas price point in wei, with its gwei form and expected wait.
 */
public final class EthGasPriceItem {
    private String gasprice = "0";
    /**
     * The field initializers run in order, so gasprice already holds "0" when this line runs. The
     * result is fixed when the object is built.
     */
    private final String gasPriceGwei = AmountUtils.weiToGwei(this.gasprice);
    private long waitsecend;

    public final String getGasPriceGwei() {
        return this.gasPriceGwei;
    }

    public final String getGasprice() {
        return this.gasprice;
    }

    public final long getWaitsecend() {
        return this.waitsecend;
    }

    public final void setGasprice(String gasprice) {
        this.gasprice = gasprice;
    }

    public final void setWaitsecend(long waitsecend) {
        this.waitsecend = waitsecend;
    }
}
