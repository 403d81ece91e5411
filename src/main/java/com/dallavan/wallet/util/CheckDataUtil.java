/*
 * Null-safe emptiness checks, overloaded by type, where null and zero length both count as no
 * data. Each isEmpty is the negation of the matching hasData.
 */
package com.dallavan.wallet.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks for lists, maps, arrays and text.
 */
public class CheckDataUtil {

    public static <T> boolean hasData(Collection<T> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static <K, V> boolean hasData(Map<K, V> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * An array that holds only null elements still counts as having data.
     */
    public static <T> boolean hasData(T[] array) {
        return array != null && array.length > 0;
    }

    /**
     * Text made only of whitespace counts as data, because only the length is checked.
     */
    public static boolean hasData(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /**
     * A null collection counts as empty.
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        return !hasData(collection);
    }

    public static <T> boolean isEmpty(T[] array) {
        return !hasData(array);
    }
}
