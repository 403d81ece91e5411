/*
 * Serializable holder of two string fields, a and p, each defaulting to "0". Both setters reject
 * null, so neither getter ever returns null.
 */
package com.dallavan.wallet.mode.response.dex.trade;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class DepthItem implements Serializable {

    private String a = "0";
    private String p = "0";

    public final String getA() {
        return this.a;
    }

    public final String getP() {
        return this.p;
    }

    public final void setA(String a) {
        Intrinsics.checkParameterIsNotNull(a, "<set-?>");
        this.a = a;
    }

    public final void setP(String p) {
        Intrinsics.checkParameterIsNotNull(p, "<set-?>");
        this.p = p;
    }
}
