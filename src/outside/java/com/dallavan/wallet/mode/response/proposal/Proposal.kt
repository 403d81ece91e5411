/*
 * Models a proposal as a serializable list item, keeping amounts as strings and times as Long
 * values. getItemType gives MultiHolderAdapter a fixed type, and getDiff derives the outstanding
 * deposit from total_deposit and current_deposit through AmountUtils.
 */
package com.dallavan.wallet.mode.response.proposal

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable
import utils.AmountUtils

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
    override fun getItemType(): Int {
        // The type is fixed at 0 for every instance, so the adapter sees all proposals as one item
        // type.
        return 0
    }

    // Remaining deposit needed, formatted to 8 decimals and never negative
    fun getDiff(): String {
        var formatAmount = AmountUtils.format(AmountUtils.subtract(total_deposit, current_deposit), 8)
        // With total 10 and current 12.5, the formatted difference is -2.5, so it is replaced by
        // "0".
        if (AmountUtils.compare(formatAmount) < 0) {
            formatAmount = "0"
        }
        return formatAmount
    }
}
