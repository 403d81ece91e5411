/*
 * Builds the wallet home screen's list for two tabs, coin assets and NFT collections, and keeps it
 * in step with wallet, coin-list and display events arriving through EventBus. Each refresh first
 * rebuilds the shared items list and header from cached token lists and the last known balances,
 * then fetches fresh balances: the backend for listed coins and NFTs, and direct JSON-RPC calls
 * for user-added custom tokens. When a fetch succeeds, it calls the same refresh again with
 * refreshBalance = false, so the list is redrawn once without another request. The isAsset flag
 * picks the tab, and responses that arrive after the tab or wallet id has changed are dropped.
 * LiveData fields report loading, refreshing, wallet name, unread messages and whether the wallet
 * is enabled.
 */
package com.dallavan.wallet.module.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.message.MessageCount
import com.dallavan.wallet.model.response.nft.HomeNFTList
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.HomeAssetList
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.OkhttpUtil
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.ClosePageEvent
import com.walletconnect.CollectionNFTUtil
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.CoinListChangedEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.NftAssetItem
import com.walletconnect.NftDisplayEvent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.SwitchWalletEvent
import io.reactivex.disposables.Disposable
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import com.walletconnect.printStackTraceIfDebug
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.StoredKey
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class WalletViewModel : ViewModel() {

    /**
     * Holds the subscription of the running asset-balance request, so that a new fetch or
     * releaseJob can dispose it before its callbacks run.
     */
    private var assetDisposable: Disposable? = null
    /**
     * Holds the subscription of the running NFT-balance request; it is disposed in the same way as
     * the asset one.
     */
    private var nftDisposable: Disposable? = null
    /**
     * Holds the coroutine that gathers custom-token balances; each new fetch cancels the previous
     * one.
     */
    private var customCoinJob: Job? = null
    private val logTag = "WalletViewModel"

    val messageCount: MutableLiveData<MessageCount> = MutableLiveData()
    /**
     * Rows for the recycler, rebuilt in place by refreshAssetList and refreshNftList; the first
     * row is always a header. Observers learn of a rebuild through loadingLive, because this list
     * is not LiveData.
     */
    val items = ArrayList<IRecyclerItem>()
    val loadingLive: MutableLiveData<Boolean> = MutableLiveData(false)
    val refreshing: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Case-insensitive substring matched against symbol or name. The empty string matches every
     * item, so no filtering happens.
     */
    private var searchFilter: String = ""
    val walletNameLive: MutableLiveData<String> = MutableLiveData(loadWalletName())
    val walletEnabled: MutableLiveData<Boolean> = MutableLiveData(hasEvmOrMnemonic())
    /**
     * Passed into each header; reset sets it to true so the header can clear its search box after
     * a wallet switch.
     */
    var clearFilterSearch = false
    val placeholderText = "--"
    var totalAssetDisplay: String = placeholderText
    var balanceCountAsset: Int = 0
    var balanceCountNFT: Int = 0
    /**
     * True while the asset tab is shown. Balance callbacks check it, so a response for the tab the
     * user has left does not update the counts or cached balances.
     */
    var isAsset: Boolean = true
    /**
     * Last backend balances for the listed coins; refreshAssetList compares its size with the
     * number of coins to decide whether to show the refreshing state.
     */
    private var coinBalances: MutableList<CoinBalanceItem> = ArrayList()
    /**
     * Custom tokens whose balances came from the last completed RPC round; they are matched by
     * type and address when the list is rebuilt.
     */
    private var customTokenBalances: MutableList<TokenItemCustom> = ArrayList()
    /**
     * Last backend NFT counts, replaced as a whole on each accepted response.
     */
    private var nftBalances: MutableList<NFTBalanceItem> = ArrayList()

    /**
     * Read from the cache on every access, so a chain chosen elsewhere is seen by the next refresh
     * without any extra call.
     */
    val homeSelect: ChainItem
        get() = CustomNetCacheUtil.getHomeSelect()

    /**
     * Snapshots the current totals, counts, tab and chain filter into a new header row, so it must
     * be called after totalAssetDisplay has been updated for the refresh.
     */
    fun buildWalletHeader(): WalletHeader {
        val header = WalletHeader()
        header.totalAssetDisplay = totalAssetDisplay
        header.balanceCountAsset = balanceCountAsset
        header.balanceCountNFT = balanceCountNFT
        header.isAsset = isAsset
        header.isClearFilterSearch = clearFilterSearch
        header.homeSelectChain = homeSelect
        return header
    }

    /**
     * Builds the NFT tab header from the same fields and in the same way as buildWalletHeader.
     */
    fun buildNftWalletHeader(): WalletHeader {
        val header = WalletHeader()
        header.totalAssetDisplay = totalAssetDisplay
        header.balanceCountAsset = balanceCountAsset
        header.balanceCountNFT = balanceCountNFT
        header.isAsset = isAsset
        header.isClearFilterSearch = clearFilterSearch
        header.homeSelectChain = homeSelect
        return header
    }

    /**
     * Posts the keys of the cached NFT collections and, on an accepted response, stores their
     * counts and refreshes each matched collection's logo, symbol, name, network name and standard
     * from the server. An empty input fails at once without making a request.
     */
    fun fetchNftBalances(cachedNFTAllTokenItems: List<TokenItem>, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // Disposes any earlier request first, so only the latest call can reach onSuccess.
        nftDisposable?.dispose()
        if (cachedNFTAllTokenItems.isEmpty()) {
            onFailure.invoke()
            return
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .postHomeNfts(TokenUrlBuilder.getTokenKeys(cachedNFTAllTokenItems))
            .compose(ServiceLocator.forApplication(AppModule.provideApplication()))
            .doOnSubscribe {
                nftDisposable = it
            }.subscribe(object : ServiceLocator.HttpObserver<HttpResult<HomeNFTList>>(AppModule.provideApplication()) {

                override fun onSuccess(t: HttpResult<HomeNFTList>) {
                    if (t.code == 0) {
                        val result = t.data
                        // Accepts the data only if it belongs to the wallet id that is current now
                        // and the NFT tab is still shown; otherwise it reports failure, which
                        // clears the refreshing state.
                        if (result != null && result.wid == TokenUrlBuilder.getXwid() && !isAsset) {
                            balanceCountNFT = result.new_nft_count
                            val nftItems = result.nft_list ?: return
                            val coins = nftItems.map { it.coin }
                            val tmp = ArrayList<TokenItem>()
                            // Keeps the order of the cached list and drops collections the server
                            // did not return, so the saved collection list shrinks to the matched
                            // entries.
                            cachedNFTAllTokenItems.forEach { item ->
                                val target = coins.find {
                                    item.type == it.type && item.address == it.address
                                }
                                if (target != null) {
                                    // Every input item that finds a match must be a TokenItemNFT,
                                    // or this cast throws.
                                    val cached = item as TokenItemNFT
                                    cached.logo = target.logo
                                    cached.symbol = target.symbol
                                    cached.name = target.name
                                    cached.netName = target.netName
                                    cached.standard = target.standard
                                    tmp.add(cached)
                                }
                            }
                            // Replaces the counts only after the collection list has been updated,
                            // so toNftBalance sees counts for the saved items.
                            nftBalances.clear()
                            nftBalances.addAll(nftItems)
                            CollectionNFTUtil.saveCollectionNFTList(tmp)
                            onSuccess()
                        } else {
                            onFailure()
                        }
                    } else {
                        ToastUtil.show(t.message)
                        onFailure()
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    onFailure()
                }
            })
    }

    /**
     * Posts the keys of the listed coins with the user's legal currency unit and sort type, then
     * stores the returned total, new-balance count and per-coin balances. An empty list reports
     * failure and also drops the cached balances.
     */
    fun fetchAssetBalances(
        notCustomAllTokenItems: List<TokenItem>,
        orderType: Int,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        assetDisposable?.dispose()
        // The failure callback runs before the cache is cleared, so a handler that rebuilds the
        // list at once would still see the old balances.
        if (notCustomAllTokenItems.isEmpty()) {
            onFailure.invoke()
            coinBalances.clear()
            return
        }

        ServiceLocator.createService(WalletApi2::class.java).postHomeAssets(
            TokenUrlBuilder.getTokenKeys(notCustomAllTokenItems), UnitUtil.legalUnit(), orderType
        ).compose(ServiceLocator.forApplication(AppModule.provideApplication()))
            .doOnSubscribe {
                assetDisposable = it
            }.subscribe(object : ServiceLocator.HttpObserver<HttpResult<HomeAssetList>>(AppModule.provideApplication()) {
                override fun onSuccess(t: HttpResult<HomeAssetList>) {
                    if (t.code == 0) {
                        val result = t.data
                        val responseWid = result.wid
                        val currentWid = TokenUrlBuilder.getXwid()
                        // A response is accepted when its wallet id equals the current one, when
                        // the current id ends in "no_net", or when the response carries no id, and
                        // in each case only while the asset tab is shown.
                        if (((currentWid == responseWid) || currentWid.endsWith(
                                "no_net"
                            ) || TextUtil.isEmpty(responseWid)) && isAsset
                        ) {
                            val totalBalanceResp = result.total_balance
                            // Null entries and a missing list both become an empty list, so the
                            // code below never sees null.
                            val balanceListNotNull = result.balance_list.orEmpty().filterNotNull()
                            val newBalanceCount = result.new_balance_count
                            val allBalanceCoins = balanceListNotNull.mapNotNull { it.coin }
                            // With no balances the total shows the placeholder, even if the server
                            // sent a total.
                            totalAssetDisplay =
                                if (balanceListNotNull.isEmpty()) placeholderText else totalBalanceResp
                            balanceCountAsset = newBalanceCount
                            coinBalances.clear()
                            coinBalances.addAll(balanceListNotNull)
                            val tmp = ArrayList<TokenItem>()
                            // Copies the server's logo, symbol, name and network name into the
                            // caller's items in place, keeps only those the server knew, and saves
                            // that list as the personal display list, so coins the server does not
                            // return leave the list.
                            notCustomAllTokenItems.forEach { item ->
                                val target = allBalanceCoins.find {
                                    item.type == it.type && item.address == it.address
                                }
                                if (target != null) {
                                    item.logo = target.logo
                                    item.symbol = target.symbol
                                    item.name = target.name
                                    item.netName = target.netName
                                    tmp.add(item)
                                }
                            }
                            PersonalDisplayUtil.savePersonalTokenItems(tmp)
                            onSuccess.invoke()
                        } else {
                            onFailure.invoke()
                        }
                    } else {
                        ToastUtil.show(t.message)
                        onFailure.invoke()
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.show(e.message)
                    onFailure.invoke()
                }
            })
    }

    /**
     * Asks for the unread message count of this device and posts it to messageCount on the main
     * thread; a non-zero code only shows its message.
     */
    fun fetchMessageCount() {
        val deviceId = DeviceUtil.getDeviceId()
        ServiceLocator.createService(WalletApi2::class.java).getUnreadMessageCountForDevice(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MessageCount>?>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }

                // A null result is ignored, so messageCount keeps its last value.
                override fun onSuccess(httpResult: HttpResult<MessageCount>?) {
                    if (httpResult == null) return
                    if (httpResult.code == 0) {
                        messageCount.value = httpResult.data
                    } else {
                        ToastUtil.show(httpResult.message)
                    }
                }
            })
    }

    /**
     * Registers the wallet's extended public keys with the backend. On success, and only while the
     * asset tab is shown, it triggers a full asset refresh. onFinished runs on both success and
     * error, before the result is looked at.
     */
    fun fetchWalletId(onFinished: () -> Unit) {
        ServiceLocator.createService(WalletApi2::class.java)
            .initWallet(TokenUrlBuilder.getXpubJson(true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    onFinished.invoke()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<*>) {
                    onFinished.invoke()
                    if (httpResult.code == 0) {
                        if (isAsset) {
                            refreshAssetList()
                        }
                    } else {
                        ToastUtil.show(httpResult.message)
                    }
                }
            })
    }

    /**
     * Parses a payment URI, looks up the token it names by scheme and contract address, and hands
     * the token detail, amount, recipient and chain id to block. A null or empty payment does
     * nothing, and then neither callback runs.
     */
    fun queryPayment(
        payment: String?,
        errorTip: String,
        onHttpRequestFinished: () -> Unit,
        block: (TokenItemDetail, String, String, String) -> Unit
    ) {
        payment?.let {
            if (it.isNotEmpty()) {
                val paymentURI = PaymentURI.parse(it)
                val symbolStr = paymentURI.scheme
                val contractAddress = paymentURI.contractAddress ?: ""
                val amount = paymentURI.amount
                val to = paymentURI.originAddress
                val chainId = paymentURI.chainId
                // The second argument is passed as an empty string; the scheme and contract
                // address alone pick the token.
                ServiceLocator.createService(WalletApi2::class.java).getTokenDetail(symbolStr, "", contractAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :
                        ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>?>(AppModule.provideApplication()) {
                        override fun onError(responseThrowable: ApiException) {
                            ToastUtil.show(responseThrowable.message)
                            onHttpRequestFinished.invoke()
                        }

                        override fun onSuccess(httpResult: HttpResult<TokenItemDetail>?) {
                            // Runs before the result is checked, so the caller can end its
                            // progress state even when block is never called.
                            onHttpRequestFinished.invoke()
                            if (httpResult != null && httpResult.code == 0) {
                                val tokenItemDetail: TokenItemDetail? = httpResult.data
                                if (tokenItemDetail == null || TextUtil.isEmpty(tokenItemDetail.type)) {
                                    return
                                }
                                // A wallet with a single coin can only pay in that coin. The types
                                // are compared ignoring case, and any other type shows errorTip
                                // instead of calling block.
                                if (!StoredKeyUtil.isMnemonic()) {
                                    val singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
                                    if (!tokenItemDetail.type.equals(singleWalletCoin, true)) {
                                        ToastUtil.show(errorTip)
                                        return
                                    }
                                }
                                block.invoke(tokenItemDetail, amount, to, chainId)
                            } else {
                                ToastUtil.show(httpResult?.message)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Refreshes whichever tab is shown, with a balance fetch; refreshCurrentTab below works the
     * same way.
     */
    fun refreshHome() {
        if (isAsset) {
            refreshAssetList()
        } else {
            refreshNftList()
        }
    }

    fun refreshCurrentTab() {
        if (isAsset) {
            refreshAssetList()
        } else {
            refreshNftList()
        }
    }

    /**
     * Stops all three in-flight balance fetches so that none of their callbacks runs. LiveData
     * values are left as they are.
     */
    fun releaseJob() {
        assetDisposable?.dispose()
        customCoinJob?.cancel(CancellationException("release job."))
        nftDisposable?.dispose()
    }

    /**
     * Returns the screen to its starting state for a new wallet: asset tab, no search, no chain or
     * custom-coin cache, no cached balances, and no running fetches.
     */
    fun reset() {
        totalAssetDisplay = placeholderText
        balanceCountAsset = 0
        balanceCountNFT = 0
        isAsset = true
        searchFilter = ""
        // Set to true rather than cleared, so the next header tells the UI to clear its search
        // field.
        clearFilterSearch = true
        CustomNetCacheUtil.reset()
        CustomCoinCacheUtil.reset()
        coinBalances.clear()
        customTokenBalances.clear()
        nftBalances.clear()
        // Runs last, so nothing started before the reset can write balances back into the cleared
        // lists.
        releaseJob()
    }

    /**
     * Pads on the left up to length characters, for example "abc".padStartWith(5, '0') gives
     * "00abc". A string already at least that long is returned unchanged.
     */
    private fun String.padStartWith(length: Int, paddingChar: Char): String {
        val appendString = StringBuilder()
        while (appendString.length + this.length < length) {
            appendString.append(paddingChar)
        }
        return appendString.append(this).toString()
    }

    /**
     * True for mnemonic wallets, or for a single-coin wallet whose coin is in
     * CoinConfig.EVM_COINS.
     */
    fun hasEvmOrMnemonic(): Boolean {
        return if (StoredKeyUtil.isMnemonic()) {
            true
        } else {
            val singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
            CoinConfig.EVM_COINS.any {
                singleWalletCoin == it
            }
        }
    }

    /**
     * Returns an empty string when no stored key can be loaded.
     */
    fun loadWalletName(): String {
        val storedKey = StoredKeyUtil.loadStoredKey()
        return storedKey?.name() ?: ""
    }

    fun refreshWalletName() {
        walletNameLive.value = loadWalletName()
    }

    /**
     * Handles a wallet switch only when several stored keys exist and the new wallet is a mnemonic
     * one or a single-coin wallet that has a token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        if (StoredKeyUtil.isMultiStoredKeyExist() && (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isSingleWalletHasToken())) {
            refreshing.value = true
            refreshWalletName()
            walletEnabled.value = hasEvmOrMnemonic()
            // Runs after the name and enabled flag are set and before the refresh, so the refresh
            // starts from the asset tab with empty balances and no search.
            reset()
            fetchMessageCount()
            refreshAssetList()
        }
    }

    /**
     * Rebuilds the asset list after its coins have changed and asks the backend to register the
     * wallet again. Ignored while the NFT tab is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(event: UpdateDisplayCoinsEvent) {
        if (!isAsset) return
        refreshing.value = true
        // If a chain filter is set but neither a display coin nor an added custom coin still uses
        // its coin symbol, the filter is replaced with a ChainItem of empty fields, so the list is
        // not left empty.
        if (!CustomNetCacheUtil.isEmpty(homeSelect)) {
            val noCoin =
                PersonalDisplayUtil.getPersonalDisplayTokens()
                    .find { it.type == homeSelect.coinSymbol } == null
            val noToken =
                CustomCoinCacheUtil.getCustomCoinOfAdded()
                    .find { it.type == homeSelect.coinSymbol } == null
            // Non-short-circuit and on two booleans that have already been computed, which gives
            // the same result as &&.
            if (noCoin and noToken) {
                CustomNetCacheUtil.saveHomeSelect(ChainItem("", "", ""))
            }
        }
        // Redraws at once from the caches, without requesting balances.
        refreshAssetList(false)
        // A coin turned on may have no address at the backend yet (a wallet is registered with the
        // default coins' xpubs): all of them go, and the list is fetched once they are in.
        fetchWalletId { }
    }

    /** A custom network or token added, a coin turned on in the search, the sort saved: the list shows it at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoinListChanged(event: CoinListChangedEvent) {
        // Reuses the same handling, so it is also ignored on the NFT tab.
        onUpdateDisplayCoins(UpdateDisplayCoinsEvent())
    }

    /**
     * A ClosePageEvent reloads the NFT tab only; it is ignored while the asset tab is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNFTDisplay(event: ClosePageEvent) {
        if (isAsset) return
        refreshNftList()
    }

    /**
     * Wraps a coin in a new balance row filled from the cached backend balance found with ==; any
     * missing field, or a coin with no cached balance, reads "0".
     */
    fun toCoinBalance(coin: TokenItem): CoinBalanceItem {
        val item = coinBalances.find { it.coin == coin }
        return CoinBalanceItem().apply {
            price = item?.price ?: "0"
            balance = item?.balance ?: "0"
            market = item?.market ?: "0"
            market_cap = item?.market_cap ?: "0"
            percent_change_24h = item?.percent_change_24h ?: "0"
            this.coin = coin
        }
    }

    /**
     * Pairs an NFT collection with its cached count, matched by type and address, or "0" when
     * there is none.
     */
    fun toNftBalance(coin: TokenItemNFT): NFTBalanceItem {
        val item = nftBalances.find {
            it.coin.type == coin.type && (it.coin.address == coin.address)
        }
        return NFTBalanceItem(item?.count ?: "0", coin)
    }

    /**
     * Builds items for CoinConfig.DEFAULT_DISPLAY_COINS with empty addresses, leaving out coins
     * whose config has no id.
     */
    fun getDefaultTokenItems(): List<TokenItem> {
        val itemList = CoinConfig.DEFAULT_DISPLAY_COINS.mapNotNull { createTokenItem(it, "") }
        return itemList.toMutableList()
    }

    /**
     * Returns null when the coin's config has no id. Otherwise the symbol defaults to the
     * lowercased type, for example "ETH" gives "eth", and a null address becomes an empty string.
     */
    fun createTokenItem(type: String, address: String?, symbol: String = type.lowercase()): TokenItem? {
        val coinConfig = AppModule.provideCoinConfigInfo(type)
        val coinId = coinConfig.id
        if (coinId.isNullOrEmpty()) {
            return null
        }
        return TokenItem().apply {
            this.type = type
            this.symbol = symbol
            this.name = coinConfig.fullName
            this.address = address ?: ""
        }
    }

    /**
     * Rebuilds the asset rows from the cached coin and custom-token lists, the chain filter and
     * the search, then, if refreshBalance is true, starts both balance fetches. Their success
     * callbacks call this again with false, which redraws without fetching.
     */
    fun refreshAssetList(refreshBalance: Boolean = true) {
        // The sort type is stored per wallet id and defaults to 0. Both sort steps below treat any
        // value other than 1, 2 and 3 as keeping the current order.
        val type = MMKVUtil.getInt2("${TokenUrlBuilder.getXwid()}_home_sort_type", 0)
        // Uses the saved personal list if there is one. Otherwise a mnemonic wallet gets the
        // default coins, and a single-coin wallet gets its own coin.
        val supportedDisplayCoins = if (PersonalDisplayUtil.isAlreadyInitializedPersonalDisplayTokens()) {
            PersonalDisplayUtil.getPersonalDisplayTokens()
        } else {
            if (StoredKeyUtil.isMnemonic()) {
                getDefaultTokenItems()
            } else {
                val singleWalletCoin = StoredKeyUtil.getSingleWalletCoin()
                // ONT and VET wallets also list a second item on the same chain, with a fixed
                // address and the symbol given here.
                if (singleWalletCoin == "ONT") {
                    listOfNotNull(
                        createTokenItem(singleWalletCoin, ""),
                        createTokenItem(singleWalletCoin, "ONT.0200000000000000000000000000000000000000", "ong")
                    )
                } else if (singleWalletCoin == "VET") {
                    listOfNotNull(
                        createTokenItem(singleWalletCoin, ""),
                        createTokenItem(singleWalletCoin, "VET.0x0000000000000000000000000000456e65726779", "vtho")
                    )
                } else listOfNotNull(createTokenItem(singleWalletCoin, ""))
            }
        }.filter {
            // Drops coins the app does not support.
            it.type in CoinConfig.SUPPORT_COINS
        }.apply {
            // Writes the filtered list back, so the personal display list keeps only supported
            // coins.
            PersonalDisplayUtil.savePersonalTokenItems(this)
        }
        // The chain filter compares coin type with the chain's coin symbol. An empty chain
        // selection lets every coin through.
        val personalDisplayCoins = supportedDisplayCoins.filter {
            CustomNetCacheUtil.isEmpty(homeSelect) || (it.type == homeSelect.coinSymbol)
        }.filter {
            // Uses a non-short-circuit or, so both contains checks run, with the same result as
            // ||.
            it.symbol.contains(searchFilter, true) or it.name.contains(searchFilter, true)
        }.map {
            toCoinBalance(it)
        }.sortedWith { item1, item2 ->
            when (type) {
                // Sort type 1 orders by market cap and type 3 by market, largest first, because
                // item2 is compared against item1. Other types return 0, and since sortedWith is
                // stable the input order is kept.
                1 -> BigDecimalUtil.compare(item2.market_cap, item1.market_cap)
                3 -> BigDecimalUtil.compare(item2.market, item1.market)
                else -> 0
            }
        }

        // Custom tokens are filtered by chain id instead of coin symbol. Their cached RPC balances
        // are written into these cached objects in place, or "0" when no round has returned one
        // yet.
        val customCoinOfAdded = CustomCoinCacheUtil.getCustomCoinOfAdded()
        val coinsOfAdded = customCoinOfAdded
            .filter {
                CustomNetCacheUtil.isEmpty(homeSelect) || (homeSelect.chainId == it.chainId)
            }.filter {
                it.symbol.contains(searchFilter, true) or (it.name.contains(searchFilter, true))
            }.map {
                val item = customTokenBalances.find { add -> add.type == it.type && add.address == it.address }
                it.balance = item?.balance ?: "0"
                it
            }

        // Built-in coins come before custom tokens, unless sort type 2 reorders the whole list.
        val datas = ArrayList<IRecyclerItem>()
        datas.addAll(personalDisplayCoins)
        datas.addAll(coinsOfAdded)

        // sort of display
        if (type == 2) {
            // Sorts built-in coins and custom tokens together by uppercase symbol; a coin with no
            // symbol sorts as the empty string, which comes first.
            datas.sortWith { item1, item2 ->
                var name1 = ""
                when (item1) {
                    is CoinBalanceItem -> {
                        name1 = item1.coin?.symbol?.uppercase() ?: ""
                    }
                    is TokenItemCustom -> {
                        name1 = item1.symbol.uppercase()
                    }
                }
                var name2 = ""
                when (item2) {
                    is CoinBalanceItem -> {
                        name2 = item2.coin?.symbol?.uppercase() ?: ""
                    }
                    is TokenItemCustom -> {
                        name2 = item2.symbol.uppercase()
                    }
                }
                LogUtil.d(logTag, "name1 = $name1,name2 = $name2")
                name1.compareTo(name2)
            }
        }

        // update total asset
        if (supportedDisplayCoins.isEmpty()) {
            // With no supported coins the total shows the placeholder, whatever the last response
            // said.
            totalAssetDisplay = placeholderText
        }

        //update ui.
        items.clear()
        // The header goes first, and it is built after the total update above so that it shows
        // that value.
        items.add(buildWalletHeader())
        // A search with no results gets its own empty row. When nothing matches and there is no
        // search, the plain empty row is used.
        if (datas.isEmpty() && searchFilter.isNotEmpty()) {
            items.add(WalletAssetSearchEmpty())
        } else if (datas.isNotEmpty()) {
            items.addAll(datas)
        } else {
            items.add(WalletAssetEmpty())
        }
        // Set to true on every rebuild, which tells observers that items has changed.
        loadingLive.value = true

        // Stays in the refreshing state while cached balances do not cover every coin, for example
        // 5 coins but only 3 balances.
        refreshing.value = supportedDisplayCoins.size != coinBalances.size
        if (refreshBalance) {
            // Sends every supported coin, not only the filtered rows, so balances stay complete
            // when the chain filter or search changes later.
            fetchAssetBalances(supportedDisplayCoins, type, {
                refreshAssetList(false)
            }, {
                // failure
                refreshing.value = false
            })
            // The custom fetch has no failure callback. An empty list clears its cache and returns
            // without redrawing.
            fetchCustomTokenBalances(customCoinOfAdded, {
                refreshAssetList(false)
            })
        } else {
            refreshing.value = false
        }
    }

    /**
     * Creates the wallet's missing accounts with the password on an IO thread, then registers the
     * wallet again through fetchWalletId, which calls onFinished. A null key or an error calls
     * onFinished directly.
     */
    fun addAccounts(pwd: String, onFinished: () -> Unit) {
        Observable.create<StoredKey> {
            val accountKey = StoredKeyUtil.addAccounts(pwd, StoredKeyUtil.getUncreatedAccounts())
            it.onNext(accountKey)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<StoredKey>(AppModule.provideApplication()) {

                override fun onSuccess(storedKey: StoredKey?) {
                    if (storedKey == null) {
                        onFinished.invoke()
                        return
                    }
                    fetchWalletId(onFinished)
                }

                override fun onError(e: Throwable) {
                    onFinished.invoke()
                    ToastUtil.show(e.message)
                }
            })
    }

    /**
     * Stores the filter and rebuilds the current tab with a fresh balance fetch.
     */
    fun applySearchFilter(filter: String) {
        searchFilter = filter
        if (isAsset) {
            refreshAssetList()
        } else {
            refreshNftList()
        }
    }

    /**
     * Queries each custom token's balance straight from its RPC endpoint in parallel, writes the
     * results into the given items, and calls success once all have finished. An empty list clears
     * the cache and does not call success.
     */
    fun fetchCustomTokenBalances(
        customCoinsAdded: List<TokenItemCustom>, success: () -> Unit
    ) {
        // Cancelling the previous round first keeps an older round from calling success after a
        // newer one has started.
        customCoinJob?.cancel(CancellationException("new job arrive."))
        if (customCoinsAdded.isEmpty()) {
            customTokenBalances.clear()
            return
        }
        // Runs in viewModelScope, so clearing the ViewModel also cancels the round.
        customCoinJob = viewModelScope.launch {
            val balanceCalls = ArrayList<Deferred<String>>()
            customCoinsAdded.forEach {
                val rpc = it.rpc
                if (rpc.isEmpty()) {
                    // An already-completed "0" keeps balanceCalls in the same order as
                    // customCoinsAdded, which the index-based write-back below needs.
                    balanceCalls.add(CompletableDeferred("0"))
                    return@forEach
                }
                val jsonObject: JsonObject
                // A token gets an eth_call to its contract; a native coin gets eth_getBalance for
                // the wallet's ETH address.
                if (CoinUtil.isToken(it)) {
                    jsonObject = JsonObject()
                    jsonObject.addProperty("jsonrpc", "2.0")
                    jsonObject.addProperty("method", "eth_call")
                    jsonObject.addProperty("id", 1)
                    val address = StoredKeyUtil.getReceiptAddressByCoin("ETH").lowercase()
                    // The call data is the fixed hex prefix followed by the lowercased address
                    // without "0x", left-padded with zeros to 64 hex characters. A 40-character
                    // address gets 24 leading zeros.
                    val abc =
                        "0x70a08231" + address.replace("0x", "").padStartWith(64, '0')
                    val params = JsonArray()
                    val paramsItem = JsonObject()
                    paramsItem.addProperty("to", it.address)
                    paramsItem.addProperty("data", abc)
                    params.add(paramsItem)
                    params.add("latest")
                    jsonObject.add("params", params)
                } else {
                    jsonObject = JsonObject()
                    jsonObject.addProperty("jsonrpc", "2.0")
                    jsonObject.addProperty("method", "eth_getBalance")
                    jsonObject.addProperty("id", 1)
                    val address = StoredKeyUtil.getReceiptAddressByCoin("ETH")
                    val params = JsonArray()
                    params.add(address)
                    params.add("latest")
                    jsonObject.add("params", params)
                }
                LogUtil.d(logTag, "${it.type}.${it.address}->balance-> start")
                // SupervisorJob() becomes the parent here, so a failing call does not cancel the
                // launch or the other calls. Each call runs its blocking HTTP request on
                // Dispatchers.IO.
                val balanceCall = async(SupervisorJob() + Dispatchers.IO) {
                    try {
                        // Any failure, non-success status, non-JSON body, JSON-RPC error or
                        // missing result gives "0" instead of an exception.
                        val response = OkhttpUtil.httpClient
                            .newCall(
                                OkhttpUtil.getRequest(
                                    jsonObject, rpc
                                )
                            ).execute()
                        response.use { _ ->
                        if (response.isSuccessful && (response.body != null)) {
                            val result = response.body!!.string()
                            LogUtil.d(logTag, "${it.type}.${it.address}->balance= $result")
                            if (!OkhttpUtil.isJSON(result)) {
                                return@async "0"
                            }
                            val asJsonObject = Gson().fromJson(result, JsonObject::class.java)
                            val error = asJsonObject["error"]?.asJsonObject
                            if (error != null) {
                                return@async "0"
                            }
                            val balanceResult = asJsonObject["result"]?.asString
                            if (!balanceResult.isNullOrEmpty()) {
                                // A bare "0x" result has no digits and counts as zero.
                                if ("0x" == balanceResult) {
                                    return@async "0"
                                }
                                // Converts the hex result to a decimal string, for example "0x1f4"
                                // gives "500", before scaling by decimals.
                                val parseCoin2Decimal =
                                    Numeric.hexToBigInteger(balanceResult).toString()
                                val coinConfigInfo = AppModule.provideCoinConfigInfo("ETH")
                                var decimals = coinConfigInfo.decimals
                                // Tokens use their own decimals; an empty value falls back to the
                                // ETH config decimals.
                                if (CoinUtil.isToken(it)) {
                                    decimals = it.decimals.ifEmpty {
                                        decimals.toString()
                                    }.toInt()
                                }
                                val balanceFinal = BigDecimalUtil.parseCoin2Decimal(
                                    parseCoin2Decimal, decimals
                                )
                                return@async balanceFinal
                            }
                        }
                        }
                        "0"
                    } catch (e: Throwable) {
                        printStackTraceIfDebug(e)
                        "0"
                    }
                }
                balanceCalls.add(balanceCall)
            }
            try {
                // awaitAll returns results in input order, so index i belongs to item i.
                val balances = balanceCalls.awaitAll()
                customCoinsAdded.forEachIndexed { index, item ->
                    item.balance = balances[index]
                }
                // The cache is replaced only when every call has finished, so a cancelled round
                // leaves the old balances in place.
                customTokenBalances.clear()
                customTokenBalances.addAll(customCoinsAdded)
                success.invoke()
            } catch (e: Throwable) {
                // Cancellation by a newer round or by releaseJob is only logged; any other error
                // is shown as a toast.
                if (e is CancellationException) {
                    printStackTraceIfDebug(e)
                } else {
                    ToastUtil.show(e.message)
                }
            }
        }
    }

    /**
     * Rebuilds the NFT rows from the cached collection list, with the same chain filter, search
     * and fetch-then-redraw flow as refreshAssetList.
     */
    fun refreshNftList(refreshBalance: Boolean = true) {
        // The NFT sort type is stored under its own key for each wallet id, and defaults to 0.
        val type = MMKVUtil.getInt2("${TokenUrlBuilder.getXwid()}_home_nft_sort_type", 0)
        // Removes unsupported collections from the cache as well as from this list.
        val supportedNFTTokenItems = CollectionNFTUtil.getCollectionNFTList().filter {
            it.type in CoinConfig.SUPPORT_COINS
        }.apply {
            CollectionNFTUtil.saveCollectionNFTList(this)
        }
        val filteredNFTTokenItems = supportedNFTTokenItems.filter {
            CustomNetCacheUtil.isEmpty(homeSelect) || (it.type == homeSelect.coinSymbol)
        }.filter {
            it.symbol.contains(searchFilter, true) or it.name.contains(searchFilter, true)
        }.map {
            // Every cached collection must be a TokenItemNFT, or this cast throws.
            toNftBalance(it as TokenItemNFT)
        }.sortedWith { item1, item2 ->
            if (item1 != null && item2 != null) {
                when (type) {
                    2 -> item1.coin.symbol.uppercase().compareTo(item2.coin.symbol.uppercase())
                    4 -> BigDecimalUtil.compare(item2.count, item1.count)
                    else -> 0
                }
            } else {
                0
            }
        }
        //update ui.
        items.clear()
        items.add(buildNftWalletHeader())
        // An empty result shows one row that carries the search and chain, and a non-empty list
        // ends with a bottom row.
        if (filteredNFTTokenItems.isEmpty()) {
            items.add(
                NftAssetItem(
                    searchFilter, homeSelect
                )
            )
        } else {
            items.addAll(filteredNFTTokenItems)
            items.add(WalletNFTBottom())
        }
        loadingLive.value = true
        // Stays in the refreshing state while the number of cached counts differs from the number
        // of collections.
        refreshing.value = supportedNFTTokenItems.size != nftBalances.size
        if (refreshBalance) {
            fetchNftBalances(supportedNFTTokenItems, {
                refreshNftList(false)
            }, {
                //failure
                refreshing.value = false
            })
        } else {
            refreshing.value = false
        }
    }

    /**
     * NFT display changes reload only the NFT tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNFTDisplay(event: NftDisplayEvent) {
        if (isAsset) return
        refreshNftList()
    }

    /**
     * Unregisters from EventBus so that a cleared ViewModel no longer receives events.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This block comes after all the property initializers, so every field is set before the first
     * event can arrive.
     */
    init {
        EventBus.getDefault().register(this)
    }

}
