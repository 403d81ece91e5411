/*
 * Holds a fee range as two strings plus two long time values, with final accessors that only read
 * or write fields.
 */
package com.dallavan.wallet.mode.response.transfer;

public final class BitcoinFeesData {
    private long time_passed;
    private long update_time;
    /**
     * Both fee bounds start as "0", so an unset range reads as "0" to "0" rather than null.
     * Nothing makes min_fee at or below max_fee.
     */
    private String max_fee = "0";
    private String min_fee = "0";

    public final String getMax_fee() {
        return this.max_fee;
    }

    public final String getMin_fee() {
        return this.min_fee;
    }

    public final long getTime_passed() {
        return this.time_passed;
    }

    public final long getUpdate_time() {
        return this.update_time;
    }

    public final void setMax_fee(String max_fee) {
        this.max_fee = max_fee;
    }

    public final void setMin_fee(String min_fee) {
        this.min_fee = min_fee;
    }

    public final void setTime_passed(long time_passed) {
        this.time_passed = time_passed;
    }

    public final void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
