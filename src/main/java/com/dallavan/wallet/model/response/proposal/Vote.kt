/*
 * Holds one vote record about a proposal, where every field has a default so it can be built with
 * no arguments. It is also Serializable and can serve as a recycler item, with proposal_id
 * starting at "0" and check and success starting true.
 */
package com.dallavan.wallet.model.response.proposal

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class Vote(
    val _id: String = "",
    val deposit_status: String = "",
    val deposit_volume: String = "",
    val donation_reasons: String = "",
    val fee: String = "",
    val proposal_id: String = "0",
    val proposal_proposer: String = "",
    val proposal_status: String = "",
    val proposal_title: String = "",
    val proposal_type: String = "",
    val tx_id: String = "",
    val voting_status: String = "",
    val voting_time: Long = 0,
    val voting_type: String = "",
    val explorer_url: String = "",
    val check: Boolean = true,
    val success: Boolean = true
) : MultiHolderAdapter.IRecyclerItem, Serializable {
    /**
     * Every Vote returns item type 0, so nothing on the record picks a different view type.
     */
    override fun getItemType(): Int = 0
}
