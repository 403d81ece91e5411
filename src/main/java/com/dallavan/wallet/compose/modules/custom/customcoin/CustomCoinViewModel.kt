package com.dallavan.wallet.compose.modules.custom.customcoin

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.OkhttpUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.CoinListChangedEvent
import com.walletconnect.ScanBusiness
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigInteger

/**
 * Backs the add-custom-token form: the chosen chain, the fields the user types, a lookup of the
 * typed contract address in the token search, and the save into the custom-coin cache.
 */
class CustomCoinViewModel : ViewModel() {
    /** Set once the launch bundle's chain has been applied. */
    var isInit = false

    /** ETH until the user or the launch bundle picks another chain. */
    val selectChainItem = MutableLiveData(evmChain("ETH"))

    /** The EVM chains the app knows, then the user's custom networks. */
    val chainList = MutableLiveData<List<ChainItem>>(
        CoinConfig.EVM_COINS.map { evmChain(it) } + CustomNetCacheUtil.getCustomNetList()
    )

    private fun evmChain(coin: String) =
        ChainItem(coin, AppModule.getChainFullName(coin), DAppBrowserConfig.rpcUrl(coin), DAppBrowserConfig.chainId(coin).toString())

    val tokenAddress = MutableLiveData("")
    val tokenName = MutableLiveData("")
    val tokenSymbol = MutableLiveData("")
    val tokenDecimals = MutableLiveData("")
    val tokenSort = MutableLiveData("")
    val tokenLogo = MutableLiveData("")

    /** The token the search found for the typed address, offered by the "add now" tip. */
    val tokenItem = MutableLiveData(TokenItem())
    val showAddToken = MutableLiveData(false)
    val nextLoading = MutableLiveData(false)

    /** Next needs the address, name, symbol and decimals. */
    val nextEnabled = MediatorLiveData(false).apply {
        listOf(tokenAddress, tokenName, tokenSymbol, tokenDecimals).forEach { source ->
            addSource(source) {
                value = listOf(tokenAddress, tokenName, tokenSymbol, tokenDecimals).all { !it.value.isNullOrBlank() }
            }
        }
    }

    /** False while the chain is being switched, so no lookup runs for the fields being cleared. */
    private var finished = true
    private val disposables = CompositeDisposable()

    fun setFinish(finish: Boolean) {
        finished = finish
    }

    fun clearTokenInfo() {
        listOf(tokenAddress, tokenName, tokenSymbol, tokenDecimals, tokenSort, tokenLogo).forEach { it.value = "" }
        tokenItem.value = TokenItem()
        showAddToken.value = false
    }

    fun scanIntent(activity: FragmentActivity): Intent =
        Intent(activity, ScanV2Activity::class.java).putExtras(Bundle().apply {
            putSerializable("business", ScanBusiness.CUSTOM)
        })

    /**
     * Keeps the typed address and looks it up on the selected chain: a custom network's token on the
     * network's own node, any other in the token search.
     */
    fun onAddressChanged(address: String) {
        tokenAddress.value = address
        showAddToken.value = false
        val chain = selectChainItem.value ?: return
        if (!finished || address.isBlank()) return
        if (chain.isCustom) {
            lookUpOnNode(chain, address)
            return
        }
        disposables.add(
            ServiceLocator.createService(WalletApi2::class.java)
                .searchTokens(address, 1, 1, chain.coinSymbol, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val found = result.data?.data?.data?.firstOrNull { it.address.equals(address, ignoreCase = true) }
                    // A reply for an address the user has since changed is dropped.
                    if (result.code == 0 && found != null && address == tokenAddress.value) {
                        tokenItem.value = found
                        showAddToken.value = true
                    }
                }, {})
        )
    }

    /** The token's name, symbol and decimals from its contract on the network's node (eth_call). */
    private fun lookUpOnNode(chain: ChainItem, address: String) {
        viewModelScope.launch {
            val found = withContext(Dispatchers.IO) {
                runCatching {
                    TokenItem().apply {
                        this.address = address
                        name = abiString(ethCall(chain.rpc, address, "0x06fdde03"))
                        symbol = abiString(ethCall(chain.rpc, address, "0x95d89b41"))
                        decimal = Numeric.hexToBigInteger(ethCall(chain.rpc, address, "0x313ce567")).toInt()
                    }
                }.onFailure { LogUtil.e("CustomCoinViewModel", "token lookup on ${chain.rpc}: ${it.message}") }.getOrNull()
            }
            if (found != null && address == tokenAddress.value) {
                tokenItem.value = found
                showAddToken.value = true
            }
        }
    }

    private fun ethCall(rpc: String, to: String, data: String): String {
        val json = JSONObject().put("jsonrpc", "2.0").put("method", "eth_call").put("id", 1)
            .put("params", JSONArray().put(JSONObject().put("to", to).put("data", data)).put("latest"))
        OkhttpUtil.httpClient.newCall(OkhttpUtil.getRequest(json, rpc)).execute().use { response ->
            val reply = JSONObject(response.body!!.string())
            if (reply.opt("error") != null) throw IllegalStateException(reply.opt("error").toString())
            return reply.getString("result")
        }
    }

    /** An ABI-encoded string return value: its offset, its length, then its bytes. */
    private fun abiString(hex: String): String {
        val bytes = Numeric.hexStringToByteArray(hex)
        val length = BigInteger(1, bytes.copyOfRange(32, 64)).toInt()
        return String(bytes.copyOfRange(64, 64 + length), Charsets.UTF_8)
    }

    /** Fills the form from the found token; the screen's block decides which fields it takes. */
    fun addToken(block: () -> Unit) {
        block()
        showAddToken.value = false
    }

    /** Saves the token on the selected chain as a checked custom coin. */
    fun validAuthorize() {
        val chain = selectChainItem.value ?: return
        if (nextEnabled.value != true) return
        nextLoading.value = true
        val custom = TokenItemCustom(
            type = "",
            symbol = tokenSymbol.value.orEmpty(),
            address = tokenAddress.value.orEmpty(),
            name = tokenName.value.orEmpty(),
            logo = tokenLogo.value.orEmpty(),
            checked = true
        ).apply {
            chainId = chain.chainId
            chainFullName = chain.chainFullName
            rpc = chain.rpc
            decimals = tokenDecimals.value.orEmpty()
            position = tokenSort.value.orEmpty()
        }
        CustomCoinCacheUtil.saveCustomCoin(custom)
        EventBus.getDefault().post(CoinListChangedEvent())
        nextLoading.value = false
        ToastUtil.show(AppModule.provideContext().getString(com.dallavan.wallet.R.string.add_custom_token_ok))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
