/*
 * Holds the fixed coin lists a screen can pick from, the selected position, and a list of DApp
 * entries, and builds a signature-page URL for a coin symbol. Creating the view model starts
 * loadDApps from init. That call parses an embedded JSON array on an IO thread, replaces each
 * entry's name with the one for the app language, and hands the list to dappList on the main
 * thread. The subscription is kept in a CompositeDisposable that onCleared disposes, so a result
 * that arrives after the view model is cleared is dropped. The coin lists and getSignatureUrl
 * share no state; they are read-only values and a pure lookup.
 */
package com.dallavan.wallet.compose.modules.advanced

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.CoinOption
import com.walletconnect.BaseUrlConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Extends the AndroidX ViewModel, so one instance outlives configuration changes and loadDApps
 * runs once per instance rather than once per screen rotation.
 */
class AdvancedViewModel : ViewModel() {

    /**
     * Holds the single DApp-loading subscription so onCleared can cancel it together with any
     * later ones added here.
     */
    private val disposables = CompositeDisposable()

    /**
     * Six entries, and they are exactly the six symbols that getSignatureUrl sends to the explorer
     * tool (DOGE, BTC, BCH, BSV, XEC, LTC), so every symbol in this list gets an explorer URL
     * rather than the fallback.
     */
    val signatureCoins: List<CoinOption> = listOf(
        CoinOption("BTC", "Bitcore", R.drawable.coin_btc),
        CoinOption("BCH", "Bitcoin Cash", R.drawable.coin_bch),
        CoinOption("XEC", "eCash", R.drawable.coin_xec),
        CoinOption("BSV", "Bitcoin SV", R.drawable.coin_bsv),
        CoinOption("LTC", "Litecoin", R.drawable.coin_ltc),
        CoinOption("DOGE", "Dogecoin", R.drawable.coin_doge)
    )

    /**
     * Thirty-seven entries; the first thirty-three follow the same order as legacyCoins, and MERL,
     * FET, SEI and S are added at the end.
     */
    val allCoins: List<CoinOption> = listOf(
        CoinOption("BTC", "Bitcoin", R.drawable.coin_btc),
        CoinOption("BCH", "Bitcoin Cash", R.drawable.coin_bch),
        CoinOption("LTC", "Litecoin", R.drawable.coin_ltc),
        CoinOption("DOGE", "Dogecoin", R.drawable.coin_doge),
        CoinOption("CET", "CoinEx Smart Chain", R.drawable.coin_cet),
        CoinOption("BSV", "Bitcoin SV", R.drawable.coin_bsv),
        CoinOption("ETH", "Ethereum", R.drawable.coin_eth),
        CoinOption("ETC", "Ethereum Classic", R.drawable.coin_etc),
        CoinOption("ATOM", "Cosmos", R.drawable.coin_atom),
        CoinOption("DASH", "Dash", R.drawable.coin_dash),
        CoinOption("TRX", "Tron", R.drawable.coin_trx),
        CoinOption("XLM", "Stellar", R.drawable.coin_xlm),
        CoinOption("XRP", "Ripple", R.drawable.coin_xrp),
        CoinOption("XTZ", "Tezos", R.drawable.coin_xtz),
        CoinOption("DCR", "Decred", R.drawable.coin_dcr),
        CoinOption("ZEC", "Zcash", R.drawable.coin_zec),
        CoinOption("KAVA", "Kava", R.drawable.kava_coin),
        CoinOption("IRIS", "IRISnet", R.drawable.irisnet),
        CoinOption("DGB", "DigiByte", R.drawable.coin_dgb),
        CoinOption("ZIL", "Zilliqa", R.drawable.coin_zil),
        CoinOption("RVN", "Ravencoin", R.drawable.coin_rvn),
        CoinOption("XEC", "eCash", R.drawable.coin_xec),
        CoinOption("ALGO", "Algorand", R.drawable.coin_algo),
        CoinOption("BNB", "Binance Smart Chain", R.drawable.coin_bnb),
        CoinOption("CKB", "Nervos CKB", R.drawable.coin_ckb),
        CoinOption("CFX", "Conflux", R.drawable.coin_conflux),
        CoinOption("ZEN", "Horizen", R.drawable.coin_zen),
        CoinOption("HNS", "Handshake", R.drawable.coin_handshake),
        CoinOption("NEAR", "NEAR", R.drawable.coin_near),
        CoinOption("POL", "Polygon", R.drawable.coin_polygon),
        CoinOption("ADA", "Cardano", R.drawable.coin_ada),
        CoinOption("FTM", "Fantom", R.drawable.coin_ftm),
        CoinOption("AVAX", "Avalanche C Chain", R.drawable.coin_avax),
        CoinOption("MERL", "Merlin", R.drawable.coin_merlin),
        CoinOption("FET", "FetchAI", R.drawable.coin_fetch),
        CoinOption("SEI", "Sei", R.drawable.icon_sei),
        CoinOption("S", "Sonic", R.drawable.icon_s)
    )

