/*
 * Immutable, serializable recycler item carrying one proposal's deposits, timestamps and voting
 * fields. getDiff subtracts current_deposit from total_deposit through BigDecimalUtil and formats
 * the result to 8 decimal places.
 */
package com.dallavan.wallet.model.response.proposal

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.util.BigDecimalUtil
import java.io.Serializable

data class Proposal(
    val current_deposit: String = "0",
    val deposit_end_time: Long = 0,
    val description: String = "",
    val explorer_url: String = "",
    val id: String = "0",
    val proposer: String = "",
    val status: String = "",
    val submit_time: Long = 0,
    val title: String = "",
    val total_deposit: String = "",
    val type: String = "",
    val voting_end_time: Long = 0,
    val voting_power: String = "",
    val voting_start_time: Long = 0
) : MultiHolderAdapter.IRecyclerItem, Serializable {

    // Deposit still missing to reach the total, never below zero
    fun getDiff(): String {
        // Example: total_deposit "100" and current_deposit "40" give 60.
        var value = BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.subNoScale(total_deposit, current_deposit),
            8
        )
        // When current_deposit exceeds the total, for example 100 against 40, the result is
        // negative and becomes "0".
        if (BigDecimalUtil.compareWithZero(value) < 0) {
            value = "0"
        }
        return value
    }

    /**
     * Every proposal reports the same item type, 0.
     */
    override fun getItemType(): Int {
        return 0
    }
}
