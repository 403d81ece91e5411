/*
 * Has the same shape as AllTradePairData: a TradePair list with five int counters and a has_next
 * flag. Each field is set and read directly, and no logic links the counters to the list's size.
 */
package com.dallavan.wallet.mode.response.dex.quotes;

import com.dallavan.wallet.model.response.dex.pair.TradePair;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class QuotesItems {

    private int count;
    private int curr_page;
    /**
     * Empty ArrayList by default; with setData rejecting null, getData always yields a list.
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

    /**
     * The null check runs before assignment, so a null argument throws and leaves the previous
     * list in place.
     */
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
