/*
 * Handles the asynchronous eth_chainId reply for the custom-network form and reports the outcome
 * through block. If the reply holds a chain id that is not already saved and equals the form's
 * chainId, it saves the network from CustomNetViewModel's current fields, saves that network's
 * main coin token and posts a coin-list change on EventBus. Otherwise it only reports the id or a
 * failure.
 */
package com.dallavan.wallet.compose.modules.custom.customnet

import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.util.OkhttpUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.walletconnect.CoinListChangedEvent
import org.greenrobot.eventbus.EventBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * block receives (true, chainId) for a check or a mismatch, (false, "-1") for an already saved
 * chain id, (true, "") after saving, and (false, "") on every failure.
 */
class ChainIdCallback(
    val block: (Boolean, String) -> Unit,
    val model: CustomNetViewModel,
    val isCheck: Boolean,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        block(false, "")
    }

    override fun onResponse(call: Call, response: Response) {
        var b = false
        response.body?.let {
            if (response.isSuccessful) {
                val body = it.string()
                val json = OkhttpUtil.isJSON(body)
                if (!json) {
                    // A non-JSON body reports failure to block and returns.
                    block(false, "")
                    return
                }
                val jsonObject = JSONObject(body)
                // opt returns null when the key is absent, so any reply with an error member skips
                // straight to block(false, "").
                if (jsonObject.opt("error") == null) {
                    val chainId = Numeric.hexToDecimal(jsonObject.get("result").toString())
                    if (model.hasCustomNet(chainId)) {
                        block(false, "-1")
                        return
                    }
                    // 仅校验或chainId不一致时返回chainId，否则保存网络
                    if (isCheck || chainId != model.chainId.value) {
                        block(true, chainId)
                        return
                    } else {
                        b = true
                        val coin = model.coinSymbol.value!!
                        // An empty symbol falls back to "ETH": "" gives "ETH", while "BNB" stays
                        // "BNB".
                        val coinSymbol = if (coin.isNotEmpty()) coin else "ETH"
                        val chainName = model.chainName.value!!
                        val rpc = model.rpcUrl.value!!
                        val site = model.browser.value!!

                        val chainItem = ChainItem(
                            coinSymbol = coinSymbol,
                            chainFullName = chainName,
                            rpc = rpc,
                            chainId = chainId,
                            browser = site,
                            isCustom = true,
                            logo = model.logo,
                        )
                        // The order matters: the network is saved first, then its main coin token
                        // is built from the same item, marked checked and saved before listeners
                        // hear that the coin list changed.
                        CustomNetCacheUtil.saveCustomNet(chainItem)

                        model.customToken = CustomNetCacheUtil.getMainCoinTokenCustom(chainItem)
                        model.customToken!!.checked = true
                        CustomCoinCacheUtil.saveCustomCoin(model.customToken!!)
                        EventBus.getDefault().post(CoinListChangedEvent())
                    }
                }
            } else {
                // Only unsuccessful responses close the body here, because string() above already
                // reads and closes it.
                it.close()
            }
        }
        block(b, "")
    }
}
