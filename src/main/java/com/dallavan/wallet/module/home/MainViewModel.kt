/*
 * Home-screen view model that keeps exchange rates and server time fresh, loads app config and
 * help links from the wallet API, and handles wallet switching, payment-URI token lookups and
 * WalletConnect session restore. Network calls run on the IO scheduler, and most results come back
 * on the main thread. There they are written to MMKV, SystemConfigUtil or AppModule and announced
 * over EventBus. The rate poll lives in refreshTimer, while the time sync and config requests live
 * in disposables, and onCleared disposes both. Calling startRatePolling again replaces its timer,
 * but each startServerTimeSync call adds another timer.
 */
package com.dallavan.wallet.module.home

import org.greenrobot.eventbus.EventBus
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.report.DeviceInfo
import com.dallavan.wallet.model.report.ReportBody
import com.dallavan.wallet.model.response.Articles
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.AppLogger
import com.walletconnect.FloatingDataManager
import io.reactivex.schedulers.Schedulers
import com.walletconnect.SwitchWalletEvent
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletUpdatedEvent
import com.walletconnect.ServiceLocator
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class MainViewModel : ViewModel() {

    /**
     * Holds the single rate-polling subscription, kept apart from disposables so that a restart
     * can dispose just this one and replace it.
     */
    private var refreshTimer: Disposable? = null
    /**
     * Collects the server-time timers and config requests so that onCleared can dispose them
     * together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Builds the coin list once, at call time. It starts with the SUPPORT_COINS entries, then adds
     * a type name for each personal display token that CoinUtil treats as a token and that yields
     * a non-empty name. Tokens added later are only polled after this is called again.
     */
    fun startRatePolling() {
        // Disposing the previous timer first means repeated calls never leave two polls running.
        refreshTimer?.dispose()
        val personalDisplayTokens = PersonalDisplayUtil.getPersonalDisplayTokens()
        val combinationArray = ArrayList<String>()
        combinationArray.addAll(listOf(*CoinConfig.SUPPORT_COINS))
        if (CheckDataUtil.hasData(personalDisplayTokens)) {
            for (item in personalDisplayTokens) {
                if (item != null && CoinUtil.isToken(item)) {
                    val coinName = CoinUtil.createTokenType(item)
                    if (!TextUtils.isEmpty(coinName)) {
                        combinationArray.add(coinName)
                    }
                }
            }
        }
        // The timer lambda captures this array, so every tick sends the same coin list.
        val array = combinationArray.toTypedArray()
        // Fires at once and then every 30 seconds, for example at 0 s, 30 s and 60 s, and each
        // tick starts a separate rate request.
        refreshTimer = Observable.interval(0, 30, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fetchCurrencyRates(array)
            }
    }

    /**
     * Reads the stored legal currency, which defaults to CNY when the language is Chinese and USD
     * otherwise; if the lookup yields null, no request is made.
     */
    private fun fetchCurrencyRates(coinArray: Array<String>) {
        val legalUnit = MMKVUtil.getString2("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
            ?: return
        // Only a response with code 0 is stored; any other code is dropped without a message.
        CurrencyListCall(legalUnit, coinArray)
            .asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CurrencyItem>>>(AppModule.provideApplication()) {
                override fun onSuccess(result: HttpResult<List<CurrencyItem>>) {
                    if (result.code == 0) {
                        saveCurrencies(result)
                    }
                }
            })
    }

    /**
     * Starts a 30-second server-time poll whose first tick comes 5 seconds after the call.
     */
    fun startServerTimeSync() {
        disposables.add(Observable.interval(5, 30, TimeUnit.SECONDS)
            .flatMap {
                ServiceLocator.createService(WalletApi2::class.java).getServerTime()
                    .doOnError { e -> LogUtil.e("MainViewModel", "server time: ${e.message}") }
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // Only a successful response with a positive now_time is passed to
                // TimeUtil.saveDiffTime; zero or negative times are ignored.
                if (it.code == 0 && it.data.now_time > 0) {
                    TimeUtil.saveDiffTime(it.data.now_time)
                }
            }, { LogUtil.e("MainViewModel", "server time: ${it.message}") }))
    }

    /** Reads the system config: whether the device is in mainland China and the NFT chains; then [onSaved]. */
    fun requestAppConfig(onSaved: () -> Unit = {}) {
        // onSaved runs only when the code is 0 and data is present; on an error or any other code
        // it is never called.
        disposables.add(ServiceLocator.createService(WalletApi2::class.java).getSystemConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 0 && it.data != null) {
                    SystemConfigUtil.setChina(it.data.is_china_mainland)
                    SystemConfigUtil.setNFTSupportChains(it.data.nft_support_chains)
                    onSaved()
                }
            }, { LogUtil.e("MainViewModel", "system config: ${it.message}") }))
    }

    /**
     * Looks up the token named by a payment URI and passes it to block, together with the URI's
     * amount and origin address. callback.start runs before the request, and finish runs on both
     * the error and success paths. A missing contract address is sent as an empty string.
     */
    fun fetchTokenDetail(tipString: String, paymentURI: PaymentURI, callback: HttpCallback, block: (TokenItemDetail, String, String) -> Unit) {
        callback.start()
        val type = paymentURI.scheme
        val address = paymentURI.contractAddress ?: ""
        val amount = paymentURI.amount
        val originAddress = paymentURI.originAddress

        val walletApi2 = ServiceLocator.createService(WalletApi2::class.java)
        walletApi2.getTokenDetail(type, "", address)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                    callback.finish()
                }

                override fun onSuccess(httpResult: HttpResult<TokenItemDetail>) {
                    callback.finish()
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        // A result without data, or with an empty type, ends quietly with no toast
                        // and no call to block.
                        if (data == null || TextUtil.isEmpty(data.type)) {
                            return
                        }

                        // For a wallet that is not mnemonic-based, the token type must equal
                        // getSingleWalletCoin() ignoring case, so ETH and eth match; otherwise
                        // tipString is shown. Mnemonic wallets accept any type.
                        if (!StoredKeyUtil.isMnemonic() && !data.type.equals(StoredKeyUtil.getSingleWalletCoin(), ignoreCase = true)) {
                            ToastUtil.show(tipString)
                            return
                        }

                        block.invoke(data, amount, originAddress)
                    } else {
                        // A non-zero code shows the server's message instead.
                        ToastUtil.show(httpResult.message)
                    }
                }
            })
    }

    /**
     * Restores the session saved in FloatingDataManager, but only if the client is not already
     * connected and a saved item exists.
     */
    fun reconnectWalletSession(block: () -> Unit) {
        val item = FloatingDataManager.getSessionItem() ?: return
        val client = WCClient
        if (client.isConnected()) {
            return
        }
        val peerMeta = WCPeerMeta("Demo App", "https://demo.example/", "", ArrayList())
        val session = item.session
        val peerId = item.peerId
        val remotePeerId = item.remotePeerId
        LogUtil.d("WCClient", "session: $session, peerId: $peerId, remotePeerId: $remotePeerId")
        // A saved session that lacks its session, either peer id or the remote peer meta cannot be
        // resumed, so the client's session is killed instead of connecting.
        if (session == null || TextUtil.isEmpty(peerId) || TextUtil.isEmpty(remotePeerId) || item.remotePeerMeta == null) {
            client.killSession()
            return
        }
        try {
            // The block runs only once connect has returned, so a connect that throws leaves
            // nothing marked as pending. Socket callbacks are posted, so they still see it.
            client.connect(session, peerMeta, peerId!!, remotePeerId)
            block.invoke()
        } catch (e: Exception) {
            // An exception from connect or block is only printed; the caller gets no failure
            // signal.
            e.printStackTrace()
        }
    }

    /**
     * Sends the stored push id (empty when none is stored), the API language, the current xwid and
     * the device info; both callbacks ignore the outcome.
     */
    fun reportDevice(deviceInfo: DeviceInfo) {
        val pushId = MMKVUtil.getString2("push_id", "")
        val language = LanguageUtil.getLanguage4Api()
        ServiceLocator.createService(WalletApi2::class.java)
            .reportPush(ReportBody(pushId, "fcm", language, "demoapp", TokenUrlBuilder.getXwid(), deviceInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    // ignore
                }

                override fun onSuccess(t: HttpResult<Any>) {
                    // do nothing
                }
            })
    }

    /**
     * Caches each link from the server in MMKV under a fixed key. A null result or a non-zero code
     * leaves the earlier cached values as they were.
     */
    fun fetchArticles() {
        ServiceLocator.createService(WalletApi2::class.java).getSupportUrls()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Articles>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    // do nothing
                }

                override fun onSuccess(httpResult: HttpResult<Articles>?) {
                    if (httpResult == null) {
                        return
                    }
                    if (httpResult.code != 0) {
                        return
                    }
                    // Cache the links returned by the server
                    val articles = httpResult.data
                    // Each value is saved exactly as returned; only the explorer link is adjusted
                    // before saving.
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206854471439-ALGO-Algorand-", articles.algo)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206855837071-DOT-Polkadot-", articles.dot)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/sections/7198893600911", articles.guideUrl)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206881047695", articles.riskWarning)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206838371855", articles.howToFavoriteDapp)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206879689871", articles.howToUseDapp)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206839611023-KSM-Kusama-", articles.ksm)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206880474255-ONT-Ontology-", articles.ont)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/sections/7198893668751", articles.stakingDescUrl)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206872066319-LUNC-Terra-Classic-", articles.terraClassic)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206881137935-VET-VeChain-", articles.vet)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206854617103-XLM-Stellar-", articles.xlm)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206880834831-XRP-Ripple-", articles.xrp)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/articles/7206880179343-XTZ-Tezos-", articles.xtz)

                    MMKVUtil.saveString("URL_CUSTOMER_SERVICE", articles.customerService)
                    MMKVUtil.saveString("https://wallet.coinex.com/blog", articles.blogUrl)
                    MMKVUtil.saveString("https://wj.qq.com/s2/5668154/3e3c", articles.coinFeedback)
                    MMKVUtil.saveString("https://support.wallet.coinex.com/hc/", articles.helpCenter)
                    // Appends a trailing slash unless one is already there, so "base" becomes
                    // "base/" and "base/" stays as it is. An empty value is stored unchanged.
                    var baseUrl = articles.explorer
                    if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
                        baseUrl = "$baseUrl/"
                    }
                    MMKVUtil.saveString("https://explorer.coinex.com/", baseUrl)
                    MMKVUtil.saveString("https://www.facebook.com/CoinExWalletOfficial", articles.facebookAction)
                    MMKVUtil.saveString("https://twitter.com/walletcoinex", articles.twitterAction)
                    MMKVUtil.saveString("https://t.me/CoinExWallet", articles.telegramAction)
                    MMKVUtil.saveString("https://medium.com/@CoinExWallet", articles.mediumAction)
                }
            })
    }

    /**
     * Makes storedKeyId the current wallet. An empty target or current id shows an error and
     * stops, and the same id as the current one does nothing.
     */
    fun switchWallet(storedKeyId: String) {
        val currentStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
        if (TextUtils.isEmpty(storedKeyId) || TextUtils.isEmpty(currentStoredKeyId)) {
            AppLogger.showToast(this, "Error, Please delete and reimport this wallet.")
            return
        }
        if (storedKeyId == currentStoredKeyId) {
            return
        }

        val context = AppModule.provideContext()
        // Cancels all of the app's notifications before the switch takes effect.
        NotificationManagerCompat.from(context).cancelAll()
        // The new id is stored before the wid lookup. A missing wid is reported, but the switch
        // still goes ahead, so the previous wallet's wid is not kept for the new current wallet.
        StoredKeyUtil.setCurrentStoredKeyId(storedKeyId)
        val xwid = StoredKeyUtil.getWidByStoredKeyId(storedKeyId)
        if (TextUtil.isEmpty(xwid)) {
            AppLogger.showToast(this, "Error, Please delete and reimport this wallet.")
        }

        // AppModule gets the new wid before the events below are posted, so subscribers that read
        // it see the new value.
        AppModule.setXWID(xwid)
        // Posted as sticky, so subscribers that register later still receive the latest update;
        // SwitchWalletEvent is a plain post and reaches only current subscribers.
        EventBus.getDefault().postSticky(WalletUpdatedEvent())
        EventBus.getDefault().post(SwitchWalletEvent(null, true))
    }

    /**
     * Indexes the rates by item name, so if two items share a name the later one wins. When
     * hasData is false, nothing is stored and no event is posted.
     */
    fun saveCurrencies(listHttpResult: HttpResult<List<CurrencyItem>>) {
        val data = listHttpResult.data
        if (CheckDataUtil.hasData(data)) {
            val currentCurrencyMap: HashMap<String, CurrencyItem> = HashMap()
            for (item in data) {
                val coinName = item.name
                currentCurrencyMap[coinName] = item
            }
            // The same map instance is given to AppModule.setCurrentCurrency and posted on
            // EventBus, so the stored map and the posted event share one object.
            AppModule.setCurrentCurrency(currentCurrencyMap)
            EventBus.getDefault().post(currentCurrencyMap)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the model stops its time sync and its rate polling.
        disposables.dispose()
        refreshTimer?.dispose()
    }

    /**
     * Wraps the rate request for one legal unit and coin list in NetworkBoundResource. createCall
     * supplies the network call, and getType gives the full generic response type, which a plain
     * class literal cannot express because List<CurrencyItem> is erased at runtime.
     */
    private class CurrencyListCall(private val legalUnit: String, private val coinArray: Array<String>) : NetworkBoundResource<HttpResult<List<CurrencyItem>>>() {

        override fun createCall(): Observable<HttpResult<List<CurrencyItem>>> {
            return ServiceLocator.createService(WalletApi2::class.java).postCurrencyRates(legalUnit, coinArray)
        }

        /**
         * A named subclass keeps the generic arguments in its superclass signature, which Gson's
         * TypeToken reads through reflection.
         */
        private class CurrencyListTypeToken : TypeToken<HttpResult<List<CurrencyItem>>>()

        override fun getType(): Type {
            return CurrencyListTypeToken().type
        }
    }
}
