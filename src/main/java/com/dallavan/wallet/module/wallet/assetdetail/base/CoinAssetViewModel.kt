/*
 * Backs an asset-detail screen for one token by fetching its chart, balance, transactions, account
 * info, chain status, exchange support, pending-transaction state and a Polkadot hint. Results
 * reach the screen either as LiveData fields or as callbacks passed in by the caller. Each request
 * gets its service from ServiceLocator, runs on the io scheduler and is observed on the main
 * thread through an HttpObserver. Its onSuccess acts on the data only when the result code is 0.
 * checkTransfer is synchronous and reads balance and account-info JSON the caller already holds,
 * typically earlier values of balanceData and accountInfo, to decide whether a transfer may start.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.cmc.CMCChartData
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.dallavan.wallet.model.response.transaction.ChainStatusData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotReplayResp
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.CardanoApi
import com.walletconnect.NetworkBoundResource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.TokenTransactionItem
import com.walletconnect.WalletApi2
import java.lang.reflect.Type
import java.util.Locale

/**
 * Holds no token of its own, so every request method takes the token from the caller and only
 * writes shared results into the fields below.
 */
class CoinAssetViewModel : ViewModel() {
    /**
     * Guards checkPendingTx against overlapping calls. It is set before the request starts and
     * cleared in both onError and onSuccess, so a request that never completes leaves it true and
     * blocks later checks.
     */
    var isRequesting = false

    /**
     * Starts as null, meaning no result yet. true means the address request failed or returned a
     * non-zero code, and false means balanceData was filled.
     */
    val loading: MutableLiveData<Boolean?> = MutableLiveData(null)
    /**
     * Set only when a chart request returns code 0 with non-null data; failures keep the last
     * chart.
     */
    val chartData: MutableLiveData<CMCChartData> = MutableLiveData()
    /**
     * Starts as "day" and is rewritten only inside a chart request's success path, so it tracks
     * the last period that returned code 0, not the last one requested.
     */
    var period: String = "day"
    /**
     * Written only by requestBalance, and only with non-null data on code 0; loading is set to
     * false right after.
     */
    val balanceData: MutableLiveData<JsonObject> = MutableLiveData()
    /**
     * Never written when SystemConfigUtil.isChina() is true or the token is null, so observers
     * then get no value at all.
     */
    val supportExchange: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Each successful page replaces the value rather than appending to the previous page.
     */
    val transactions: MutableLiveData<BasePageData<JsonObject>> = MutableLiveData()
    val pendingTransactions: MutableLiveData<BasePageData<JsonObject>> = MutableLiveData()
    /**
     * Written only by requestAccountInfo; tokens without an account-info URL leave it unset.
     */
    val accountInfo: MutableLiveData<JsonObject> = MutableLiveData()
    /**
     * Receives only non-null data from code-0 responses of requestChainStatus.
     */
    val chainStatus: MutableLiveData<ChainStatusData> = MutableLiveData()
    /**
     * Receives only non-null data from code-0 responses of checkPolkadotReplay.
     */
    val polkadotReplay: MutableLiveData<PolkadotReplayResp> = MutableLiveData()

