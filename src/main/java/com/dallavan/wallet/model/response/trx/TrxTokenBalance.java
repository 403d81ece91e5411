/*
 * Describes one token holding: contract, name and symbol, a raw and a _show balance, and an int
 * decimal, each stored exactly as set.
 */
package com.dallavan.wallet.model.response.trx;

public class TrxTokenBalance {
	private String balance;
	private String balance_show;
	private String contract;
	/**
	 * The class never applies decimal to balance or balance_show, so changing one leaves the
	 * others as they were.
	 */
	private int decimal;
	private String name;
	private String symbol;

	public String getBalance() {
		return balance;
	}

	public String getBalance_show() {
		return balance_show;
	}

	public String getContract() {
		return contract;
	}

	public int getDecimal() {
		return decimal;
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBalance_show(String balance_show) {
		this.balance_show = balance_show;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