    /**
     * Thirty-three entries, matching the head of allCoins except that CFX carries a longer display
     * name here.
     */
    val legacyCoins: List<CoinOption> = listOf(
        CoinOption("BTC", "Bitcoin", R.drawable.coin_btc),
        CoinOption("BCH", "Bitcoin Cash", R.drawable.coin_bch),
        CoinOption("LTC", "Litecoin", R.drawable.coin_ltc),
        CoinOption("DOGE", "Dogecoin", R.drawable.coin_doge),
        CoinOption("CET", "CoinEx Smart Chain", R.drawable.coin_cet),
        CoinOption("BSV", "Bitcoin SV", R.drawable.coin_bsv),
        CoinOption("ETH", "Ethereum", R.drawable.coin_eth),
        CoinOption("ETC", "Ethereum Classic", R.drawable.coin_etc),
        CoinOption("ATOM", "Cosmos", R.drawable.coin_atom),
        CoinOption("DASH", "Dash", R.drawable.coin_dash),
        CoinOption("TRX", "Tron", R.drawable.coin_trx),
        CoinOption("XLM", "Stellar", R.drawable.coin_xlm),
        CoinOption("XRP", "Ripple", R.drawable.coin_xrp),
        CoinOption("XTZ", "Tezos", R.drawable.coin_xtz),
        CoinOption("DCR", "Decred", R.drawable.coin_dcr),
        CoinOption("ZEC", "Zcash", R.drawable.coin_zec),
        CoinOption("KAVA", "Kava", R.drawable.kava_coin),
        CoinOption("IRIS", "IRISnet", R.drawable.irisnet),
        CoinOption("DGB", "DigiByte", R.drawable.coin_dgb),
        CoinOption("ZIL", "Zilliqa", R.drawable.coin_zil),
        CoinOption("RVN", "Ravencoin", R.drawable.coin_rvn),
        CoinOption("XEC", "eCash", R.drawable.coin_xec),
        CoinOption("ALGO", "Algorand", R.drawable.coin_algo),
        CoinOption("BNB", "Binance Smart Chain", R.drawable.coin_bnb),
        CoinOption("CKB", "Nervos CKB", R.drawable.coin_ckb),
        CoinOption("CFX", "Conflux Network", R.drawable.coin_conflux),
        CoinOption("ZEN", "Horizen", R.drawable.coin_zen),
        CoinOption("HNS", "Handshake", R.drawable.coin_handshake),
        CoinOption("NEAR", "NEAR", R.drawable.coin_near),
        CoinOption("POL", "Polygon", R.drawable.coin_polygon),
        CoinOption("ADA", "Cardano", R.drawable.coin_ada),
        CoinOption("FTM", "Fantom", R.drawable.coin_ftm),
        CoinOption("AVAX", "Avalanche C Chain", R.drawable.coin_avax)
    )

    /**
     * Two-entry list limited to BCH and XEC, both of which also appear in every other list above.
     */
    val bchXecCoins: List<CoinOption> = listOf(
        CoinOption("BCH", "Bitcoin Cash", R.drawable.coin_bch),
        CoinOption("XEC", "eCash", R.drawable.coin_xec)
    )

    /**
     * Starts at -1, which is not a valid index into any list, so nothing counts as selected until
     * a caller sets a value.
     */
    val selectedIndex = MutableLiveData(-1)
    /**
     * Starts as an empty list rather than null, so observers always receive a list and see no
     * entries until the background parse finishes.
     */
    val dappList = MutableLiveData<List<DAppItem>>(emptyList())

