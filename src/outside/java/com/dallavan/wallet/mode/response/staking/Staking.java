/*
 * Serializable record of one staking position: a locked amount, a list of LockedItem entries each
 * with its own balance and completion time, a not_recovered amount, a share and a
 * re_delegates_time number. The amounts are text, so any arithmetic must parse them first.
 */
package com.dallavan.wallet.mode.response.staking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Staking implements Serializable {
    private String locked;
    /**
     * locked_list starts as an empty ArrayList, so callers can iterate it without a null check
     * until setLocked_list stores null; the getter returns the live list, so changes made through
     * it alter this object.
     */
    private List<LockedItem> locked_list = new ArrayList<>();
    private String not_recovered;
    private long re_delegates_time;
    private String share;

    /**
     * LockedItem is a non-static inner class, so each instance is tied to an enclosing Staking and
     * outside code must create it as staking.new LockedItem(); serializing a LockedItem also
     * serializes that enclosing Staking.
     */
    public final class LockedItem implements Serializable {
        private String balance = "0";
        private long completion_time;

        public LockedItem() {
        }

        public final String getBalance() {
            return this.balance;
        }

        public final long getCompletion_time() {
            return this.completion_time;
        }

        public final void setBalance(String balance) {
            this.balance = balance;
        }

        public final void setCompletion_time(long completionTime) {
            this.completion_time = completionTime;
        }
    }

    public final String getLocked() {
        return this.locked;
    }

    public final List<LockedItem> getLocked_list() {
        return this.locked_list;
    }

    public final String getNot_recovered() {
        return this.not_recovered;
    }

    public final long getRe_delegates_time() {
        return this.re_delegates_time;
    }

    public final String getShare() {
        return this.share;
    }

    public final void setLocked(String locked) {
        this.locked = locked;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through
     * getLocked_list.
     */
    public final void setLocked_list(List<LockedItem> lockedList) {
        this.locked_list = lockedList;
    }

    public final void setNot_recovered(String notRecovered) {
        this.not_recovered = notRecovered;
    }

    public final void setRe_delegates_time(long reDelegatesTime) {
        this.re_delegates_time = reDelegatesTime;
    }

    public final void setShare(String share) {
        this.share = share;
    }
}
