/*
 * Holds two int counters, change_index and receive_index.
 */
package com.dallavan.wallet.mode.response.wallet;

public class AddressDetailData {

    /**
     * Both counters default to 0 until their setters run, so an unset object reads as index zero
     * rather than as missing.
     */
    private int change_index;
    private int receive_index;

    public int getChange_index() {
        return change_index;
    }

    public int getReceive_index() {
        return receive_index;
    }

    public void setChange_index(int change_index) {
        this.change_index = change_index;
    }

    public void setReceive_index(int receive_index) {
        this.receive_index = receive_index;
    }
}
