/*
 * Pairs a Balance with a FeesData, keeping the references it is given without copying them.
 */
package com.dallavan.wallet.model.response.transfer;

import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.model.response.wallet.FeesData;

public class TransferCommonData {
	private FeesData feesData;
	private Balance balance;

	/**
	 * This is the only constructor, so there is no no-arg constructor; the arguments go balance
	 * first, then fees.
	 */
	public TransferCommonData(Balance balance, FeesData fees) {
		this.balance = balance;
		this.feesData = fees;
	}

	public Balance getBalance() {
		return balance;
	}

	public FeesData getFeesData() {
		return feesData;
	}

	public void setBalance(Balance balance) {
		this.balance = balance;
	}

	public void setFeesData(FeesData feesData) {
		this.feesData = feesData;
	}
}
