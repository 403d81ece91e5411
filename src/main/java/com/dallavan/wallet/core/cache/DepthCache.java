package com.dallavan.wallet.core.cache;

import com.dallavan.wallet.mode.response.dex.trade.Depth;

/**
 * The order book of the DEX pair on screen, kept current by DepthIntentService from the pushed
 * depth messages.
 */
public class DepthCache {
    private static final Depth DEPTH = new Depth();

    /** The one cached order book; callers edit it in place. */
    public static Depth getDepth() {
        return DEPTH;
    }
}
