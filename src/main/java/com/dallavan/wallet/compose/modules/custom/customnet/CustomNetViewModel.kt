/*
 * Holds the custom-network form as LiveData fields plus error flags, checks them against the
 * built-in EVM coins and the cached custom networks, and asks the RPC endpoint for its chain id.
 * fetchChainId hands the reply to ChainIdCallback, which reads these fields, logo and
 * hasCustomNet, and writes customToken when it saves. Every value assignment here uses setValue,
 * so these methods must run on the main thread.
 */
package com.dallavan.wallet.compose.modules.custom.customnet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.OkhttpUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import org.json.JSONObject

class CustomNetViewModel : ViewModel() {

    val rpcUrl = MutableLiveData<String>("")
    val chainName = MutableLiveData<String>("")
    val chainId = MutableLiveData<String>("")
    val coinSymbol = MutableLiveData<String>("")
    val browser = MutableLiveData<String>("")

    // error状态
    val rpcMatched = MutableLiveData<Boolean>(true)
    val netExist = MutableLiveData<Boolean>(false)
    val rpcHttp = MutableLiveData<Boolean>(true)
    val nameAvailable = MutableLiveData<Boolean>(true)
    val browserValid = MutableLiveData<Boolean>(true)

    val saving = MutableLiveData<Boolean>(false)
    val memo = MutableLiveData<String>("")

    var checked: Boolean = false
    var customToken: TokenItemCustom? = null

    val loading = MutableLiveData(false)
    val showConfirm = MutableLiveData(false)
    val returnChainId = MutableLiveData("")
    var logo = ""

    /**
     * Only the prefix is checked: a blank value or anything starting with "http" passes, while a
     * value starting with "ftp" fails.
     */
    fun validateBrowser() {
        val valid = browser.value!!.isBlank() || browser.value!!.startsWith("http")
        browserValid.value = valid
    }

    fun hasCustomNet(id: String): Boolean {
        return CustomNetCacheUtil.getCustomNetList().any { id == it.chainId }
    }

    /**
     * This only ever sets nameAvailable to false. A name equal to a built-in EVM chain's full name
     * or to a cached custom network's name makes it unavailable.
     */
    fun checkNameAvailable() {
        if (CoinConfig.EVM_COINS.any { AppModule.getChainFullName(it) == chainName.value } ||
            CustomNetCacheUtil.getCustomNetList().any { chainName.value == it.chainFullName }) {
            nameAvailable.value = false
        }
    }

    /**
     * Sends {"jsonrpc":"2.0","method":"eth_chainId","id":1} with no params. The result arrives
     * later on an OkHttp worker thread through ChainIdCallback.
     */
    fun fetchChainId(isCheck: Boolean, block: (Boolean, String) -> Unit) {
        // A blank URL returns without calling block or setting loading.
        if (rpcUrl.value!!.isBlank()) {
            return
        }
        loading.value = true
        val url = rpcUrl.value
        val jsonParam = JSONObject()
        jsonParam.put("jsonrpc", "2.0")
        jsonParam.put("method", "eth_chainId")
        jsonParam.put("id", 1)
        OkhttpUtil.httpClient
            .newCall(OkhttpUtil.getRequest(jsonParam, url!!))
            .enqueue(ChainIdCallback(block, this, isCheck))
    }

    /**
     * A URL starting with "ws" sets both rpcHttp and rpcMatched to false, while a blank URL sets
     * rpcHttp to true. A URL already used by a built-in EVM chain or a cached custom network also
     * sets netExist. None of these flags is set back here.
     */
    fun checkRpc() {
        if (rpcUrl.value!!.isBlank()) {
            rpcHttp.value = true
        } else {
            rpcHttp.value = rpcUrl.value!!.startsWith("http")
            if (!rpcHttp.value!!) {
                rpcMatched.value = false
            }
        }
        if (CoinConfig.EVM_COINS.any { DAppBrowserConfig.rpcUrl(it) == rpcUrl.value } ||
            CustomNetCacheUtil.getCustomNetList().any { rpcUrl.value == it.rpc }) {
            netExist.value = true
            rpcMatched.value = false
        }
    }

    fun fillFields(chainItem: ChainItem) {
        rpcUrl.value = chainItem.rpc
        chainName.value = chainItem.chainFullName
        chainId.value = chainItem.chainId
        coinSymbol.value = chainItem.coinSymbol
        browser.value = chainItem.browser
        logo = chainItem.logo

        // Runs both checks so the error flags match the copied values.
        checkRpc()
        checkNameAvailable()
    }
}
