/*
 * Holds one chart point: open, high, low, close and total as strings, plus a long time, each read
 * and replaced through plain accessors.
 */
package com.dallavan.wallet.mode.response.dex.kline;

public final class KLineDot {
    /**
     * All five string values default to "0" rather than null, so code that parses them reads zero
     * for an unset point.
     */
    private String close = "0";
    private String high = "0";
    private String low = "0";
    private String open = "0";
    /**
     * Defaults to 0; this class does not fix its unit.
     */
    private long time;
    private String total = "0";

    public final String getClose() {
        return close;
    }

    public final String getHigh() {
        return high;
    }

    public final String getLow() {
        return low;
    }

    public final String getOpen() {
        return open;
    }

    public final long getTime() {
        return time;
    }

    public final String getTotal() {
        return total;
    }

    public final void setClose(String close) {
        this.close = close;
    }

    public final void setHigh(String high) {
        this.high = high;
    }

    public final void setLow(String low) {
        this.low = low;
    }

    public final void setOpen(String open) {
        this.open = open;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTotal(String total) {
        this.total = total;
    }
}
