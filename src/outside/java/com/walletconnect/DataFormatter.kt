package com.walletconnect

/**
 * Formats [data] into a string using the given options.
 */
public fun interface DataFormatter<T> {

    /**
     * Output depends on both the data and the options.
     */
    public fun format(data: T, options: rv4): String
}
