package com.walletconnect

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/** A coin offered in a short pick list (the BTC acceleration pay coin); selected marks the current one. */
class CoinSelectItem(val coin: String, val selected: Boolean) : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int = 0
}
