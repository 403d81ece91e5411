/*
 * Holds the state of a single token's home screen. Each load method sends a request on the io
 * scheduler, takes the reply on the main thread and publishes the result through a
 * MutableLiveData. `loadAccountInfo` and `loadAccountDetail` record `requestToken` before they
 * send, so a late reply for another token is dropped. `checkAccountActive` and
 * `checkReplayThenRun` read `accountInfo`. That field is filled only by a successful
 * `loadAccountInfo`, so those checks see null until one has finished.
 */
package com.dallavan.wallet.module.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.message.MessageCount
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.dallavan.wallet.model.response.transaction.ChainStatusData
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotReplayResp
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CardanoApi
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.TokenTransactionItem
import com.walletconnect.WalletApi2
import java.util.Locale

class SingleNoTokenViewModel : ViewModel() {
    /**
     * This is written only by `AccountInfoCallback`. It is read by the XRP, XLM and ALGO checks
     * and by `checkReplayThenRun`.
     */
    var accountInfo: JsonObject? = null
    // The token of the latest account request; an answer for an earlier wallet's token is dropped.
    var requestToken: TokenItem? = null
    val chainStatusLiveData = MutableLiveData<ChainStatusData>()
    val accountInfoLiveData = MutableLiveData<JsonObject?>()
    val pageLiveData = MutableLiveData<BasePageData<JsonObject>>()
    val messageCountLiveData = MutableLiveData<MessageCount>()
    val detailLiveData = MutableLiveData<JsonObject?>()
    val replayLiveData = MutableLiveData<PolkadotReplayResp>()

    /**
     * Wraps each JSON row in a `TokenTransactionItem` and keeps the input order. Each item is
     * flagged as on the same day as the row before it, by comparing the two `time` values; a
     * missing `time` counts as 0. For example, two rows with times on the same day give the second
     * item `sameDay` true.
     */
    fun buildItems(items: List<JsonObject>, mTokenItem: TokenItem?): List<TokenTransactionItem> {
        val itemList: MutableList<TokenTransactionItem> = ArrayList()
        for (i in items.indices) {
            val transactionItem = TokenTransactionItem()
            transactionItem.setData(items[i])
            // Index 0 has no row before it, so its same-day flag keeps the item's default.
            if (i > 0) {
                transactionItem.setSameDay(
                    TimeUtil.isSameDay(
                        items[i]["time"]?.asLong ?: 0L,
                        items[i - 1]["time"]?.asLong ?: 0L
                    )
                )
            }
            transactionItem.setToken(mTokenItem)
            itemList.add(transactionItem)
        }
        return itemList
    }

    // Returns false (showing a hint where needed) when the account cannot send yet.
    fun checkAccountActive(context: Context, mTokenItem: TokenItem?, mAccountInfoJson: JsonObject?): Boolean {
        // XRP reads `reserved` from this model's `accountInfo`, not from the passed JSON. A
        // missing field counts as "0", which shows the inactive hint and returns false; any
        // positive value falls through to true.
        if (CoinUtil.isXRP(mTokenItem)) {
            val reserve = accountInfo?.get("reserved")?.asString ?: "0"
            if (BigDecimalUtil.compareWithZero(reserve) <= 0) {
                ToastUtil.show(context.getString(R.string.account_inactive))
                return false
            }
        } else if (CoinUtil.isXLM(mTokenItem)) {
            // With no account data yet, XLM returns false without a hint.
            if (accountInfo == null) return false
            val isActive = accountInfo?.get("is_active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtil.show(context.getString(R.string.account_inactive))
                return false
            }
            return true
        } else if (CoinUtil.isXTZ(mTokenItem)) {
            // XTZ and NEAR use the passed `mAccountInfoJson` instead of `accountInfo`.
            if (mAccountInfoJson == null) return false
            val active = mAccountInfoJson.get("active")?.asBoolean ?: false
            if (!active) {
                ToastUtil.show(context.getString(R.string.account_inactive))
                return false
            }
        } else if (CoinUtil.isALGO(mTokenItem)) {
            if (accountInfo == null) return false
            val reserve = accountInfo?.get("reserve")?.asString ?: "0"
            // If the fields are missing, reserve counts as "0" and base reserve as "0.1". So "0"
            // against "0.1" compares below and is inactive, while a reserve of exactly "0.1"
            // passes on to the rekey check.
            val baseReserve = accountInfo?.get("base_reserve")?.asString ?: "0.1"
            if (BigDecimalUtil.compare(reserve, baseReserve) < 0) {
                ToastUtil.show(context.getString(R.string.account_inactive))
                return false
            }
            // A rekeyed ALGO account is blocked from sending even when its reserve is enough.
            if (accountInfo?.get("rekey")?.asBoolean == true) {
                ToastUtil.show(context.getString(R.string.rekey_disable_send_tip))
                return false
            }
        } else if (CoinUtil.isNEAR(mTokenItem)) {
            if (mAccountInfoJson == null) return false
            val permission = mAccountInfoJson.get("permission")?.asString ?: ""
            // Only the "FunctionCall" permission blocks NEAR, and it is logged rather than shown.
            // A missing permission reads as "" and passes.
            if (permission == "FunctionCall") {
                AppLogger.warn(this, context.getString(R.string.function_call_key_not_support))
                return false
            }
        }
        // Coins with no branch here, and accounts that pass their branch, can send.
        return true
    }

