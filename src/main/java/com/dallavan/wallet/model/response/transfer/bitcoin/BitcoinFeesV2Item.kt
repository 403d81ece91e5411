/*
 * Pairs one fee rate with its wait value; both default to zero.
 */
package com.dallavan.wallet.model.response.transfer.bitcoin

data class BitcoinFeesV2Item(
    var feerate: Long = 0L,
    var waitsecend: Long = 0L
)
