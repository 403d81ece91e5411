/*
 * Mutable holder for a list of TradePair values plus five int counters and a has_next flag, read
 * and written through plain getters and setters. No method ties the counters to the list, so
 * count, total and total_page stay whatever was last set, whatever the list size.
 */
package com.dallavan.wallet.mode.response.dex.quotes;

import com.dallavan.wallet.model.response.dex.pair.TradePair;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AllTradePairData {

    private int count;
    private int curr_page;
    /**
     * Starts as an empty ArrayList and setData rejects null, so getData never returns null.
     */
    private List<TradePair> data = new ArrayList<>();
    private boolean has_next;
    private int total;
    private int total_page;

    public final int getCount() {
        return count;
    }

    public final int getCurr_page() {
        return curr_page;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this holder.
     */
    public final List<TradePair> getData() {
        return data;
    }

    public final boolean getHas_next() {
        return has_next;
    }

    public final int getTotal() {
        return total;
    }

    public final int getTotal_page() {
        return total_page;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCurr_page(int curr_page) {
        this.curr_page = curr_page;
    }

    public final void setData(List<TradePair> data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

    public final void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
