/*
 * Holds one page of transaction details plus paging counters and a has_next flag, each set and
 * read on its own with no check that they agree with the list.
 */
package com.dallavan.wallet.model.response.transaction;

import java.util.List;

public class TransactionData {

    private int count;
    private int curr_page;
    /**
     * Typed as TransactionDetailData, so it can also hold EthTokenTransactionDetailData objects,
     * which callers must cast to reach the token fields.
     */
    private List<TransactionDetailData> data;
    private boolean has_next;
    private int total;
    private int total_page;

    public int getCount() {
        return count;
    }

    public int getCurr_page() {
        return curr_page;
    }

    public List<TransactionDetailData> getData() {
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

    public void setData(List<TransactionDetailData> data) {
        // Keeps the given list itself, so later edits to it are seen through getData.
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
