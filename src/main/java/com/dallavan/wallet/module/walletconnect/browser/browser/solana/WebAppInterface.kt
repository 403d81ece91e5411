/*
 * Bridges a Solana dApp page in a WebView to the wallet. The page calls postMessage with a JSON
 * request carrying id, name, network and an object payload, and that id is passed through every
 * dialog and callback so the reply reaches the matching JavaScript call. Account requests go
 * through an approval dialog, which is skipped for dApps already allowed, and answer with the
 * stored SOL address. Signing requests go through a confirmation dialog, then a password dialog,
 * then Ed25519 signing with the keystore's SOL key. Dismiss listeners send "Canceled" when the
 * user closes a dialog without confirming.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.solana

import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.browser.ReqAddressDialog
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferSolanaDialog
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MessageDialog
import org.json.JSONObject
import wallet.core.jni.Base58
import wallet.core.jni.CoinType
import wallet.core.jni.Curve
import wallet.core.jni.StoredKey
import java.nio.charset.StandardCharsets

class WebAppInterface(
    private val context: FragmentActivity,
    private val webView: WebView,
    private val dAppItem: DAppItem?
) {
    /**
     * Kept as a field so the confirmation dialog outlives showTransferDialog's scope; each signing
     * request replaces it.
     */
    private var transferDialog: ReqTransferSolanaDialog? = null
    /**
     * Decodes the hex string under object.data into bytes; throws JSONException if object or data
     * is missing.
     */
    private fun extractMessage(json: JSONObject): ByteArray {
        return Numeric.hexStringToByteArray(
            json.getJSONObject("object").getString("data")
        )
    }

    /**
     * Returns object.raw unchanged; for transactions this is the Base58 string that
     * signSolanaRawTransaction decodes and signs.
     */
    private fun extractRaw(json: JSONObject): String {
        return json.getJSONObject("object").getString("raw")
    }

    /**
     * True while the address dialog is on screen, so repeated REQUESTACCOUNTS calls are ignored
     * instead of stacking dialogs; the dismiss listener resets it.
     */
    private var reqAddressDialogShowing = false
    private fun requestAddress(
        context: FragmentActivity,
        dAppItem: DAppItem?,
        webView: WebView,
        id: Long,
        network: String
    ) {
        // A dApp the user approved before gets the address at once, with no dialog; dAppItem must
        // be non-null here or this throws.
        if (DAppUtil.isAlreadyAllow("SOL", dAppItem!!)) {
            approveAddr(id, network)
            return
        }
        val dialog = ReqAddressDialog.newInstance(dAppItem)
        // Read by the dismiss listener to tell a confirm apart from any other way of closing the
        // dialog.
        var isApprove = false
        dialog.setOnOperateListener(object : ReqAddressDialog.OnOperateListener {
            override fun onCancelClick(view: View) {
                MessageDialog(
                    context.getString(R.string.cancel),
                    context.getString(R.string.cancel_tip)
                )
                    .setClickListener {
                        // Cancel only dismisses once the user confirms the tip; the dismiss
                        // listener then sends the error.
                        dialog.dismiss()
                    }
                    .show(context.supportFragmentManager)
            }

            override fun onConfirmClick(view: View) {
                // Set before dismiss() because dismissing runs the dismiss listener, which would
                // otherwise report Canceled for an approved request.
                isApprove = true
                dialog.dismiss()
                approveAddr(id, network)
                // Remembered so later requests from this dApp take the shortcut at the top.
                DAppUtil.addAlreadyAllow("SOL", dAppItem)
            }
        })
        dialog.setOnDismissListener {
            if (!isApprove) {
                webView.sendError("SOL", "Canceled", id)
            }
            reqAddressDialogShowing = false
        }
        dialog.show(context.supportFragmentManager)
        reqAddressDialogShowing = true
    }

    /**
     * Called by the page's JavaScript on a WebView background thread, not the UI thread; malformed
     * JSON or a missing id, name or network throws JSONException.
     */
    @JavascriptInterface
    fun postMessage(json: String) {
        val request = JSONObject(json)
        val id = request.getLong("id")
        val method = DAppMethod.fromValue(request.getString("name"))
        val network = request.getString("network")
        val data: String
        val raw: String
        val isTran: Boolean
        when (method) {
            DAppMethod.REQUESTACCOUNTS -> {
                // A second account request while the dialog is open gets no reply.
                if (reqAddressDialogShowing) {
                    return
                }
                requestAddress(context, dAppItem, webView, id, network)
                return
            }
            DAppMethod.SIGNRAWTRANSACTION -> {
                isTran = true
                data = request.getJSONObject("object").getString("data")
                raw = extractRaw(request)
                // The user is shown data, so raw is signed only when it is data's compiled message.
                if (raw != WCMsgSignUtil.solanaJsonToTxRaw(data)) {
                    webView.sendError(network, "raw does not match data", id)
                    return
                }
            }
            // Message data stays hex here and is decoded only after the password is entered; raw
            // is empty because this path never reads it.
            DAppMethod.SIGNMESSAGE -> {
                isTran = false
                data = request.getJSONObject("object").getString("data")
                raw = ""
            }
            else -> {
                // Unsupported methods only show a toast; the page gets no error reply.
                ToastUtil.show("$method not implemented")
                return
            }
        }
        showTransferDialog(context, id, dAppItem, webView, data, raw, isTran)
    }

    private fun approveAddr(methodId: Long, network: String) {
        val keystore: StoredKey? = StoredKeyUtil.loadStoredKey()
        if (keystore == null) {
            webView.sendError("SOL", "keystore is null", methodId)
            return
        }
        val account = StoredKeyUtil.getAccountByCoin("SOL", keystore)
        val address = account?.address() ?: run {
            webView.sendError("SOL", "address is null", methodId)
            return
        }
        if (TextUtils.isEmpty(address)) {
            webView.sendError("SOL", "address is null", methodId)
            return
        }
        // quote() turns each value into an escaped JavaScript string literal, so network solana
        // becomes window["solana"] and the address is passed as data rather than parsed as script.
        val networkJS = JSONObject.quote(network)
        val addressQuoted = JSONObject.quote(address)
        val addressJS = "window[$networkJS].setAddress($addressQuoted)"
        // The address is answered as a one-element array, e.g. sendResponse(7, ["abc"]).
        val callbackJS = "window[$networkJS].sendResponse($methodId, [$addressQuoted])"
        // evaluateJavascript must run on the UI thread; posting both in one block keeps setAddress
        // ahead of sendResponse.
        webView.post {
            webView.evaluateJavascript(addressJS) { }
            webView.evaluateJavascript(callbackJS) { }
        }
    }

    fun showInputPwdDialog(
        context: FragmentActivity,
        id: Long,
        webView: WebView,
        data: String,
        raw: String,
        isTran: Boolean
    ) {
        // The first lambda runs on cancel and reports Canceled; when isOk is false nothing is
        // sent.
        PasswordUtil.showDialog(context, { webView.sendError("solana", "Canceled", id) },
            block = { isOk, pwd ->
                if (isOk) {
                    // Transactions sign the Base58-decoded raw bytes and answer in Base58;
                    // messages sign the hex-decoded data and answer in hex.
                    if (isTran) {
                        signSolanaRawTransaction(id, raw, pwd)
                    } else {
                        val bytes = Numeric.hexStringToByteArray(data)
                        val signature = signSolanaMessage(bytes, pwd)
                        // An empty result comes from either a missing keystore or a missing SOL
                        // coin type; both are reported as keystore is null.
                        if (signature.isEmpty()) {
                            webView.sendError("solana", "keystore is null", id)
                        } else {
                            webView.sendResult("solana", signature, id)
                        }
                    }
                }
            })
    }

    private fun showTransferDialog(
        context: FragmentActivity,
        id: Long,
        dAppItem: DAppItem?,
        webView: WebView,
        data: String,
        raw: String,
        isTran: Boolean
    ) {
        try {
            val title = context.getString(R.string.request_transfer_auth)
            // Set in confirm so that if the dialog is dismissed after confirming, the listener
            // sends no Canceled.
            var isDone = false
            transferDialog =
                ReqTransferSolanaDialog(title, dAppItem, data, isTran, confirm = {
                    isDone = true
                    showInputPwdDialog(
                        context,
                        id,
                        webView,
                        data,
                        raw, isTran
                    )
                })
            transferDialog!!.setOnDismissListener {
                if (!isDone) {
                    webView.sendError("SOL", "Canceled", id)
                }
            }
            transferDialog?.show(context.supportFragmentManager, "transferDialog")
        } catch (e: Exception) {
            LogUtil.d("WebAppInterface", "finish, e: ${e.message}")
            webView.sendError("SOL", e.message ?: "Canceled", id)
        }
    }

    /**
     * Unlocks the wallet with the password, derives the SOL key at the configured derivation path
     * and signs with Ed25519; returns the signature in hex, or an empty string when the keystore
     * or coin type is missing.
     */
    fun signSolanaMessage(message: ByteArray, pwd: String): String {
        val keystore: StoredKey? = StoredKeyUtil.loadStoredKey()
        if (keystore == null) {
            return ""
        }
        val coinType: CoinType = CoinUtil.getCoinTypeByName("SOL") ?: return ""
        val config = AppModule.provideCoinConfigInfo("SOL")
        val wallet = keystore.wallet(pwd.toByteArray(StandardCharsets.UTF_8))
        val key = wallet?.getKey(coinType, config.derivationPath)!!
        val sign = key.sign(message, Curve.ED25519)
        return Numeric.toHexString(sign)
    }

    fun signSolanaRawTransaction(methodId: Long, raw: String, pwd: String) {
        // The decoded bytes are what gets signed; the 64-byte Ed25519 signature is Base58-encoded
        // for the reply.
        val txBytes = Base58.decodeNoCheck(raw)
        val keystore: StoredKey? = StoredKeyUtil.loadStoredKey()
        if (keystore == null) {
            webView.sendError("solana", "keystore is null", methodId)
            return
        }
        // Without a SOL coin type this returns without replying to the page.
        val coinType: CoinType = CoinUtil.getCoinTypeByName("SOL") ?: return
        val config = AppModule.provideCoinConfigInfo("SOL")
        val wallet = keystore.wallet(pwd.toByteArray(StandardCharsets.UTF_8))
        val key = wallet?.getKey(coinType, config.derivationPath)!!
        val sign = key.sign(txBytes, Curve.ED25519)
        val signature = Base58.encodeNoCheck(sign)
        webView.sendResult("solana", signature, methodId)
    }
}
