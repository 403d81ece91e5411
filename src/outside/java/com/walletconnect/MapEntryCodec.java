/*
 * Helper for sizing and writing key/value map entries through OutputEncoder.
 */
package com.walletconnect;

import java.io.IOException;

public class MapEntryCodec<K, V> {

    public static class Metadata<K, V> {
    }

    public static <K, V> int computeMessageSize(Metadata<K, V> metadata, K k, V v) {
        throw null;
    }

    public static <K, V> void writeTo(OutputEncoder output, Metadata<K, V> metadata, K k, V v) throws IOException {
        throw null;
    }

    public int computeSize(int fieldNumber, K k, V v) {
        // An entry's size is the tag size for fieldNumber plus the length-delimited size of the
        // key/value message, which is computed with null metadata.
        return OutputEncoder.tagSize(fieldNumber) + OutputEncoder.lengthDelimitedSize(computeMessageSize(null, k, v));
    }

    public Metadata<K, V> getMetadata() {
        return null;
    }
}
