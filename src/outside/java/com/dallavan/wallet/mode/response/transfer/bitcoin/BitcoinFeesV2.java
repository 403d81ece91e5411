/*
 * Holds a fee snapshot: three long rates named slow, average and fast, a congestion flag, a size,
 * an update time and a list of BitcoinFeesV2Item entries. Every accessor is final and only reads
 * or writes its field.
 */
package com.dallavan.wallet.mode.response.transfer.bitcoin;

import java.util.ArrayList;
import java.util.List;

public final class BitcoinFeesV2 {
    private long average;
    private boolean congestion;
    private long fast;
    /**
     * Starts as an empty ArrayList, so getFeelist returns a list even if setFeelist was never
     * called. setFeelist replaces it with the caller's list, which may be null.
     */
    private List<BitcoinFeesV2Item> feelist = new ArrayList<>();
    /**
     * Stored separately from feelist; nothing keeps it equal to feelist.size().
     */
    private int size;
    private long slow;
    private long update_time;

    public final long getAverage() {
        return this.average;
    }

    /**
     * Uses the get prefix rather than is for the boolean.
     */
    public final boolean getCongestion() {
        return this.congestion;
    }

    public final long getFast() {
        return this.fast;
    }

    public final List<BitcoinFeesV2Item> getFeelist() {
        return this.feelist;
    }

    public final int getSize() {
        return this.size;
    }

    public final long getSlow() {
        return this.slow;
    }

    public final long getUpdate_time() {
        return this.update_time;
    }

    public final void setAverage(long average) {
        this.average = average;
    }

    public final void setCongestion(boolean congestion) {
        this.congestion = congestion;
    }

    public final void setFast(long fast) {
        this.fast = fast;
    }

    public final void setFeelist(List<BitcoinFeesV2Item> feelist) {
        this.feelist = feelist;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setSlow(long slow) {
        this.slow = slow;
    }

    public final void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
