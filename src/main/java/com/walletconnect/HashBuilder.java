/*
 * Builds a hash with the Objects.hash recurrence, starting at 1 and folding in each added value,
 * so the result depends on call order.
 */
package com.walletconnect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Utility class to generate hashes using the same algorithm as java.util.Objects.hash
 */
public class HashBuilder {

    public int hash = 1;

    @NonNull
    public HashBuilder addObject(@Nullable Object object) {
        // Null counts as 0; e.g. from the start value 1, adding a value whose hash is 5 gives 31 *
        // 1 + 5 = 36.
        hash = 31 * hash + (object == null ? 0 : object.hashCode());
        return this;
    }

    @NonNull
    public final HashBuilder addBoolean(boolean value) {
        hash = 31 * hash + (value ? 1 : 0);
        return this;
    }

    public int get() {
        return hash;
    }
}
