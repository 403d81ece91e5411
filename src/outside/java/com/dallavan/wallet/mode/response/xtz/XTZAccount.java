/*
 * Holds account state for an XTZ address: active and reveal flags, a branch string that defaults
 * to empty, and a long counter. Only setBranch checks for null, and the boolean and long fields
 * start at false and 0 until they are set.
 */
package com.dallavan.wallet.mode.response.xtz;

import kotlin.jvm.internal.Intrinsics;

public final class XTZAccount {

    private boolean active;
    private String branch = "";
    private long counter;
    private boolean reveal;

    public final boolean getActive() {
        return active;
    }

    public final String getBranch() {
        return branch;
    }

    public final long getCounter() {
        return counter;
    }

    public final boolean getReveal() {
        return reveal;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setBranch(String branch) {
        Intrinsics.checkNotNullParameter(branch, "<set-?>");
        this.branch = branch;
    }

    /**
     * Any long is stored, with no range check.
     */
    public final void setCounter(long counter) {
        this.counter = counter;
    }

    public final void setReveal(boolean reveal) {
        this.reveal = reveal;
    }

}
