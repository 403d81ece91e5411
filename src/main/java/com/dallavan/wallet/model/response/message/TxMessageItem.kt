/*
 * Holds one transaction message as a MultiHolderAdapter row, with display fields kept beside the
 * transaction data. getSymbol picks the asset label, and toTokenItem copies the chain, token and
 * contract into a TokenItem.
 */
package com.dallavan.wallet.model.response.message

import android.text.TextUtils
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

data class TxMessageItem(
    val address: String,
    val coin_type: String,
    val id: String,
    val in_out: Int,
    var read: Boolean,
    val time: Long,
    val token: String,
    val tx_id: String,
    val value: String,
    val contract: String,
    val type: String? = "",

    var addressName: String?,
    var addressDisplay: String?,
    var shieldedAddress: Boolean,
    var statuText: Int,
    var statuImage: Int,
) : MultiHolderAdapter.IRecyclerItem {
    /** Set by TxMessageListActivity: the first message of a day, and one followed by one of the same day. */
    var newDate: Boolean = false
    var showDivider: Boolean = false

    override fun getItemType(): Int = 0

    fun getSymbol(): String {
        // Only a coin with no contract and token equal to coin_type is mapped. For example,
        // coin_type "ARB" becomes "ETH(ARB)", and other coins keep coin_type.
        if (contract.isNullOrEmpty() && (coin_type == token)) {
            return when (coin_type) {
                "ARB" -> "ETH(ARB)"
                "OP" -> "ETH(OP)"
                "BASE" -> "ETH(BASE)"
                "MERL" -> "BTC(MERL)"
                else -> coin_type
            }
        } else {
            // Contract tokens, or items whose token differs from coin_type, show token unchanged.
            return token
        }
    }

    fun toTokenItem(): TokenItem {
        val tokenItem = TokenItem()
        tokenItem.type = coin_type
        tokenItem.symbol = token
        // An empty contract is stored as "".
        tokenItem.address = if (TextUtils.isEmpty(contract)) "" else contract
        return tokenItem
    }
}