    /**
     * Runs one check per chain and calls block(1) when the check passes or the chain has none.
     * Tokens for which CoinUtil.isSupportAcc is true get block(2) without any check. The branches
     * are tested top-down, so a token matching an earlier predicate never reaches a later one. For
     * DOT/KSM, XLM, ALGO, XTZ and NEAR, a null JSON returns silently with neither a toast nor a
     * block call.
     */
    fun checkTransfer(
        context: Context,
        mTokenItem: TokenItem?,
        mBalanceJson: JsonObject?,
        mAccountInfoJson: JsonObject?,
        block: (v: Int) -> Unit
    ) {
        // DOT and KSM share the balance JSON "active" flag as their activation test.
        if (CoinUtil.isDOT(mTokenItem) || CoinUtil.isKSM(mTokenItem)) {
            if (mBalanceJson == null) {
                return
            }
            val active = mBalanceJson.get("active")
            // A missing "active" field counts as inactive and shows the toast.
            if (!(active != null && active.asBoolean)) {
                ToastUtil.show(context.getString(R.string.balance_check_active))
                return
            }
        } else if (CoinUtil.isXRP(mTokenItem)) {
            // Unlike the other branches, a null balance JSON is not skipped here: it falls back to
            // "0", fails the greater-than-zero test and shows the toast. Any reserved value such
            // as "10" passes.
            val balance: String = mBalanceJson?.get("reserved")?.asString ?: "0"
            if (BigDecimalUtil.compareWithZero(balance) <= 0) {
                ToastUtil.show(context.getString(R.string.balance_check_active))
                return
            }
        } else if (CoinUtil.isXLM(mTokenItem)) {
            if (mBalanceJson == null) {
                return
            }
            val active = mBalanceJson["is_active"]?.asBoolean ?: false
            if (!active) {
                ToastUtil.show(context.getString(R.string.balance_check_active))
                return
            }
        } else if (CoinUtil.isXTZ(mTokenItem)) {
            // XTZ reads activation from the account-info JSON, not the balance JSON.
            if (mAccountInfoJson == null) {
                return
            }
            val active = mAccountInfoJson["active"]?.asBoolean ?: false
            if (!active) {
                ToastUtil.show(context.getString(R.string.balance_check_active))
                return
            }
        } else if (CoinUtil.isALGO(mTokenItem)) {
            if (mBalanceJson == null) {
                return
            }
            // A missing reserve becomes "0" and a missing base_reserve becomes "0.1". With both
            // fields absent, the reserve is compared as below the base and the toast is shown.
            val reserve = mBalanceJson["reserve"]?.asString ?: "0"
            val baseReserve = mBalanceJson["base_reserve"]?.asString ?: "0.1"
            if (BigDecimalUtil.compare(reserve, baseReserve) < 0) {
                ToastUtil.show(context.getString(R.string.balance_check_active))
                return
            }
            // Checked only after the reserve test passes; a rekeyed account is refused even with
            // enough reserve.
            if (mBalanceJson["rekey"]?.asBoolean == true) {
                ToastUtil.show(context.getString(R.string.try_coin_warning))
                return
            }
        } else if (CoinUtil.isSupportAcc(mTokenItem)) {
            // Returns 2 instead of falling through to block(1), so the caller can route these
            // tokens differently.
            block(2)
            return
        } else if (CoinUtil.isNEAR(mTokenItem)) {
            if (mAccountInfoJson == null) {
                return
            }
            // Only the exact string "FunctionCall" blocks the transfer. A missing field becomes
            // "", which passes.
            val permission = mAccountInfoJson["permission"]?.asString ?: ""
            if (permission == "FunctionCall") {
                AppLogger.showToast(this, context.getString(R.string.try_coin_warning2))
                return
            }
        }
        block(1)
    }

