/*
 * Has the same page shape as BasePageData, but T must extend BaseTransactionsItemData. Neither the
 * class nor its accessors are final, so subclasses may extend or override them. The flag is read
 * through isHas_next here rather than getHas_next. Fields keep Java defaults until set, so getData
 * returns null on an instance that was never filled.
 */
package com.dallavan.wallet.mode.response.transaction;

import java.util.List;

public class BaseTransactionsData<T extends BaseTransactionsItemData> {
    private int count;
    private int curr_page;
    private List<T> data;
    private boolean has_next;
    private int total;
    private int total_page;

    public int getCount() {
        return count;
    }

    public int getCurr_page() {
        return curr_page;
    }

    public List<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public int getTotal_page() {
        return total_page;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurr_page(int curr_page) {
        this.curr_page = curr_page;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
