/*
 * A mutable header item with CoinAssetHeader's fields except chart data, period and
 * btcAddressType; as a plain class it compares by identity, not by field values.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@Keep
class SingleNoTokenHeader : MultiHolderAdapter.IRecyclerItem {
    /**
     * The same fixed type 100 that CoinAssetHeader returns.
     */
    override fun getItemType(): Int = 100

    var mTokenItem: TokenItem? = null
    var mTotalBalance = "0"
    var mKDAChainId = 0
    var mCurrencyItem: CurrencyItem? = null
    var supportExchange = false
    var mAccountInfoJson: JsonObject? = null
    var topTime: String = ""
    var balanceJson: JsonObject? = null
    var isMaintaning = true
    var filterData = FilterData()
}
