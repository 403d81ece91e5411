/*
 * Holds one shared, mutable map from f47 values to f47 values.
 */
package com.walletconnect

object ClassMappingCache {
    val cache: MutableMap<f47, f47> = mutableMapOf()
}
