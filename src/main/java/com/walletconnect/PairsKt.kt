package com.walletconnect

/**
 * Inside this package, `a to b` resolves here and yields a Pair2 rather than a kotlin.Pair.
 */
public infix fun <A, B> A.to(that: B): Pair2<A, B> = Pair2(this, that)
