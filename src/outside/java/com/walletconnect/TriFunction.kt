package com.walletconnect

/**
 * A function with three parameters.
 */
public fun interface TriFunction<in P1, in P2, in P3, out R> : ha2<R> {

    /**
     * Invokes the function with the specified parameters.
     *
     * @param p1 The first parameter.
     * @param p2 The second parameter.
     * @param p3 The third parameter.
     * @return the function result.
     */
    public operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