    /**
     * Starts the load as soon as the view model exists, so callers do not need to call anything
     * before observing dappList.
     */
    init {
        loadDApps()
    }

    // UTXO coins use the explorer's signature tool; all other coins use the web signature page
    fun getSignatureUrl(type: String): String {
        // Read on each call instead of being cached, so the lookup follows whatever CoinConfig
        // holds at that moment.
        val evmCoins = CoinConfig.EVM_COINS
        // Branches are tested in order, so a symbol found in the EVM set takes the web page even
        // if it also matches an explorer branch further down.
        return when {
            // For example, "ETH" gives getBaseUrl() + "/signature?chain=eth". The else branch
            // builds the same string, so this is also the result when a symbol is not in the EVM
            // set.
            type in evmCoins -> BaseUrlConfig.config.getBaseUrl() + "/signature?chain=" + type.lowercase()
            // No separator is added between the stored explorer base and the tool path, so that
            // base must end in a slash for the path to be well formed.
            type == "DOGE" -> MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.acme.example/") + "doge/tool/signature"
            type == "BTC" -> MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.acme.example/") + "btc/tool/signature"
            type == "BCH" -> MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.acme.example/") + "bch/tool/signature"
            type == "BSV" -> MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.acme.example/") + "bsv/tool/signature"
            type == "XEC" -> MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.acme.example/") + "xec/tool/signature"
            type == "LTC" -> MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.acme.example/") + "ltc/tool/signature"
            else -> BaseUrlConfig.config.getBaseUrl() + "/signature?chain=" + type.lowercase()
        }
    }

