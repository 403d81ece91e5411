/*
 * Holds gas-price tiers named slow, average and fast as strings, plus gas limit bounds, a token
 * limit, a congestion flag and a list of EthGasPriceItem entries. slowGwei, averageGwei and
 * fastGwei each pass one tier's current string to AmountUtils.weiToGwei and return its result, so
 * they follow whatever the setters last stored. The other methods only read or write fields.
 */
package com.dallavan.wallet.mode.response.transfer.ethereum;

import java.util.ArrayList;
import java.util.List;

import util.AmountUtils;

public final class EthGasInfoV2 {
    private String average;
    private boolean congestion;
    private String fast;
    /**
     * Starts as an empty ArrayList, so getFeelist never returns null unless setFeelist is given
     * null.
     */
    private List<EthGasPriceItem> feelist = new ArrayList<>();
    private String limit_max;
    private String limit_min;
    private String slow;
    private String token_limit;

    /**
     * Sets five string fields to "0" and token_limit to "60000". An instance built with no data
     * therefore gives non-null values, and the gwei methods pass "0" to weiToGwei.
     */
    public EthGasInfoV2() {
        String str = "0";
        this.slow = str;
        this.average = str;
        this.fast = str;
        this.limit_min = str;
        this.limit_max = str;
        this.token_limit = "60000";
    }

    /**
     * Converts on every call and keeps no cached value, so after a setAverage call the next result
     * uses the new value.
     */
    public final String averageGwei() {
        String gwei = AmountUtils.weiToGwei(this.average);
        return gwei;
    }

    public final String fastGwei() {
        String gwei = AmountUtils.weiToGwei(this.fast);
        return gwei;
    }

    public final String getAverage() {
        return this.average;
    }

    public final boolean getCongestion() {
        return this.congestion;
    }

    public final String getFast() {
        return this.fast;
    }

    public final List<EthGasPriceItem> getFeelist() {
        return this.feelist;
    }

    public final String getLimit_max() {
        return this.limit_max;
    }

    public final String getLimit_min() {
        return this.limit_min;
    }

    public final String getSlow() {
        return this.slow;
    }

    public final String getToken_limit() {
        return this.token_limit;
    }

    public final void setAverage(String average) {
        this.average = average;
    }

    public final void setCongestion(boolean congestion) {
        this.congestion = congestion;
    }

    public final void setFast(String fast) {
        this.fast = fast;
    }

    public final void setFeelist(List<EthGasPriceItem> feelist) {
        this.feelist = feelist;
    }

    public final void setLimit_max(String limit_max) {
        this.limit_max = limit_max;
    }

    public final void setLimit_min(String limit_min) {
        this.limit_min = limit_min;
    }

    public final void setSlow(String slow) {
        this.slow = slow;
    }

    public final void setToken_limit(String token_limit) {
        this.token_limit = token_limit;
    }

    public final String slowGwei() {
        String gwei = AmountUtils.weiToGwei(this.slow);
        return gwei;
    }
}
