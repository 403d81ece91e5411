/*
 * Mutable holder for fee and gas fields: seven fee and gas strings, a block_time string and a long
 * gte_order_lifetime. The no-argument constructor fills every field, so a fresh object has no
 * nulls. Every string setter rejects null, so that stays true afterward.
 */
package com.dallavan.wallet.mode.response.dex.trade;

import kotlin.jvm.internal.Intrinsics;

public final class GasData {

    /**
     * Declared without initializers; the constructor below supplies every starting value.
     */
    private String block_time;
    private String fixed_trade_fee;
    private String gas_limit;
    private String gas_max;
    private String gas_min;
    private String gte_order_feature_fee_by_blocks;
    /**
     * A long rather than a string, unlike the other eight fields, so its setter needs no null
     * check.
     */
    private long gte_order_lifetime;
    private String market_fee_min;
    private String market_fee_rate;

    /**
     * Sets seven strings to "0", block_time to "2" and gte_order_lifetime to 100000. Callers that
     * read any field before a setter runs get these values rather than null.
     */
    public GasData() {
        this.market_fee_min = "0";
        this.market_fee_rate = "0";
        this.fixed_trade_fee = "0";
        this.gas_limit = "0";
        this.gas_max = "0";
        this.gas_min = "0";
        this.gte_order_feature_fee_by_blocks = "0";
        this.block_time = "2";
        this.gte_order_lifetime = 100000L;
    }

    public final String getBlock_time() {
        return this.block_time;
    }

    public final String getFixed_trade_fee() {
        return this.fixed_trade_fee;
    }

    public final String getGas_limit() {
        return this.gas_limit;
    }

    public final String getGas_max() {
        return this.gas_max;
    }

    public final String getGas_min() {
        return this.gas_min;
    }

    public final String getGte_order_feature_fee_by_blocks() {
        return this.gte_order_feature_fee_by_blocks;
    }

    public final long getGte_order_lifetime() {
        return this.gte_order_lifetime;
    }

    public final String getMarket_fee_min() {
        return this.market_fee_min;
    }

    public final String getMarket_fee_rate() {
        return this.market_fee_rate;
    }

    /**
     * Rejects null before assigning, so a failed call keeps the earlier block_time.
     */
    public final void setBlock_time(String block_time) {
        Intrinsics.checkParameterIsNotNull(block_time, "<set-?>");
        this.block_time = block_time;
    }

    public final void setFixed_trade_fee(String fixed_trade_fee) {
        Intrinsics.checkParameterIsNotNull(fixed_trade_fee, "<set-?>");
        this.fixed_trade_fee = fixed_trade_fee;
    }

    public final void setGas_limit(String gas_limit) {
        Intrinsics.checkParameterIsNotNull(gas_limit, "<set-?>");
        this.gas_limit = gas_limit;
    }

    public final void setGas_max(String gas_max) {
        Intrinsics.checkParameterIsNotNull(gas_max, "<set-?>");
        this.gas_max = gas_max;
    }

    public final void setGas_min(String gas_min) {
        Intrinsics.checkParameterIsNotNull(gas_min, "<set-?>");
        this.gas_min = gas_min;
    }

    public final void setGte_order_feature_fee_by_blocks(String gte_order_feature_fee_by_blocks) {
        Intrinsics.checkParameterIsNotNull(gte_order_feature_fee_by_blocks, "<set-?>");
        this.gte_order_feature_fee_by_blocks = gte_order_feature_fee_by_blocks;
    }

    /**
     * Takes a primitive long, so any value, including zero or a negative one, is stored as given.
     */
    public final void setGte_order_lifetime(long gte_order_lifetime) {
        this.gte_order_lifetime = gte_order_lifetime;
    }

    public final void setMarket_fee_min(String market_fee_min) {
        Intrinsics.checkParameterIsNotNull(market_fee_min, "<set-?>");
        this.market_fee_min = market_fee_min;
    }

    public final void setMarket_fee_rate(String market_fee_rate) {
        Intrinsics.checkParameterIsNotNull(market_fee_rate, "<set-?>");
        this.market_fee_rate = market_fee_rate;
    }
}
