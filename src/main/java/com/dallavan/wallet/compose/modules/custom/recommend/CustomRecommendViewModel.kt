/*
 * Backs the recommended-networks screen with three things: a paged flow of NetworkItem fetched
 * from CardanoApi, the cached custom networks, and helpers. The helpers turn a recommendation into
 * a custom ChainItem and build an intent that opens ComposeMainActivity on the custom/net route.
 */
package com.dallavan.wallet.compose.modules.custom.recommend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.base.ViaPagingSource
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.NetworkItem
import com.walletconnect.PagingConfigs
import com.walletconnect.CardanoApi

class CustomRecommendViewModel : ViewModel() {

    /**
     * Re-reads the cache on each call, so calling it again refreshes customNets.
     */
    fun loadCustomNets() {
        customNets.value = CustomNetCacheUtil.getCustomNetList()
    }

    val initialList = MutableLiveData(emptyList<ChainItem>())
    var customNets = MutableLiveData(emptyList<ChainItem>())
    val selectedItem = MutableLiveData(ChainItem())

    /**
     * Each page load calls getRecommendNetworkSuspend with the page number and size chosen by the
     * pager. cachedIn keeps loaded pages for the life of viewModelScope, so collecting the flow
     * again does not refetch them.
     */
    val recommendItems = Pager(PagingConfigs.defaultConfig()) {
        object: ViaPagingSource<NetworkItem>() {
            override suspend fun fetchPage(
                page: Int,
                loadSize: Int
            ): HttpResult<Page<NetworkItem>> {
                return ServiceLocator.createService(CardanoApi::class.java)
                    .getRecommendNetworkSuspend(page, loadSize)
            }
        }
    }.flow.cachedIn(viewModelScope)

    /**
     * Runs after the property initializers above, so customNets already exists when it is
     * filled.
     */
    init {
        loadCustomNets()
    }

    fun createIntent(activity: Activity, bundle: Bundle? = null): Intent {
        val intent = Intent(activity, ComposeMainActivity::class.java)
        intent.putExtra("route", "custom/net")
        // Extras are added after route, so a bundle that holds a "route" key replaces
        // "custom/net".
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        return intent
    }

    /**
     * Copies the fields one to one and always sets isCustom. Any ChainItem parameters not passed
     * keep their defaults.
     */
    fun toChainItem(recommendItem: NetworkItem): ChainItem {
        return ChainItem(
            coinSymbol = recommendItem.coinSymbol,
            chainFullName = recommendItem.chainFullName,
            rpc = recommendItem.rpc,
            chainId = recommendItem.chainId,
            browser = recommendItem.browser,
            logo = recommendItem.logo,
            isCustom = true
        )
    }
}
