package com.dallavan.wallet.widget.floating.model

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.dapp.DAppItem
import java.io.Serializable

/**
 * A page kept in the floating window: type 0 is a DApp (dataDapp), type 1 a WalletConnect
 * session entry (dataWalletConnect).
 */
data class FloatingItem(
    val logo: String? = null,
    val title: String? = null,
    val type: Int,
    val dataDapp: DAppItem? = null,
    val dataWalletConnect: Any? = null,
) : MultiHolderAdapter.IRecyclerItem, Serializable {
    override fun getItemType(): Int = 0
}