    /**
     * Errors are only logged, with no toast. A non-zero code or null data leaves chainStatus
     * unchanged.
     */
    fun requestChainStatus(mTokenItem: TokenItem?) {
        if (mTokenItem == null) {
            return
        }
        ServiceLocator.createService(CardanoApi::class.java)
            .getChainStatus(mTokenItem.type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<ChainStatusData>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.logError(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<ChainStatusData>) {
                    if (result.code == 0) {
                        chainStatus.value = result.data ?: return
                    }
                }

            })
    }

    /**
     * The period argument is recorded in the period field only on success.
     */
    fun requestChartData(tokenItem: TokenItem, period: String) {
        ServiceLocator.createService(WalletApi2::class.java)
            .getCmcCharts(UnitUtil.legalUnit(), tokenItem.type, tokenItem.address, period)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<CMCChartData>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<CMCChartData>) {
                    if (result.code == 0) {
                        // Assigned before the null check on data, so a code-0 response with null
                        // data updates period while chartData keeps the old chart.
                        this@CoinAssetViewModel.period = period
                        chartData.value = result.data ?: return
                    } else {
                        AppLogger.showToast(this, result.message)
                    }
                }
            })
    }

    /**
     * Hands the balance string to block only for code 0 with a non-null balance. A non-zero code
     * is dropped without a toast or log. The type is lowercased with Locale.ROOT so the path does
     * not depend on the device language.
     */
    fun getMainCoinBalance(mTokenItem: TokenItem, block: (v: String) -> Unit) {
        ServiceLocator.createService(CardanoApi::class.java)
            .getBalance(mTokenItem.type.lowercase(Locale.ROOT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<CoinBalance>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.logError(this, "error fetchETHBalance: ${responseThrowable?.message}")
                    AppLogger.showToast(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<CoinBalance>) {
                    if (result.code == 0) {
                        block(result.data?.balance ?: return)
                    }
                }
            })
    }

    /**
     * Passes only the "fast" field of the gas info to block. A null data object or field, or a
     * non-zero code, means block is never called.
     */
    fun getGasPrice(mTokenItem: TokenItem, block: (v: String) -> Unit) {
        ServiceLocator.createService(CardanoApi::class.java)
            .getEthGasV2(mTokenItem.type.lowercase(Locale.ROOT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<EthGasInfoV2>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.logError(this, "error fetchGasInfo: ${responseThrowable?.message}")
                    AppLogger.showToast(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<EthGasInfoV2>) {
                    if (result.code == 0) {
                        block(result.data?.fast ?: return)
                    }
                }
            })
    }

    /**
     * A null token returns before isRequesting is touched, so it does not block later calls. The
     * flag is set before subscribing so that a second call arriving before the response is
     * dropped.
     */
    fun checkPendingTx(tokenItem: TokenItem?, block: (v: JsonObject) -> Unit) {
        if (tokenItem == null) return
        if (isRequesting) return
        isRequesting = true

        ServiceLocator.createService(CardanoApi::class.java)
            .getPendingCheck(tokenItem.type.lowercase(Locale.ROOT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<JsonObject>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.logError(this, responseThrowable?.message)
                    AppLogger.showToast(this, responseThrowable?.message)
                    isRequesting = false
                }

                override fun onSuccess(t: HttpResult<JsonObject>) {
                    // Block runs only for code 0 with non-null data. A non-zero code is logged but
                    // not shown to the user.
                    if (t.code == 0) {
                        val data = t.data
                        if (data != null) {
                            block(data)
                        }
                    } else {
                        AppLogger.logError(this, t.message)
                    }
                    // Cleared after block returns, so a call made from inside block is still
                    // rejected as overlapping.
                    isRequesting = false
                }
            })
    }

    fun requestAccountInfo(mTokenItem: TokenItem?) {
        if (mTokenItem == null) return
        val url = TokenUrlBuilder.getAccountInfoUrl(mTokenItem)
        // Some tokens have no account-info URL. For those, the request is skipped entirely and
        // accountInfo keeps its value.
        if (AppLogger.isEmpty(url)) {
            return
        }
        // The anonymous NetworkBoundResource supplies the network call and the Gson type used for
        // the response. asObservable turns it into the stream subscribed below.
        object : NetworkBoundResource<HttpResult<JsonObject>>() {
            override fun createCall(): Observable<HttpResult<JsonObject>> {
                return ServiceLocator.createService(CardanoApi::class.java).getJson(url)
            }

            override fun getType(): Type {
                // The anonymous TypeToken subclass keeps the full generic type
                // HttpResult<JsonObject> at runtime, which a plain class literal would lose.
                return object : TypeToken<HttpResult<JsonObject?>?>() {}.type
            }

        }.asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<JsonObject>>(AppModule.provideApplication()) {
                // Shows only a toast; accountInfo keeps its previous value.
                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(t: HttpResult<JsonObject>) {
                    if (t.code == 0) {
                        accountInfo.value = t.data ?: return
                    } else {
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    /**
     * The URL comes from TokenUrlBuilder.getBalanceUrl, and btcAddressType is passed straight to
     * the balance call, so it may be null. callback.finish runs once on both error and success.
     */
    fun requestBalance(tokenItem: TokenItem?, callback: HttpCallback, btcAddressType: String?) {
        if (tokenItem == null) return
        object : NetworkBoundResource<HttpResult<JsonObject>>() {
            override fun createCall(): Observable<HttpResult<JsonObject>> {
                return ServiceLocator.createService(CardanoApi::class.java)
                    .balance(TokenUrlBuilder.getBalanceUrl(tokenItem), btcAddressType)
            }

            override fun getType(): Type {
                return object : TypeToken<HttpResult<JsonObject?>?>() {}.type
            }

        }.asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<JsonObject>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                    // Error and non-zero code both set loading to true, so the screen sees the
                    // same failure state either way.
                    loading.value = true
                    callback.finish()
                }

                override fun onSuccess(result: HttpResult<JsonObject>) {
                    // Called before the result is inspected, so the caller's finish runs even when
                    // the body is then rejected.
                    callback.finish()
                    if (result.code == 0) {
                        // A code-0 response with null data returns here, so loading keeps whatever
                        // value it had, possibly still null.
                        balanceData.value = result.data ?: return
                        loading.value = false
                    } else {
                        ToastUtil.show(result.message)
                        loading.value = true
                    }
                }
            })
    }

    /**
     * Asks the token-detail endpoint by name, type and address and publishes only its
     * support_exchange flag.
     */
    fun requestSupportExchange(mTokenItem: TokenItem?) {
        if (SystemConfigUtil.isChina() || mTokenItem == null) {
            return
        }
        object : NetworkBoundResource<HttpResult<TokenItemDetail>>() {
            override fun createCall(): Observable<HttpResult<TokenItemDetail>> {
                return ServiceLocator.createService(WalletApi2::class.java).getTokenDetail(
                    mTokenItem.name, mTokenItem.type, mTokenItem.address
                )
            }

            override fun getType(): Type {
                return object : TypeToken<HttpResult<TokenItemDetail?>?>() {}.type
            }

        }.asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<TokenItemDetail>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<TokenItemDetail>) {
                    if (result.code == 0) {
                        val tokenItemDetail = result.data
                        // A null detail or a null flag returns without writing, so observers keep
                        // the earlier answer.
                        supportExchange.value = tokenItemDetail?.support_exchange ?: return
                    } else {
                        AppLogger.showToast(this, result.message)
                    }
                }

            })
    }

    /**
     * Wraps each JSON into TokenTransactionItem and marks sameDay by comparing its "time" with the
     * previous entry's. The first item is never compared, and a missing time counts as 0. With
     * times t0 and t1 on one day, only the item at index 1 gets sameDay true.
     */
    fun convertTransactionItems(list: List<JsonObject>, tokenItem: TokenItem?): List<TokenTransactionItem> {
        val transactionItemList = ArrayList<TokenTransactionItem>()
        for (i in list.indices) {
            val item = TokenTransactionItem().apply {
                json = list[i]
            }
            if (i > 0) {
                val time = list[i]["time"]?.asLong ?: 0
                val prevTime = list[i - 1]["time"]?.asLong ?: 0
                item.sameDay = TimeUtil.isSameDay(time, prevTime)
            }
            item.tokenItem = tokenItem
            transactionItemList.add(item)
        }
        return transactionItemList
    }

    /**
     * Requests one page of 20 items. The filter's type, status, time range and gte go into the
     * query, and the URL depends on mKDAChainId. useCache is returned from shouldUseCache to the
     * resource, which decides whether cached data may be used.
     */
    fun requestTransactions(
        useCache: Boolean,
        mTokenItem: TokenItem?,
        mKDAChainId: Int,
        filterData: FilterData,
        page: Int,
        btcAddressType: String?,
        callback: HttpCallback
    ) {
        if (mTokenItem == null) {
            return
        }
        object : NetworkBoundResource<HttpResult<BasePageData<JsonObject>>>() {
            override fun createCall(): Observable<HttpResult<BasePageData<JsonObject>>> {
                return ServiceLocator.createService(WalletApi2::class.java)
                    .transactions(
                        TokenUrlBuilder.getTransactionsUrl(mTokenItem, mKDAChainId),
                        filterData.type,
                        filterData.status,
                        filterData.beginTime,
                        filterData.endTime,
                        filterData.gte,
                        page,
                        20,
                        btcAddressType
                    )
            }

            override fun shouldUseCache(): Boolean {
                return useCache
            }

            override fun getType(): Type {
                return object : TypeToken<HttpResult<BasePageData<JsonObject>?>?>() {}.type
            }
        }.asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<BasePageData<JsonObject>>>(AppModule.provideApplication()) {
                // Only the failure path calls back to the caller here; errors show no toast.
                override fun onError(responseThrowable: ApiException) {
                    callback.error()
                }

                override fun onSuccess(result: HttpResult<BasePageData<JsonObject>>) {
                    if (result.code == 0) {
                        val pageData = result.data
                        if (pageData != null) {
                            transactions.value = pageData
                        }
                    }
                }
            })
    }

    /**
     * The type is lowercased with Locale.ROOT, as in the other per-chain requests. Network errors
     * and non-zero codes show a toast, while null data on code 0 is ignored without one.
     */
    fun checkPolkadotReplay(mTokenItem: TokenItem?) {
        if (mTokenItem == null) {
            return
        }
        ServiceLocator.createService(CardanoApi::class.java)
            .getPolkadotHint(mTokenItem.type.lowercase(Locale.ROOT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<HttpResult<PolkadotReplayResp>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<PolkadotReplayResp>) {
                    if (t.code == 0) {
                        polkadotReplay.value = t.data ?: return
                    } else {
                        ToastUtil.show(t.message)
                    }
                }
            })
    }
}
