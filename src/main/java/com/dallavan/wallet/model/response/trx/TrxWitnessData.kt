/*
 * Holds a witness list that defaults to empty rather than null.
 */
package com.dallavan.wallet.model.response.trx

data class TrxWitnessData(
    val witness: List<TrxWitness> = emptyList()
)
