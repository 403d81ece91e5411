/*
 * Holds two chain parameters, the base reserve and the fee, as decimal strings that start at "0".
 * Both setters reject null, so neither getter returns null.
 */
package com.dallavan.wallet.mode.response.xrp;

import kotlin.jvm.internal.Intrinsics;

public final class XRPChainArgs {

    private String base_reserved = "0";
    private String fee = "0";

    public final String getBase_reserved() {
        return base_reserved;
    }

    public final String getFee() {
        return fee;
    }

    public final void setBase_reserved(String base_reserved) {
        Intrinsics.checkNotNullParameter(base_reserved, "<set-?>");
        this.base_reserved = base_reserved;
    }

    public final void setFee(String fee) {
        Intrinsics.checkNotNullParameter(fee, "<set-?>");
        this.fee = fee;
    }
}
