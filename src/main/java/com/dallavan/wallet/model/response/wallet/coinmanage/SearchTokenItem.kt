/*
 * Token found by an on-chain search, built on TokenItem with the inherited fields filled from its
 * constructor. Unless the caller passes other values, it starts with a balance of "0" and 8
 * decimals, and it stays unchecked.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

/**
 * 功能描述: 链上搜索到的代币的实体
 */
class SearchTokenItem (type: String = "",
                       symbol: String="",
                       address: String="",
                       name: String="",
                       logo: String="",
                       balance: String = "0",
                       decimal: Int = 8,
                       checked: Boolean = false
): TokenItem(type, symbol, address, name,logo,checked), Serializable, MultiHolderAdapter.IRecyclerItem{
    init {
        // The parent constructor takes no balance or decimal, so both are set here.
        this.balance = balance
        this.decimal = decimal
    }
    /**
     * Reports the same view type 0 as a plain TokenItem.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Delegates to TokenItem's string form, which lists the inherited token fields.
     */
    override fun toString(): String {
        return super.toString()
    }
}
