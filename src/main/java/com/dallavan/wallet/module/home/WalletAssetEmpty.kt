/*
 * Recycler item holding no data; it only reports view type 1 to MultiHolderAdapter.
 */
package com.dallavan.wallet.module.home

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/**
 * 钱包页面Item类型
 */
@Keep
class WalletAssetEmpty : MultiHolderAdapter.IRecyclerItem{
    override fun getItemType(): Int {
        return 1
    }
}
