/*
 * Token detail entry that adds a required chain name and an exchange-support flag to TokenItem,
 * shown as view type 0.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.squareup.moshi.JsonClass
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

@JsonClass(generateAdapter = true)
class TokenItemDetail(type: String = "",
                      symbol: String="",
                      address: String="",
                      name: String="",
                      logo: String="",
                      var chain_name: String,
                      checked: Boolean = false): TokenItem(type,symbol,address,name,logo,checked), Serializable, MultiHolderAdapter.IRecyclerItem{
   //链上拉取的代币是否支持兑换
    var support_exchange=true
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Prints only the two fields declared here and none of the inherited token fields.
     */
    override fun toString(): String {
        return "TokenItemDetail(chain_name='$chain_name', support_exchange=$support_exchange)"
    }
}
