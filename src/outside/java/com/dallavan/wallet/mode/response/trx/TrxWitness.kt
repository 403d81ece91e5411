/*
 * Holds one witness entry with vote counts, block totals and the user's vote data, usable as a
 * MultiHolderAdapter item and as Serializable.
 */
package com.dallavan.wallet.mode.response.trx

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

/**
 * input_vote is the only mutable field; all the others are fixed at construction and default to
 * empty or zero.
 */
data class TrxWitness(
    val address: String = "",
    val address_name: String = "",
    val vote_count: Long = 0L, // 当前轮收到的投票总数
    val user_vote: Long = 0L, // 用户投票总数
    val url: String = "",
    val total_produced: Int = 0, // 区块总数
    val total_missed: Long = 0L, // 过块总数
    val is_jobs: Boolean = false, //是否是 super jobs 节点
    val is_candidates: Boolean = false, //是否推荐至 candidates 页面
    val user_percent: Int = 0, // 投票百分比
    val annual_income: String = "",
    var input_vote: String = ""

) : MultiHolderAdapter.IRecyclerItem, Serializable {

    /**
     * Always returns 0, so every witness gets the same item type.
     */
    override fun getItemType(): Int {
        return 0
    }
}
