/*
 * RandomBase backed by the calling thread's ThreadLocalRandom, fetched again on each access rather
 * than stored.
 */
package com.walletconnect

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomImpl : RandomBase() {
    override val random: Random
        get() = ThreadLocalRandom.current()

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
