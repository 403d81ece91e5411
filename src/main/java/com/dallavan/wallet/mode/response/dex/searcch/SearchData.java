/*
 * Mutable holder for a list of TradePair values with five int counters and a has_next flag, like
 * the quotes holders but with no defaults for the list and no null checks.
 */
package com.dallavan.wallet.mode.response.dex.searcch;

import com.dallavan.wallet.model.response.dex.pair.TradePair;

import java.util.List;

public final class SearchData {

    private int count;
    private int curr_page;
    /**
     * Has no initial value, so getData returns null until setData is called; callers must check
     * before iterating.
     */
    private List<TradePair> data;
    private boolean has_next;
    private int total;
    private int total_page;

    public final int getCount() {
        return this.count;
    }

    public final int getCurr_page() {
        return this.curr_page;
    }

    public final List<TradePair> getData() {
        return this.data;
    }

    public final boolean getHas_next() {
        return this.has_next;
    }

    public final int getTotal() {
        return this.total;
    }

    public final int getTotal_page() {
        return this.total_page;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCurr_page(int curr_page) {
        this.curr_page = curr_page;
    }

    /**
     * Accepts null, unlike the setData methods of AllTradePairData and QuotesItems, which reject
     * it.
     */
    public final void setData(List<TradePair> data) {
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
