/*
 * Holds an XLM account balance read from a response. Total, available and reserved amounts are
 * decimal strings that default to "0", and an active flag and a sequence number default to false
 * and 0. The string setters refuse null, so the string getters never return null.
 */
package com.dallavan.wallet.mode.response.xlm;

import kotlin.jvm.internal.Intrinsics;

public final class XLMBalance {

    private String available_balance = "0";
    private String balance = "0";
    private boolean is_active;
    private String reserved = "0";
    private long sequence;

    public final String getAvailable_balance() {
        return available_balance;
    }

    public final String getBalance() {
        return balance;
    }

    public final String getReserved() {
        return reserved;
    }

    public final long getSequence() {
        return sequence;
    }

    /**
     * The getter is named after the field rather than with a get prefix, and its matching setter
     * is set_active.
     */
    public final boolean is_active() {
        return is_active;
    }

    public final void setAvailable_balance(String available_balance) {
        // The Kotlin parameter check throws on null before the assignment, so a rejected call
        // leaves the old value in place.
        Intrinsics.checkNotNullParameter(available_balance, "<set-?>");
        this.available_balance = available_balance;
    }

    public final void setBalance(String balance) {
        Intrinsics.checkNotNullParameter(balance, "<set-?>");
        this.balance = balance;
    }

    public final void setReserved(String reserved) {
        Intrinsics.checkNotNullParameter(reserved, "<set-?>");
        this.reserved = reserved;
    }

    public final void setSequence(long sequence) {
        // The sequence is a long and is stored as given, with no range check.
        this.sequence = sequence;
    }

    public final void set_active(boolean is_active) {
        this.is_active = is_active;
    }

}
