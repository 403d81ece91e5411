/*
 * User-added token, flagged as custom by default and shown as view type 1000, carrying its own
 * chain name, RPC and decimals strings.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

/**
 * 功能描述:自定义代币
 */
class TokenItemCustom(type: String = "",
                      symbol: String="",
                      address: String="",
                      name: String="",
                      logo: String="",
                      checked: Boolean = false,
                      isCustom: Boolean = true,
): TokenItem(type,symbol,address,name,logo,checked), Serializable, MultiHolderAdapter.IRecyclerItem{
    var chainFullName =""
    var rpc=""
    /**
     * This is a string, separate from the inherited Int decimal.
     */
    var decimals=""
    /**
     * The parent constructor has no custom flag, so it is applied here; passing false yields a
     * non-custom item.
     */
    init {
        this.isCustom=isCustom
    }
    override fun getItemType(): Int {
        return 1000
    }
}
