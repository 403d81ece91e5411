/*
 * Holds fee and gas bounds as ints plus two long time values, with a getter and a setter for each
 * field and no checks between them.
 */
package com.dallavan.wallet.mode.response.wallet;

public class FeesData {

    /**
     * All int fields default to 0, so a missing value reads as zero rather than null.
     */
    private int gas_limit;
    private int gas_max;
    private int gas_min;
    /**
     * max_fee and min_fee are not checked against each other, so a setter can leave min_fee above
     * max_fee.
     */
    private int max_fee;
    private int min_fee;
    /**
     * time_passed and update_time are longs, and nothing here fixes their unit or checks their
     * order.
     */
    private long time_passed;
    private long update_time;

    public int getGas_limit() {
        return gas_limit;
    }

    public int getGas_max() {
        return gas_max;
    }

    public int getGas_min() {
        return gas_min;
    }

    public int getMax_fee() {
        return max_fee;
    }

    public int getMin_fee() {
        return min_fee;
    }

    public long getTime_passed() {
        return time_passed;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setGas_limit(int gas_limit) {
        this.gas_limit = gas_limit;
    }

    public void setGas_max(int gas_max) {
        this.gas_max = gas_max;
    }

    public void setGas_min(int gas_min) {
        this.gas_min = gas_min;
    }

    public void setMax_fee(int max_fee) {
        this.max_fee = max_fee;
    }

    public void setMin_fee(int min_fee) {
        this.min_fee = min_fee;
    }

    public void setTime_passed(long time_passed) {
        this.time_passed = time_passed;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
