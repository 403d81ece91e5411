/*
 * Holds one page of OrderItem results with its paging counters: current page, total pages, total,
 * count, and a has_next flag. Each value is stored exactly as set.
 */
package com.dallavan.wallet.mode.response.dex.order;

import java.util.ArrayList;
import java.util.List;

public final class HistoryOrderData {
    private int count;
    /**
     * curr_page starts at 1 while total_page and total start at 0. A fresh object therefore
     * reports page 1 of 0 pages until it is filled.
     */
    private int curr_page = 1;
    /**
     * Starts as an empty ArrayList that getData() returns by reference. setData stores whatever
     * reference it receives, null included.
     */
    private List<OrderItem> data = new ArrayList<>();
    /**
     * has_next is stored on its own and is never computed from curr_page and total_page, so the
     * two can disagree.
     */
    private boolean has_next;
    private int total;
    private int total_page;

    public final int getCount() {
        return count;
    }

    public final int getCurr_page() {
        return curr_page;
    }

    public final List<OrderItem> getData() {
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

    public final void setData(List<OrderItem> data) {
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
