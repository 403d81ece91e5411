/*
 * Holds a coin code, its full name and an annual income figure, all as text; the fields start
 * null, and the setters store whatever they receive, null included.
 */
package com.dallavan.wallet.mode.response.staking;

public final class StakingCoin {
    private String annual_income;
    private String coin;
    private String full_name;

    public final String getAnnual_income() {
        return this.annual_income;
    }

    public final String getCoin() {
        return this.coin;
    }

    public final String getFull_name() {
        return this.full_name;
    }

    public final void setAnnual_income(String annualIncome) {
        this.annual_income = annualIncome;
    }

    public final void setCoin(String coin) {
        this.coin = coin;
    }

    public final void setFull_name(String fullName) {
        this.full_name = fullName;
    }
}
