/*
 * One page of TransactionItem results with paging fields count, total, total_page, curr_page and
 * has_next; nothing here checks that these agree with each other or with the list size.
 */
package com.dallavan.wallet.mode.response.staking.transactions;

import java.util.List;

public final class TransactionWithNode {
    private int count;
    /**
     * curr_page starts at 1, while the other counters start at 0 and has_next at false, so an
     * untouched object reads as an empty first page.
     */
    private int curr_page = 1;
    /**
     * data starts null, not empty, so a loop over getData needs a null check until setData runs;
     * setData keeps the caller's list itself rather than a copy.
     */
    private List<TransactionItem> data;
    private boolean has_next;
    private int total;
    private int total_page;

    public final int getCount() {
        return this.count;
    }

    public final int getCurr_page() {
        return this.curr_page;
    }

    public final List<TransactionItem> getData() {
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

    public final void setCurr_page(int currPage) {
        this.curr_page = currPage;
    }

    public final void setData(List<TransactionItem> data) {
        this.data = data;
    }

    public final void setHas_next(boolean hasNext) {
        this.has_next = hasNext;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setTotal_page(int totalPage) {
        this.total_page = totalPage;
    }
}
