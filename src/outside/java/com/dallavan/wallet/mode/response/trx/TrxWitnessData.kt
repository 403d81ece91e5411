/*
 * Wraps the witness list, which defaults to empty when absent.
 */
package com.dallavan.wallet.mode.response.trx

data class TrxWitnessData(
    val witness: List<TrxWitness> = listOf()
)
