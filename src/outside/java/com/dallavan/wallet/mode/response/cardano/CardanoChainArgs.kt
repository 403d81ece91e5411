/*
 * Holds Cardano chain parameters as mutable integers, compared and copied by value.
 */
package com.dallavan.wallet.mode.response.cardano

data class CardanoChainArgs (
    var a: Int,
    var b: Int,
    var ttl: Int,
    var min_utxo: Int,
    var decimals: Int
)
