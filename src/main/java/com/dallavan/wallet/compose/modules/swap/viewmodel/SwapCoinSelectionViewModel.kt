/*
 * Drives a swap coin picker by loading supported chains into an ordered name-to-selected map and
 * publishing a paged token search as a flow of PagingData. fetchSwapCoinChains must run first,
 * because it sets the all and public labels that getPagingData uses to map a chain filter.
 * selectChain rewrites the map. A separate flag tracks whether the wallet is mnemonic-based and
 * defaults to true when the check throws.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.base.ApiResponsePagingSource
import com.dallavan.wallet.compose.modules.swap.bean.SwapSupportChains
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ApiResponse
import com.walletconnect.PagingConfigs
import com.walletconnect.unwrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class SwapCoinSelectionViewModel : BaseViewModel() {
    private val tag = "SwapCoinSelectionViewModel"

    /**
     * Insertion order is kept, so entries stay in the order they were added, and the value marks
     * the selected entry.
     */
    private val chainsState = MutableStateFlow<Map<String, Boolean>>(LinkedHashMap())
    val chainsFlow = chainsState.asStateFlow()

    /**
     * Holds a whole Flow, so each new search swaps in a fresh pager that the UI must start
     * collecting.
     */
    private val pagingDataState = MutableStateFlow<Flow<PagingData<TokenItem>>>(emptyFlow())
    val pagingDataFlow = pagingDataState.asStateFlow()

    private val mnemonicState = MutableStateFlow(true)
    val mnemonicFlow = mnemonicState.asStateFlow()

    private var allChainName = ""
    private var publicChainName = ""
    /**
     * 初始化
     */
    init {
        LogUtil.d(tag, "init")
        // Reads the wallet type on the IO dispatcher, and until that finishes the flag stays at
        // its initial true.
        viewModelScope.launch(Dispatchers.IO) {
            mnemonicState.emit(
                try {
                    StoredKeyUtil.isMnemonic()
                } catch (e: Exception) {
                    true
                }
            )
        }
    }

    /**
     * 获取链列表
     */
    fun fetchSwapCoinChains(all: String, publicChainStr: String) {
        allChainName = all
        publicChainName = publicChainStr
        var singleWalletCoin: String? = null
        // Wallets that are not mnemonic-based skip the chain list and load tokens filtered by
        // their single coin, and chainsState keeps its previous value.
        if (!StoredKeyUtil.isMnemonic()) {
            singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
            getPagingData(type = singleWalletCoin)
            return
        }
        viewModelScope.launch {
            try {
                // singleWalletCoin is always null here, because the non-mnemonic branch has
                // already returned.
                val chains: SwapSupportChains = WalletApi2.getApi().getSwapSupportChains(singleWalletCoin).unwrap()
                // The all entry comes first and starts selected, followed by the public entry and
                // then each server chain, all unselected. A server chain that matches an existing
                // key keeps that position but is set to false.
                val linkedHashMap: LinkedHashMap<String, Boolean> = linkedMapOf(
                    Pair(allChainName, true), Pair(publicChainName, false)
                )
                for (chain in chains.chains) {
                    linkedHashMap[chain] = false
                }
                LogUtil.d(tag, "" + linkedHashMap.size + linkedHashMap)
                chainsState.emit(linkedHashMap)
                // With no arguments, both the search key and the type are sent as null.
                getPagingData()
            } catch (e: ApiException) {
                // Only ApiException is caught here; any other exception propagates out of the coroutine.
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
        }
    }

    /**
     * 获取分页数据
     */
    fun getPagingData(key: String? = null, type: String? = null) {
        val searchKey = if (key.isNullOrEmpty()) null else key
        // The all check runs first, so it maps to null before the public check can map to "NIL".
        // For example, with labels "All" and "Public", "Public" becomes "NIL" and "ETH" is sent
        // unchanged.
        val searchType = if (type.isNullOrEmpty() ||
            type.contains(allChainName)
        ) null else if (type.contains(publicChainName)) "NIL" else type
        viewModelScope.launch {
            // cachedIn keeps loaded pages in viewModelScope, so collecting again reuses them.
            pagingDataState.emit(
                Pager(
                    config = PagingConfigs.default(),
                    pagingSourceFactory = {
                        object : ApiResponsePagingSource<TokenItem>() {
                            /**
                             * The key and type are captured once per getPagingData call, while the
                             * legal unit is read again for every page.
                             */
                            override suspend fun fetchPage(
                                page: Int,
                                pageSize: Int
                            ): ApiResponse<Page<TokenItem>> {
                                return WalletApi2.getApi().searchSwapCoins(
                                    searchKey,
                                    searchType,
                                    UnitUtil.legalUnit(),
                                    page,
                                    pageSize
                                )
                            }
                        }
                    }
                ).flow.cachedIn(viewModelScope)
            )
        }
    }

    /**
     * 选择链
     */
    fun selectChain(selectedChainName: String) {
        // Every existing entry is cleared and only the chosen name is set true. An unknown name is
        // appended at the end as selected.
        val linkedHashMap: LinkedHashMap<String, Boolean> = linkedMapOf()
        chainsState.value.forEach { (s, b) ->
            linkedHashMap[s] = false
        }
        linkedHashMap[selectedChainName] = true
        LogUtil.d(tag, "" + linkedHashMap.size + linkedHashMap)
        chainsState.value = linkedHashMap
    }

    fun checkMnemonic() {
        // Same check as in init, but run on the caller's thread, falling back to true on any
        // exception.
        mnemonicState.value = try {
            StoredKeyUtil.isMnemonic()
        } catch (e: Exception) {
            true
        }
    }

    /**
     * 释放
     */
    override fun onCleared() {
        super.onCleared()
        LogUtil.d(tag, "onCleared")
    }
}