    /**
     * Emits exactly one list and never calls onComplete or onError. Only the success callback is
     * supplied to subscribe.
     */
    private fun loadDApps() {
        disposables.add(
            Observable.create<List<DAppItem>> { emitter ->
                val dappsJson = """
[
    {
        "_id":"624fe3eae0410c7cd944dd6f",
        "type":0,
        "link":"https://bridge.acme.example/?from=eth",
        "logo":"https://static.acme.example/prod/8d50e3f7cf2ef74186b9070c70e1ebc39d8ff693bb8169313e9c2864f7cc0ea1.png",
        "name_zh_cn":"CSC跨链桥",
        "name_zh_hk":"CSC跨鏈橋",
        "name_en":"CSC Cross-Chain Bridge",
        "about_zh_cn":"由Acme官方背书的多链资产跨链桥",
        "about_zh_hk":"由Acme官方背書的多鏈資產跨鏈橋",
        "about_en":"Acme backed cross-chain bridge",
        "ct":1649402858,
        "ut":1649402858,
        "rpc_url":"https://wallet.acme.example/ethrpc",
        "coin":"ETH",
        "chain_id":1,
        "trx_rpc_url":"https://wallet.acme.example/trxrpc",
        "mark":1,
        "type_name_zh_cn":"",
        "type_name_zh_hk":"",
        "type_name_en":"",
        "blockchain":"Ethereum",
        "name":""
    },
    {
        "_id":"624fe8904448129d7823c9ce",
        "type":0,
        "link":"https://bridge.acme.example/?from=tron",
        "logo":"https://static.acme.example/prod/8d50e3f7cf2ef74186b9070c70e1ebc39d8ff693bb8169313e9c2864f7cc0ea1.png",
        "name_zh_cn":"CSC跨链桥",
        "name_zh_hk":"CSC跨鏈橋",
        "name_en":"CSC Cross-Chain Bridge",
        "about_zh_cn":"由Acme官方背书的多链资产跨链桥",
        "about_zh_hk":"由Acme官方背書的多鏈資產跨鏈橋",
        "about_en":"Acme backed cross-chain bridge",
        "ct":1649404048,
        "ut":1649404048,
        "rpc_url":"https://wallet.acme.example/ethrpc",
        "coin":"TRX",
        "chain_id":1,
        "trx_rpc_url":"https://wallet.acme.example/trxrpc",
        "mark":1,
        "type_name_zh_cn":"",
        "type_name_zh_hk":"",
        "type_name_en":"",
        "blockchain":"Tron",
        "name":""
    },
    {
        "_id":"624fe45b4448129d7823c9cc",
        "type":0,
        "link":"https://bridge.acme.example/?from=bsc",
        "logo":"https://static.acme.example/prod/8d50e3f7cf2ef74186b9070c70e1ebc39d8ff693bb8169313e9c2864f7cc0ea1.png",
        "name_zh_cn":"CSC跨链桥",
        "name_zh_hk":"CSC跨鏈橋",
        "name_en":"CSC Cross-Chain Bridge",
        "about_zh_cn":"由Acme官方背书的多链资产跨链桥",
        "about_zh_hk":"由Acme官方背書的多鏈資產跨鏈橋",
        "about_en":"Acme backed cross-chain bridge",
        "ct":1649402971,
        "ut":1649402971,
        "rpc_url":"https://bsc-dataseed.binance.org",
        "coin":"BNB",
        "chain_id":56,
        "trx_rpc_url":"https://wallet.acme.example/trxrpc",
        "mark":1,
        "type_name_zh_cn":"",
        "type_name_zh_hk":"",
        "type_name_en":"",
        "blockchain":"Binance Smart Chain",
        "name":""
    },
    {
        "_id":"62763514f40244df797b9bec",
        "type":0,
        "link":"https://bridge.acme.example/?from=csc",
        "logo":"https://static.acme.example/prod/8d50e3f7cf2ef74186b9070c70e1ebc39d8ff693bb8169313e9c2864f7cc0ea1.png",
        "name_zh_cn":"CSC跨链桥",
        "name_zh_hk":"CSC跨鏈橋",
        "name_en":"CSC Cross-Chain Bridge",
        "about_zh_cn":"由Acme官方背书的多链资产跨链桥",
        "about_zh_hk":"由Acme官方背書的多鏈資產跨鏈橋",
        "about_en":"Acme backed cross-chain bridge",
        "ct":1651914004,
        "ut":1651914004,
        "rpc_url":"https://wallet.acme.example/cetrpc",
        "coin":"CET",
        "chain_id":52,
        "trx_rpc_url":"https://wallet.acme.example/trxrpc",
        "mark":1,
        "type_name_zh_cn":"",
        "type_name_zh_hk":"",
        "type_name_en":"",
        "blockchain":"CoinEx Smart Chain",
        "name":""
    }
]
""".trimIndent()
                // The anonymous TypeToken subclass keeps the generic argument List<DAppItem> at
                // runtime. Without it, Gson could not tell it to build DAppItem elements.
                val listType = object : com.google.gson.reflect.TypeToken<List<DAppItem>>() {}.type
                val list = Gson().fromJson<List<DAppItem>>(dappsJson, listType)
                // Each item's name is set before the list is emitted, so observers on the main
                // thread never see a list whose names are still being written.
                for (item in list) {
                    // Reads the parsed name only as the fallback, then overwrites it. Calling this
                    // loop a second time on the same items would fall back to the already
                    // localized name instead of the JSON value.
                    item.name = getLocalizedName(item)
                }
                // Runs on the IO thread. The observeOn below moves delivery to the main thread
                // because LiveData.setValue must be called there.
                emitter.onNext(list)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> dappList.value = result }
        )
    }

    /** The name in the app's language (name_zh_cn, name_zh_hk, else name_en), or the stored name when that is empty. */
    private fun getLocalizedName(item: DAppItem): String {
        // Only the two Chinese variants are matched explicitly; every other language reads
        // name_en.
        val localized = when (LanguageUtil.getAppLanguage()) {
            LanguageUtil.LanguageDef.SIMPLE_CHINESE -> item.name_zh_cn
            LanguageUtil.LanguageDef.TRADITIONAL_CHINESE -> item.name_zh_hk
            else -> item.name_en
        }
        return localized.ifEmpty { item.name }
    }

    /**
     * Disposing here cancels a parse that is still in flight. It is also why the view model keeps
     * no reference to itself alive through the subscription after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // After dispose, the CompositeDisposable stops accepting new subscriptions, so anything
        // added to it later is disposed immediately.
        disposables.dispose()
    }
}
