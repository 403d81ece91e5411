/*
 * Shows a custom coin or custom network and refreshes its balance over JSON-RPC with OkHttp.
 * refreshBalances sends an eth_call for a token and an eth_getBalance for currentChain, using the
 * wallet's ETH receive address. loadChainForToken sets currentChain. Each response is parsed,
 * converted from hex and scaled by decimals, then passed to a setter. The setter writes the cache
 * and calls block only when the balance changed.
 */
package com.dallavan.wallet.compose.modules.custom.customcoindetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.OkhttpUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class CustomCoinDetailViewModel : ViewModel() {

    /**
     * Read by refreshBalances and setChainBalance to decide whether a token or a native coin is
     * shown.
     */
    var tokenItem = MutableLiveData(TokenItemCustom())
    var currentChain: ChainItem? = null
    var balance = MutableLiveData("")
    /**
     * "-1" until loadChainForToken finds a network and copies its browser value.
     */
    var browserUrl = MutableLiveData("-1")
    var loading = MutableLiveData(false)
    var refreshing = false

    private fun fetchTokenBalance(item: TokenItemCustom, block: (String) -> Unit) {
        // With no RPC endpoint, no request is made and block is never called.
        val rpcUrl = item.rpc
        if (rpcUrl.isEmpty()) {
            return
        }

        val param = JSONObject()
        param.put("jsonrpc", "2.0")
        param.put("method", "eth_call")
        param.put("id", 1)
        val evmAddress = StoredKeyUtil.getReceiptAddressByCoin("ETH")
        val addressStr = evmAddress.lowercase(Locale.ROOT).replace("0x", "")
        // Call data is a fixed selector prefix followed by the lowercased address without "0x",
        // left-padded with zeros to 64 hex characters.
        val balanceCode = "0x70a08231" + addressStr.padLeft(64, '0')
        val array = JSONArray()
        val contract = JSONObject().also {
            it.put("to", item.address)
            it.put("data", balanceCode)
        }
        array.put(contract)
        array.put("latest")
        param.put("params", array)
        val request = OkhttpUtil.getRequest(param, rpcUrl)
        // The callback runs on an OkHttp worker thread, so setTokenBalance and block are invoked
        // off the main thread.
        OkhttpUtil.httpClient.newCall(request).enqueue(BalanceCallback(item, this@CustomCoinDetailViewModel, block))
    }

    private fun fetchChainBalance(item: ChainItem, block: (String) -> Unit) {
        val rpcUrl = item.rpc
        if (rpcUrl.isEmpty()) {
            return
        }
        val evmAddress = StoredKeyUtil.getReceiptAddressByCoin("ETH")
        val param = JSONObject()
        param.put("jsonrpc", "2.0")
        param.put("method", "eth_getBalance")
        param.put("id", 1)
        val array = JSONArray()
        array.put(evmAddress)
        array.put("latest")
        param.put("params", array)
        val request = OkhttpUtil.getRequest(param, rpcUrl)
        OkhttpUtil.httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                // Unsuccessful responses are closed and ignored; failures in onFailure are ignored
                // too, so block is not called and no error reaches the UI.
                if (!response.isSuccessful) response.close()
                if (response.isSuccessful && body != null) {
                    val rst = body.string()
                    if (OkhttpUtil.isJSON(rst)) {
                        val json = JSONObject(rst)
                        if (json.opt("error") == null) {
                            val rstStr = json["result"].toString()
                            // A bare "0x" result counts as zero balance. Otherwise wei is divided
                            // by 10^18; for example "0x3e8" gives 1000 wei.
                            if (rstStr != "0x") {
                                val rst = Numeric.hexToBigInteger(rstStr).toString()
                                val bal = BigDecimalUtil.div(rst, "1000000000000000000")
                                this@CustomCoinDetailViewModel.setChainBalance(item, bal, block)
                            } else {
                                this@CustomCoinDetailViewModel.setChainBalance(item, "0", block)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Prepends padChar until the total reaches length, so "ab".padLeft(4, '0') gives "00ab". A
     * string already at least length long comes back unchanged.
     */
    fun String.padLeft(length: Int, padChar: Char): String {
        val padding = StringBuilder()
        while (padding.length + this.length < length) {
            padding.append(padChar)
        }
        return padding.append(this).toString()
    }

    /**
     * Holds the token and the view model so the token balance can be handled after the request
     * returns.
     */
    class BalanceCallback(val custom: TokenItemCustom, val model: CustomCoinDetailViewModel, val block: (String) -> Unit) : Callback {
        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body
            if (!response.isSuccessful) response.close()
            if (response.isSuccessful && body != null) {
                val rst = body.string()
                if (OkhttpUtil.isJSON(rst)) {
                    val json = JSONObject(rst)
                    if (json.opt("error") == null) {
                        val rstStr = json["result"].toString()
                        if (rstStr != "0x") {
                            val rst = Numeric.hexToBigInteger(rstStr).toString()
                            var divider = "1000000000000000000"
                            // Without decimals the divisor is 10^18. With decimals "6" the loop
                            // builds "1000000", so a raw 1500000 becomes 1.5. Decimals "0" leaves
                            // "1".
                            if (custom.decimals.isNotEmpty()) {
                                divider = "1"
                                for (i in 1..custom.decimals.toInt()) {
                                    divider += "0"
                                }
                            }
                            val bal = BigDecimalUtil.div(rst, divider)
                            model.setTokenBalance(custom, bal, block)
                        } else {
                            model.setTokenBalance(custom, "0", block)
                        }

                    }
                }
            }
        }
    }

    private fun setTokenBalance(custom: TokenItemCustom, balance: String, block: (String) -> Unit) {
        // Unchanged balances are skipped, so block fires only on a real change and the cache is
        // not rewritten.
        if (custom.balance != balance) {
            custom.balance = balance
            CustomCoinCacheUtil.saveCustomCoin(custom)
            block(balance)
        }
    }

    /**
     * Can start two independent requests. Their responses may arrive in any order, and block may
     * be called by either one.
     */
    fun refreshBalances(block: (String) -> Unit) {
        if (CoinUtil.isToken(tokenItem.value)) {
            fetchTokenBalance(tokenItem.value!!, block)
        }
        if (currentChain != null) {
            fetchChainBalance(currentChain!!, block)
        }
    }

    private fun setChainBalance(item: ChainItem, balance: String, block: (String) -> Unit) {
        if (item.coinBalance != balance) {
            item.coinBalance = balance
            CustomNetCacheUtil.saveCustomNet(item) // save net
            // Copies the new balance into every cached non-token coin on the same chainId, keeping
            // native coin entries in line with the network record.
            CustomCoinCacheUtil.getCustomCoinList().forEach {
                if (!CoinUtil.isToken(it) && it.chainId == item.chainId) {
                    it.balance = item.coinBalance
                    CustomCoinCacheUtil.saveCustomCoin(it)
                }
            }
            // Chain balances reach block only when the shown item is a native coin, so a token
            // screen shows only its token balance.
            if (!CoinUtil.isToken(tokenItem.value)) {
                block(balance)
            }
        }
    }

    /**
     * If no cached network matches the chainId, currentChain and browserUrl keep their earlier
     * values, and refreshBalances then skips the chain request if none was set.
     */
    fun loadChainForToken(itemCustom: TokenItemCustom) {
        val net = CustomNetCacheUtil.getCustomNetByChainId(itemCustom.chainId)
        if (net != null) {
            currentChain = net
            browserUrl.value = net.browser
        }
    }

}
