/*
 * Holds the state one asset detail header row needs: balance figures and JSON, token, currency,
 * chart data and period, filter and flags. Every property is mutable and has a default, so an
 * empty header can be built and filled in later. Being a data class, its equality and copy cover
 * every constructor property.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.cmc.CMCChartData
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@Keep
data class CoinAssetHeader(
    var cmcChartData: CMCChartData? = null,
    var period: String = "",
    var mTotalBalance: String = "0",
    var balanceJson: JsonObject? = null,
    var mTokenItem: TokenItem? = null,
    var mKDAChainId: Int = 0,
    var mCurrencyItem: CurrencyItem? = null,
    var supportExchange: Boolean = false,
    var mAccountInfoJson: JsonObject? = null,
    var topTime: String = "",
    var isMaintaning: Boolean = true,
    var filterData: FilterData = FilterData(),
    var btcAddressType: String? = null
) : MultiHolderAdapter.IRecyclerItem {
    /**
     * Fixed type 100, the same value SingleNoTokenHeader returns.
     */
    override fun getItemType(): Int {
        return 100
    }
}
