package com.dallavan.wallet.mode.response.transfer.ethereum;

import util.AmountUtils;

/**
 * One gas price point in wei, with its gwei form and expected wait.
 */
public final class EthGasPriceItem {
    private String gasprice = "0";
    /**
     * The field initializers run in order, so gasprice already holds "0" when this line runs. The
     * getter converts the current gasprice, so it stays in step however gasprice was set.
     */
    private final String gasPriceGwei = AmountUtils.weiToGwei(this.gasprice);
    private long waitsecend;

    public final String getGasPriceGwei() {
        return AmountUtils.weiToGwei(this.gasprice);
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
