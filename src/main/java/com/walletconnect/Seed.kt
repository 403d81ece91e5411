package com.walletconnect

// Type alias for a seed
typealias Seed = ByteArray

/**
 * Returns the argument unchanged, with no length or content checks.
 */
fun requireSeed(seed: Seed): Seed = seed