    fun loadChainStatus(mTokenItem: TokenItem?) {
        // A null token sends no request.
        if (mTokenItem == null) return
        ServiceLocator.createService(CardanoApi::class.java).getChainStatus(mTokenItem.type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : HttpObserver<HttpResult<ChainStatusData>>(AppModule.provideApplication()) {
                    // Errors are only logged, and a non-zero code is ignored, so
                    // `chainStatusLiveData` keeps its earlier value in both cases.
                    override fun onError(e: ApiException?) {
                        AppLogger.error(this, e?.message)
                    }

                    override fun onSuccess(chainStatusHttpResult: HttpResult<ChainStatusData>) {
                        if (chainStatusHttpResult.code == 0) {
                            chainStatusLiveData.value = chainStatusHttpResult.data
                        }
                    }
                }
            )
    }

    fun loadAccountDetail(mTokenItem: TokenItem?, block: (() -> Unit)) {
        val url = TokenUrlBuilder.getAccountInfoUrl(mTokenItem)
        // An empty URL returns before `requestToken` changes, so an earlier request's reply is
        // still accepted.
        if (url.isEmpty()) return
        // `requestToken` is shared with `loadAccountInfo`. Whichever of the two runs later decides
        // which token's replies are kept, and the match is by object identity.
        requestToken = mTokenItem
        ServiceLocator.createService(CardanoApi::class.java).getJson(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : HttpObserver<HttpResult<JsonObject>?>(
                    AppModule.provideApplication()
                ) {
                    override fun onError(e: ApiException?) {
                        ToastUtil.show(e?.message)
                    }

                    override fun onSuccess(httpResult: HttpResult<JsonObject>?) {
                        if (httpResult == null || mTokenItem !== requestToken) return
                        if (httpResult.code == 0) {
                            detailLiveData.value = httpResult.data
                            // `block` runs only for a current, successful reply, and after
                            // `detailLiveData` already holds it.
                            block()
                        } else {
                            ToastUtil.show(httpResult.message)
                        }
                    }
                }
            )
    }

    fun loadAccountInfo(mTokenItem: TokenItem?, callback: HttpCallback) {
        // Unlike `loadAccountDetail`, this method has no empty-URL guard, and it always replaces
        // `requestToken`.
        requestToken = mTokenItem
        ServiceLocator.createService(CardanoApi::class.java).getJsonByUrl(TokenUrlBuilder.getBalanceUrl(mTokenItem))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AccountInfoCallback(callback, this, AppModule.provideApplication(), mTokenItem))
    }

    fun loadTransactionPage(callback: HttpCallback,
                            mTokenItem: TokenItem?,
                            mKDAChainId: Int,
                            filterData: FilterData,
                            page: Int) {
        // Pages hold 20 rows. The filter fields and the page number go through unchanged, and the
        // result is handled by `TransactionPageCallback`.
        ServiceLocator.createService(WalletApi2::class.java).transactions(
            TokenUrlBuilder.getTransactionsUrl(mTokenItem, mKDAChainId),
            filterData.type, filterData.status, filterData.beginTime, filterData.endTime,
            filterData.gte, page, 20
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TransactionPageCallback(callback, this, AppModule.provideApplication()))
    }

    fun loadMessageCount() {
        ServiceLocator.createService(WalletApi2::class.java).getUnreadMessageCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : HttpObserver<HttpResult<MessageCount>>(AppModule.provideApplication()) {
                    // The reply has no staleness check. A successful reply with null data leaves
                    // the previous count in place.
                    override fun onError(e: ApiException) {
                        ToastUtil.show(e.message)
                    }

                    override fun onSuccess(httpResult: HttpResult<MessageCount>) {
                        if (httpResult.code == 0) {
                            httpResult.data?.let {
                                messageCountLiveData.value = it
                            }
                        } else {
                            ToastUtil.show(httpResult.message)
                        }
                    }
                }
            )
    }

    /**
     * This is true only when several stored keys exist, the current one is not a mnemonic, and the
     * single wallet holds no token. It is recomputed on every read.
     */
    val isSingleWalletWithoutToken: Boolean
        get() = (StoredKeyUtil.isMultiStoredKeyExist()
                && !StoredKeyUtil.isMnemonic() && !StoredKeyUtil.isSingleWalletHasToken())

    fun checkReplayThenRun(mTokenItem: TokenItem?, block: () -> Unit) {
        // If `accountInfo` is null or has no `active` field, `block` runs at once and no hint is
        // asked for.
        val active = accountInfo?.get("active")?.asBoolean ?: run {
            block()
            return
        }
        // An active account, or a null token, runs `block` directly. Only an inactive account asks
        // the server whether to show a hint first.
        if (!active && mTokenItem != null) {
            ServiceLocator.createService(CardanoApi::class.java).getPolkadotHint(mTokenItem.type.lowercase(Locale.ROOT))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : HttpObserver<HttpResult<PolkadotReplayResp>>(AppModule.provideApplication()) {
                        override fun onError(e: ApiException?) {
                            ToastUtil.show(e?.message)
                        }

                        override fun onSuccess(httpResult: HttpResult<PolkadotReplayResp>) {
                            if (httpResult.code == 0) {
                                // When the hint flag is set, the reply goes to `replayLiveData`
                                // for the screen and `block` is not run. An error or a non-zero
                                // code also skips `block`, showing only a toast.
                                if (httpResult.data.hint) {
                                    replayLiveData.value = httpResult.data
                                } else {
                                    block()
                                }
                            } else {
                                ToastUtil.show(httpResult.message)
                            }
                        }
                    }
                )
        } else {
            block()
        }
    }
}
