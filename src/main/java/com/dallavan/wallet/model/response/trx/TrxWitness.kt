/*
 * Witness entry for a multi-holder recycler list, which is also Serializable; every field has a
 * default, and only input_vote is mutable.
 */
package com.dallavan.wallet.model.response.trx

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

/**
 * Because input_vote is a var in the data-class constructor, changing it changes equals and
 * hashCode.
 */
data class TrxWitness(
    val address: String = "",
    val address_name: String = "",
    val vote_count: Long = 0,
    val user_vote: Long = 0,
    val url: String = "",
    val total_produced: Int = 0,
    val total_missed: Long = 0,
    val is_jobs: Boolean = false,
    val is_candidates: Boolean = false,
    val user_percent: Int = 0,
    val annual_income: String = "",
    var input_vote: String = ""
) : MultiHolderAdapter.IRecyclerItem, Serializable {
    /**
     * Always returns 0, so every witness reports the same item type.
     */
    override fun getItemType(): Int = 0
}
