package com.dallavan.wallet.model.response.message

import android.text.TextUtils
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

/**
 * A transaction message of the message list. newDate marks the first item of a day and
 * showDivider an item followed by one of the same day; both are set by the list, not the backend.
 */
data class MessageItem(
    val id: String = "",
    val address: String = "",
    val coin_type: String = "",
    val token: String = "",
    val contract: String = "",
    val value: String = "",
    val in_out: Int = 0,
    val time: Long = 0,
    var isRead: Boolean = false,
    var newDate: Boolean = false,
    var showDivider: Boolean = false
) : MultiHolderAdapter.IRecyclerItem {

    override fun getItemType(): Int = 0

    fun toTokenItem(): TokenItem {
        val tokenItem = TokenItem()
        tokenItem.type = coin_type
        tokenItem.symbol = token
        tokenItem.address = if (TextUtils.isEmpty(contract)) "" else contract
        return tokenItem
    }
}
