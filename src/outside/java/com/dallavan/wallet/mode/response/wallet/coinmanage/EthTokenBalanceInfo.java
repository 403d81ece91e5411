/*
 * Describes one token holding: contract, name, symbol, decimal count, and the balance in two
 * String forms, balance and balance_show.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

public class EthTokenBalanceInfo {

    /**
     * The two balance Strings sit side by side, and nothing here derives one from the other. Each
     * is filled separately by its own setter.
     */
    private String balance;
    private String balance_show;
    private String contract;
    /**
     * decimal defaults to 0 until it is set.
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
