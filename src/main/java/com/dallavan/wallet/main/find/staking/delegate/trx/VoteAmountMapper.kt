/*
 * Maps a witness to its input_vote as a BigDecimal, which is the summing function used for the
 * displayed vote total.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx

import com.dallavan.wallet.model.response.trx.TrxWitness
import java.math.BigDecimal

object VoteAmountMapper : (TrxWitness) -> BigDecimal {
    override fun invoke(data: TrxWitness): BigDecimal {
        return BigDecimal(data.input_vote)
    }
}
