/*
 * Plain holder for two balances and a contract value, all kept as text and neither parsed nor
 * checked when set.
 */
package com.dallavan.wallet.mode.response.ont;

public final class OntBalance {
    /**
     * Both balances start as "0" and the contract as an empty string, so a fresh instance returns
     * non-null from every getter.
     */
    private String balance = "0";
    private String ong_balance = "0";
    private String ong_contract = "";

    public final String getBalance() {
        return this.balance;
    }

    public final String getOng_balance() {
        return this.ong_balance;
    }

    public final String getOng_contract() {
        return this.ong_contract;
    }

    public final void setBalance(String balance) {
        this.balance = balance;
    }

    public final void setOng_balance(String ongBalance) {
        this.ong_balance = ongBalance;
    }

    public final void setOng_contract(String ongContract) {
        this.ong_contract = ongContract;
    }
}
