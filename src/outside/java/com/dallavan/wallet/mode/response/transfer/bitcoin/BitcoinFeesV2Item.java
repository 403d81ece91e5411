/*
 * Pairs a long feerate with a long waitsecend value. Both default to 0, and the accessors only
 * read or write them.
 */
package com.dallavan.wallet.mode.response.transfer.bitcoin;

public final class BitcoinFeesV2Item {
    private long feerate;
    private long waitsecend;

    public final long getFeerate() {
        return this.feerate;
    }

    public final long getWaitsecend() {
        return this.waitsecend;
    }

    public final void setFeerate(long feerate) {
        this.feerate = feerate;
    }

    public final void setWaitsecend(long waitsecend) {
        this.waitsecend = waitsecend;
    }
}
