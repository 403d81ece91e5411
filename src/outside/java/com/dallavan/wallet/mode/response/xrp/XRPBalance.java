/*
 * Holds an XRP account balance: raw and display forms of the available, total and reserved
 * amounts, plus a list of account flag names, an active flag, the current ledger index and the
 * next sequence. The three is* queries read the flags list and report false when it is null. The
 * constructor sets every amount string to "0", and their setters refuse null.
 */
package com.dallavan.wallet.mode.response.xrp;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class XRPBalance {

    private String available;
    private String available_show;
    private String balance;
    private String balance_show;
    /**
     * Flag names are held as strings and stay null until setFlags is called, which also accepts
     * null.
     */
    private List<String> flags;
    private boolean is_active;
    private int ledger_current;
    private String reserved;
    private String reserved_show;
    /**
     * The explicit 0 matches the int default, so a freshly built object reports sequence 0.
     */
    private int next_sequence = 0;

    /**
     * Each string amount starts as "0" so its getter never returns null before data arrives; flags
     * is not initialised here.
     */
    public XRPBalance() {
        available = "0";
        available_show = "0";
        balance = "0";
        balance_show = "0";
        reserved = "0";
        reserved_show = "0";
    }

    public final String getAvailable() {
        return available;
    }

    public final String getAvailable_show() {
        return available_show;
    }

    public final String getBalance() {
        return balance;
    }

    public final String getBalance_show() {
        return balance_show;
    }

    public final List<String> getFlags() {
        return flags;
    }

    public final int getLedger_current() {
        return ledger_current;
    }

    public final int getNext_sequence() {
        return next_sequence;
    }

    public final String getReserved() {
        return reserved;
    }

    public final String getReserved_show() {
        return reserved_show;
    }

    public final boolean isDisableMaster() {
        List<String> list = flags;
        // With no list set this returns false, and with ["DisableMaster"] it returns true;
        // List.contains matches exactly and is case-sensitive.
        return list != null && list.contains("DisableMaster");
    }

    public final boolean isDisallowXRP() {
        List<String> list = flags;
        // Same null-safe lookup as above, for the name "DisallowXRP".
        return list != null && list.contains("DisallowXRP");
    }

    public final boolean isRequireDestTag() {
        List<String> list = flags;
        // Same lookup for "RequireDestTag"; an empty list gives false, just as null does.
        return list != null && list.contains("RequireDestTag");
    }

    public final boolean is_active() {
        return is_active;
    }

    public final void setAvailable(String available) {
        Intrinsics.checkNotNullParameter(available, "<set-?>");
        this.available = available;
    }

    public final void setAvailable_show(String available_show) {
        Intrinsics.checkNotNullParameter(available_show, "<set-?>");
        this.available_show = available_show;
    }

    public final void setBalance(String balance) {
        Intrinsics.checkNotNullParameter(balance, "<set-?>");
        this.balance = balance;
    }

    public final void setBalance_show(String balance_show) {
        Intrinsics.checkNotNullParameter(balance_show, "<set-?>");
        this.balance_show = balance_show;
    }

    public final void setFlags(List<String> flags) {
        // The caller's list reference is stored as is, so later changes to that list are seen by
        // the flag queries.
        this.flags = flags;
    }

    public final void setLedger_current(int ledger_current) {
        this.ledger_current = ledger_current;
    }

    public final void setNext_sequence(int next_sequence) {
        this.next_sequence = next_sequence;
    }

    public final void setReserved(String reserved) {
        Intrinsics.checkNotNullParameter(reserved, "<set-?>");
        this.reserved = reserved;
    }

    public final void setReserved_show(String reserved_show) {
        Intrinsics.checkNotNullParameter(reserved_show, "<set-?>");
        this.reserved_show = reserved_show;
    }

    public final void set_active(boolean is_active) {
        this.is_active = is_active;
    }

}
