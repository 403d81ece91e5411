/*
 * Connects a bitcoin dApp running in a Web3View to the wallet. It supplies the injected JavaScript
 * that exposes a provider object, then answers the page's requests by business name. Account
 * requests get back the native address, the taproot public key and a network name. signPsbt sends
 * the PSBT to a decode service, shows the decoded data for review, and signs only after a password
 * prompt; signMessage goes straight to the password prompt. Both signing paths share
 * getPrivateKey, which picks a derivation path, and currentSupportNet, which is passed to every
 * signing call and checked by switchNetwork.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.provider

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.LifecycleProvider
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.browser.browser.bitcoin.ReqSignDialog
import com.dallavan.wallet.module.walletconnect.browser.browser.provider.base.ProviderImpl
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3View
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.BitcoinUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.JsonUtil
import com.walletconnect.JsCallback
import com.walletconnect.CardanoApi

import wallet.core.jni.Base58
import wallet.core.jni.Base64

class BitcoinProvider(override val coin: String) : ProviderImpl() {
    override val network = "bitcoin"

    /**
     * Set at construction from BITCOIN_TEST. Every signing call receives it, and switchNetwork
     * compares the page's requested network against it.
     */
    private var currentSupportNet = if (BitcoinUtil.BITCOIN_TEST) "signet" else "mainnet"

    override fun loadInitJs(params: JsonObject): String {
        val address = BitcoinUtil.getBitcoinAddressByType("native")
        val publicKey = BitcoinUtil.taprootPublicKey
        val network = currentSupportNet
        // The values are spliced into the script as string literals. The page's postMessage is
        // rerouted through the window._tw_ bridge as a JSON string. The same provider instance is
        // published under several window globals, and an empty chrome.webstore object is also
        // defined.
        return """    
        (function() {
            var config = {
                address: "${address}",
                publicKey: "${publicKey}",
                network: "$network"
            };
            const provider = new trustwallet.BtcProvider(config);
            trustwallet.postMessage = (json) => {
                window._tw_.postMessage(JSON.stringify(json))
            }
            trustwallet.bitcoin = provider;
            window.coinexwallet = provider;
            window.coinexwallet.btcwallet = provider;
            window.btcwallet = provider;
            window.bitcoin = trustwallet.bitcoin;
            window.chrome = {webstore: {}};
        })();
        """
    }


    override val providerJsRawResId: Int
        get() = R.raw.provider_bitcoin


    override fun approveAccount(web3View: Web3View, id: Long, message: JsonObject) {
        val address = BitcoinUtil.getBitcoinAddressByType("native")
        // Both checks run before anything is sent, so the page gets exactly one reply: an error
        // for a missing address or taproot key, otherwise the result list.
        if (address.isEmpty()) {
            val error = web3View.context.getString(R.string.account_not_update_remind)
            sendError(web3View, error, id)
            return
        }
        val taprootPublicKey = BitcoinUtil.taprootPublicKey
        if (taprootPublicKey.isEmpty()) {
            sendError(web3View, "Taproot public key is empty.", id)
            return
        }
        val element = message.get("object")
        // The page may name a network in its request object. It is echoed back unchanged, defaults
        // to "livenet" when absent, and is not compared with currentSupportNet here.
        val network: String? = element?.asJsonObject?.get("network")?.asString
        // The page receives these three values by position: address, taproot public key, network.
        sendResults(web3View, listOf(address, taprootPublicKey, network ?: "livenet"), id)
    }


    /**
     * Returns a Base58 string for the key at the chosen path. It returns an empty string when
     * there is no stored key, the coin name has no coin type, or the password does not yield a
     * wallet key.
     */
    private fun getPrivateKey(password: String, message: JsonObject, decodePsbt: JsonObject): String {
        var binaryPsbt: JsonObject? = null
        // Only the first input's witness_utxo scriptPubKey is inspected, so the path is chosen
        // from input 0 alone. signMessage passes an empty object, which leaves binaryPsbt null.
        if (decodePsbt.get("inputs") != null) {
            binaryPsbt = decodePsbt.get("inputs")?.asJsonArray?.get(0)?.asJsonObject?.get("witness_utxo")
                ?.let { JsonUtil.getValue(it, "scriptPubKey") }?.asJsonObject
        }
        val psbtType: String? = binaryPsbt?.get("type")?.asString
        val address: String? = binaryPsbt?.get("address")?.asString
        // An address of exactly 62 characters, or the type witness_v1_taproot, selects bip86Path.
        // A null binaryPsbt, as in signMessage, leaves both values null and selects bip84Path.
        val path = if ((address != null && address.length == 62) || psbtType == "witness_v1_taproot")
            BitcoinUtil.bip86Path
        else
            BitcoinUtil.bip84Path
        StoredKeyUtil.loadStoredKey()?.let { hdWallet ->
            val coinType = CoinUtil.getCoinTypeByName(coin) ?: return@let
            val data = hdWallet.wallet(password.toByteArray())?.getKey(coinType, path)?.data() ?: return@let
            // WIF layout: network version byte + raw key + compressed-key flag
            val prefix = if (BitcoinUtil.BITCOIN_TEST) 0xef.toByte() else 0x80.toByte()
            // Example: a 32-byte key gives 1 + 32 + 1 = 34 bytes before Base58 encoding.
            val content = byteArrayOf(prefix) + data + byteArrayOf(0x01)
            return Base58.encode(content)
        }
        return ""
    }

    /**
     * Works in two stages: a remote service decodes the hex PSBT from object.data, then the wallet
     * signs locally after review and password entry. The activity must also be a
     * LifecycleProvider, because it is cast for the request's lifecycle binding and its observer.
     */
    private fun signPsbt(activity: FragmentActivity, web3View: Web3View, dapp: DAppItem, id: Long, data: JsonObject) {
        val message = data.get("object")
        val psbtStr = JsonUtil.getValue(message, "data").asString
        // The page supplies hex but the decode request takes Base64, so the bytes are re-encoded.
        // The original hex is kept for display and for signing.
        val psbtBase64 = Base64.encode(Numeric.hexStringToByteArray(psbtStr))
        ServiceLocator.createService(CardanoApi::class.java).decodePsbt(JsonObject().apply { addProperty("psbt", psbtBase64) })
            .compose(ServiceLocator.forProvider(activity as LifecycleProvider<*>))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(activity as LifecycleProvider<*>) {
                override fun onError(e: Throwable) {
                    ToastUtil.show(e.message)
                    sendError(web3View, e.message ?: "Decode psbt failed", id)
                }

                override fun onSuccess(result: HttpResult<JsonObject>?) {
                    if (result == null) {
                        sendError(web3View, "Decode psbt failed", id)
                        return
                    }
                    // A nonzero code counts as failure; its message is both toasted and returned
                    // to the page.
                    if (result.code != 0) {
                        ToastUtil.show(result.message)
                        sendError(web3View, result.message ?: "Decode psbt failed", id)
                        return
                    }
                    val decodePsbt = result.data ?: run {
                        sendError(web3View, "Decode psbt failed", id)
                        return
                    }
                    // The decoded JSON gets the context the review dialog shows, including the
                    // original hex, and is then serialized to hand to the dialog.
                    decodePsbt.addProperty("coin", coin)
                    decodePsbt.addProperty("dapp_link", dapp.link)
                    decodePsbt.addProperty("network", "Bitcoin")
                    decodePsbt.addProperty("psbt", psbtStr)
                    val json = Gson().toJson(decodePsbt)
                    ReqSignDialog.newInstance(json).setOnConfirmClickListener { dialog ->
                        PasswordUtil.showDialog(activity, {
                            // Cancelling the password prompt reports "Canceled" to the page.
                            sendError(web3View, "Canceled", id)
                        }, { result, password ->
                            if (result) {
                                // The decoded PSBT, not the raw hex, decides the derivation path
                                // for the key.
                                val pk = getPrivateKey(password, data, decodePsbt)
                                BitcoinUtil.signPsbt(psbtStr, pk, currentSupportNet, object : JsCallback {
                                    override fun onResult(content: String) {
                                        content?.let { sendResult(web3View, it, id) }
                                        // The review dialog is dismissed after either outcome,
                                        // once the page has its reply.
                                        dialog.dismissAllowingStateLoss()
                                    }

                                    override fun onError(error: String) {
                                        error?.let { sendError(web3View, it, id) }
                                        dialog.dismissAllowingStateLoss()
                                    }
                                })
                            }
                        })
                    }.show(activity.supportFragmentManager)
                }
            })
    }


    /**
     * There is no decode or review step here. The data string is signed under BIP-322 with the
     * bip84Path key, because the empty decode object gives getPrivateKey no taproot hint.
     */
    private fun signMessage(activity: FragmentActivity, web3View: Web3View, id: Long, data: JsonObject) {
        val message = data.get("object")
        val bip322Message = JsonUtil.getValue(message, "data").asString
        PasswordUtil.showDialog(activity, {
            sendError(web3View, "Canceled", id)
        }, { result, password ->
            if (result) {
                val privateKey = getPrivateKey(password, data, JsonObject())
                BitcoinUtil.signBip322Message(bip322Message, privateKey, currentSupportNet, object : JsCallback {
                    override fun onResult(content: String) {
                        content?.let { sendResult(web3View, it, id) }
                    }

                    override fun onError(error: String) {
                        error?.let { sendError(web3View, it, id) }
                    }
                })
            }
        })
    }

    override fun handleMessage(
        context: FragmentActivity,
        web3View: Web3View,
        dAppItem: DAppItem,
        id: Long,
        business: String,
        message: JsonObject
    ) {
        LogUtil.d(tag, "message = ${Gson().toJson(message)},thread = ${Thread.currentThread().name}")

        // The item is tagged with the BTC chain id before it is passed on, so the base handler
        // receives the tagged item.
        dAppItem.chain_id = DAppBrowserConfig.chainId("BTC")

        super.handleMessage(context, web3View, dAppItem, id, business, message)

        // Each branch replies using the request's id. Business names not listed here get no reply
        // from this method.
        when (business) {
            "switchNetwork" -> {
                val element = message.get("object")
                val network = JsonUtil.getValue(element, "network").asString
                // Exact string match. With BITCOIN_TEST off, a request for "mainnet" is echoed
                // back, while a request for "livenet" yields "not support livenet".
                if (currentSupportNet == network) {
                    sendResult(web3View, network, id)
                } else {
                    sendError(web3View, "not support $network", id)
                }
            }

            "signMessage" -> {
                signMessage(context, web3View, id, message)
            }

            "signPsbt" -> {
                signPsbt(context, web3View, dAppItem, id, message)
            }

            "signPsbts" -> {

            }
        }
    }
}
