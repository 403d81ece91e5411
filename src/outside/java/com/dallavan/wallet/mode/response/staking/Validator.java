/*
 * Serializable profile of one validator: address, name, logo URL and status, plus fee, tokens,
 * voting rights, delegation count and annual income as text, and jailed and star flags. Every
 * field is read and written through a plain getter and setter pair with no validation.
 */
package com.dallavan.wallet.mode.response.staking;

import java.io.Serializable;

public final class Validator implements Serializable {
    /**
     * Number-like fields start as "0" and the other text fields as an empty string, so a fresh
     * Validator returns null from none of its string getters; a setter given null still stores it.
     */
    private String annual_income = "0";
    private String delegations_number = "0";
    private String fee = "0";
    /**
     * jailed and star default to false, and their getters are named getJailed and getStar rather
     * than isJailed and isStar.
     */
    private boolean jailed;
    private String logo_url = "";
    private boolean star;
    private String status = "";
    /**
     * tokens, voting_rights, fee and annual_income are strings, so sorting or summing them needs
     * parsing first; compared as strings, "10" sorts before "9".
     */
    private String tokens = "0";
    private String validator_address = "";
    private String validator_name = "";
    private String voting_rights = "0";

    public final String getAnnual_income() {
        return this.annual_income;
    }

    public final String getDelegations_number() {
        return this.delegations_number;
    }

    public final String getFee() {
        return this.fee;
    }

    public final boolean getJailed() {
        return this.jailed;
    }

    public final String getLogo_url() {
        return this.logo_url;
    }

    public final boolean getStar() {
        return this.star;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTokens() {
        return this.tokens;
    }

    public final String getValidator_address() {
        return this.validator_address;
    }

    public final String getValidator_name() {
        return this.validator_name;
    }

    public final String getVoting_rights() {
        return this.voting_rights;
    }

    public final void setAnnual_income(String annualIncome) {
        this.annual_income = annualIncome;
    }

    public final void setDelegations_number(String delegationsNumber) {
        this.delegations_number = delegationsNumber;
    }

    public final void setFee(String fee) {
        this.fee = fee;
    }

    public final void setJailed(boolean jailed) {
        this.jailed = jailed;
    }

    public final void setLogo_url(String logoUrl) {
        this.logo_url = logoUrl;
    }

    public final void setStar(boolean star) {
        this.star = star;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTokens(String tokens) {
        this.tokens = tokens;
    }

    public final void setValidator_address(String validatorAddress) {
        this.validator_address = validatorAddress;
    }

    public final void setValidator_name(String validatorName) {
        this.validator_name = validatorName;
    }

    public final void setVoting_rights(String votingRights) {
        this.voting_rights = votingRights;
    }
}
