/*
 * Generic container for one page of results of element type T, holding the list together with
 * counters and a has_next flag. Nothing here ties the fields to one another: count, total,
 * total_page and curr_page are stored independently. Until they are set, the ints are 0, has_next
 * is false and data is null.
 */
package com.dallavan.wallet.mode.response.transaction;

import java.util.List;

public final class BasePageData<T> {
    private int count;
    private int curr_page;
    private List<T> data;
    private boolean has_next;
    private int total;
    private int total_page;

    public final int getCount() {
        return count;
    }

    public final int getCurr_page() {
        return curr_page;
    }

    public final List<T> getData() {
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

    public final void setData(List<T> data) {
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
