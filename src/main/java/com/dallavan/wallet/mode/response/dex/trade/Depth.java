/*
 * Mutable holder for one pair's depth lists: a trading_pair string, two DepthItem lists named asks
 * and bids, and the depthLevel and stalls settings. Both constructors leave depthLevel at "" and
 * stalls at 10, and only the setters change them. The three-argument constructor and every
 * reference setter reject null, so no getter returns null.
 */
package com.dallavan.wallet.mode.response.dex.trade;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class Depth {

    private String trading_pair = "";
    private List<DepthItem> asks = new ArrayList<>();
    private List<DepthItem> bids = new ArrayList<>();
    private String depthLevel = "";
    private int stalls = 10;

    public Depth() {
    }

    /**
     * Checks all three arguments for null before any field leaves its default. It stores the given
     * lists themselves, not copies, so later changes made by the caller show through getAsks and
     * getBids.
     */
    public Depth(String trading_pair, List<DepthItem> asks, List<DepthItem> bids) {
        Intrinsics.checkParameterIsNotNull(trading_pair, "trading_pair");
        Intrinsics.checkParameterIsNotNull(asks, "asks");
        Intrinsics.checkParameterIsNotNull(bids, "bids");
        this.trading_pair = trading_pair;
        this.asks = asks;
        this.bids = bids;
    }

    public final List<DepthItem> getAsks() {
        return this.asks;
    }

    public final List<DepthItem> getBids() {
        return this.bids;
    }

    public final String getDepthLevel() {
        return this.depthLevel;
    }

    public final int getStalls() {
        return this.stalls;
    }

    public final String getTrading_pair() {
        return this.trading_pair;
    }

    public final void setAsks(List<DepthItem> asks) {
        Intrinsics.checkParameterIsNotNull(asks, "<set-?>");
        this.asks = asks;
    }

    public final void setBids(List<DepthItem> bids) {
        Intrinsics.checkParameterIsNotNull(bids, "<set-?>");
        this.bids = bids;
    }

    public final void setDepthLevel(String depthLevel) {
        Intrinsics.checkParameterIsNotNull(depthLevel, "<set-?>");
        this.depthLevel = depthLevel;
    }

    public final void setStalls(int stalls) {
        this.stalls = stalls;
    }

    public final void setTrading_pair(String trading_pair) {
        Intrinsics.checkParameterIsNotNull(trading_pair, "<set-?>");
        this.trading_pair = trading_pair;
    }
}
