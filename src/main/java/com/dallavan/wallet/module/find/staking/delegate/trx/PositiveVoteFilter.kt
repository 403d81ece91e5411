/*
 * Tests whether a witness's input_vote compares greater than zero, picking the witnesses that
 * actually receive votes.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import com.dallavan.wallet.model.response.trx.TrxWitness
import com.dallavan.wallet.util.BigDecimalUtil

internal object PositiveVoteFilter : (TrxWitness) -> Boolean {
    override fun invoke(witness: TrxWitness) =
        BigDecimalUtil.compareWithZero(witness.input_vote) > 0
}
