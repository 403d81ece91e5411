/*
 * Deprecated immutable pair whose PrimaryValue and SecondaryValue are fixed at construction and
 * exposed through final getters.
 */
package com.walletconnect;

@Deprecated
public class ValueHolder {
    public final PrimaryValue first;
    public final SecondaryValue second;

    public ValueHolder(PrimaryValue first, SecondaryValue second) {
        this.first = first;
        this.second = second;
    }

    public final PrimaryValue getFirst() {
        return first;
    }

    public final SecondaryValue getSecond() {
        return second;
    }
}
