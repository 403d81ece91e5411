/*
 * Holds one page of TrxTransactionsItemData along with paging counters: count, curr_page, total,
 * total_page and has_next.
 */
package com.dallavan.wallet.model.response.trx;

import java.util.List;

public class TrxTransactionData {
	private int count;
	private int curr_page;
	/**
	 * Null until setData is called.
	 */
	private List<TrxTransactionsItemData> data;
	/**
	 * Stored independently of curr_page and total_page; for example curr_page 3, total_page 3 and
	 * has_next true is accepted, since no setter checks the others.
	 */
	private boolean has_next;
	private int total;
	private int total_page;

	public int getCount() {
		return count;
	}

	public int getCurr_page() {
		return curr_page;
	}

	public List<TrxTransactionsItemData> getData() {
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

	public void setData(List<TrxTransactionsItemData> data) {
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
