/*
 * Describes an existing transaction acceleration record whose prices, price differences, discount
 * and currency are all kept as strings. It implements the recycler adapter's item interface so it
 * can appear as a list row.
 */
package com.dallavan.wallet.model.response.btcacc

import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@StabilityInferred(parameters = 0)
data class ExistTxAccel(
    val serialno: String = "",
    val w_id: String = "",
    val transaction_id: String = "", //交易ID
    val accept_addr: String = "",
    val ancestorsize: String = "",
    val package_time: Long = 0,
    val time: Long = 0,
    val status: Int = 0,
    val price:String = "",
    val price_old:String = "",
    val price_diff:String = "",
    val price_unit:String = "",
    val discount:String = "",
    val btc_currency_price:String = "",
    val btc_currency_price_old:String = "",
    val btc_currency_price_diff:String = "",
    val currency:String = "",
    val explorer_url:String = "",	//区块浏览器地址
): MultiHolderAdapter.IRecyclerItem {
    /**
     * Returns the constant 0 for every instance, so all records of this type share one item type.
     */
    override fun getItemType(): Int = 0
}
