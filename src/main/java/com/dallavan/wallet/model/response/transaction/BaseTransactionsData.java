/*
 * Describes one page of transaction items: the item list plus page counters and a has_next flag.
 * Each field is set and read on its own, so nothing keeps count, total, total_page or curr_page
 * consistent with the list.
 */
package com.dallavan.wallet.model.response.transaction;

import java.util.List;

/**
 * T must extend BaseTransactionsItemData, so a page can hold that class or any subclass of it.
 */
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
        // The list is stored as given, not copied, so later changes to it show through getData.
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
