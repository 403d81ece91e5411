/*
 * Contract for comparing two ComparableItem values and returning an int result.
 */
package com.walletconnect;

public interface ItemComparator {
    int compare(ComparableItem left, ComparableItem right);
}
