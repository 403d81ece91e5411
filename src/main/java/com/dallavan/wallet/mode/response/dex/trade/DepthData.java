/*
 * Wraps one Depth payload with a type string. type defaults to "" and rejects null, while payload
 * has no default or check and reads null until set.
 */
package com.dallavan.wallet.mode.response.dex.trade;

import kotlin.jvm.internal.Intrinsics;

public final class DepthData {

    private Depth payload;
    private String type = "";

    public final Depth getPayload() {
        return this.payload;
    }

    public final String getType() {
        return this.type;
    }

    public final void setPayload(Depth payload) {
        this.payload = payload;
    }

    public final void setType(String type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }
}
