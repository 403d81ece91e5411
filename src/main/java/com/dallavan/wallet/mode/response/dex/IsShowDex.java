/*
 * Holds one boolean flag that is false unless the constructor or setDex sets it.
 */
package com.dallavan.wallet.mode.response.dex;

public final class IsShowDex {
    private boolean dex;

    public IsShowDex() {
        // The no-argument constructor passes false to the one-argument constructor.
        this(false);
    }

    public IsShowDex(boolean dex) {
        this.dex = dex;
    }

    public final boolean getDex() {
        return dex;
    }

    public final void setDex(boolean dex) {
        this.dex = dex;
    }
}
