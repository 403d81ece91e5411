/*
 * Contract for writing a value to a writer object; write may throw IOException.
 */
package com.walletconnect;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface Writer<T> {
    void write(@NonNull Object writer, @NonNull Object value) throws IOException;
}
