/*
 * Turns the WalletConnect request held in WCDelegate.sessionRequest into a confirmation dialog and
 * sends the wallet's answer back through Web3Wallet. approve rebuilds the request, checks that the
 * SDK still lists it as pending, parses its JSON params by method and opens the matching WC2Dialog
 * screen. reject, respondApprove and sendResponse then answer it. The sessionRequest property is a
 * snapshot taken when the ViewModel is built, while approve and sendResponse read WCDelegate again
 * on each call. Each success or error callback of these answers clears both WCDelegate and the
 * snapshot, and passes the session's redirect to the caller's deep link callback when there is
 * one.
 */
package com.dallavan.wallet.module.walletconnect2

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.walletconnect.exceptions.InvalidJsonRpcParamsException
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PackageUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.AppLogger
import com.walletconnect.ChainHelper
import com.walletconnect.FinishWCDialogEvent
import com.walletconnect.PeerUI
import com.walletconnect.SessionRequestUI
import com.walletconnect.SessionStore
import org.greenrobot.eventbus.EventBus
import com.walletconnect.android.internal.common.scope
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionRequestViewModel : ViewModel() {
    /**
     * Shared Gson instance that approve uses to parse each method's params JSON.
     */
    val gson = GsonBuilder().serializeNulls().create()
    /**
     * Resumes as soon as a dialog has been opened or scheduled, so the caller does not wait for
     * the user's decision. Nothing is shown when WCDelegate holds no request, when the SDK no
     * longer lists the request id as pending, or when the method matches none of the branches
     * below.
     */
    suspend fun approve(sendSessionRequestResponseDeepLink: (Uri) -> Unit) {
        return suspendCoroutine { cont ->
            // the SDK hands an answered request again when the next one comes before it has dropped the answered one
            val ar = buildSessionRequest()?.takeIf { request ->
                Web3Wallet.getPendingListOfSessionRequests(request.topic).any { it.request.id == request.requestId }
            }
            ar?.let {
                try {
                    LogUtil.d("SessionRequestViewModel", "sessionRequest = $ar")
                    val params = ar.param
                    val id = ar.requestId
                    val chainId = ar.chain
                    val topic = ar.topic

                    // Each branch parses params into the shape its dialog needs. An empty list or
                    // too few entries throws InvalidJsonRpcParamsException, which the catch below
                    // turns into an error reply and a toast.
                    when (ar.method) {
                        "eth_sendRawTransaction" -> {
                            val pa: List<String> =
                                gson.fromJson(params, object : TypeToken<List<String>>() {}.type)
                            // Only the first param is used as the raw transaction. When the
                            // request carries no chain id, "-1" is passed to
                            // ChainHelper.toChainIdString instead.
                            pa.firstOrNull()?.let { rawTransaction ->
                                showRawTxDialog(id, rawTransaction, topic, ChainHelper.toChainIdString(chainId ?: "-1"))
                            } ?: run { throw (InvalidJsonRpcParamsException(id)) }
                        }
                        "eth_sendTransaction", "eth_signTransaction" -> {
                            val pa: List<WCEthereumTransaction> =
                                gson.fromJson(params, object : TypeToken<List<WCEthereumTransaction>>() {}.type)
                            // As above, only the first transaction object in the params array is
                            // shown, and any further entries are ignored.
                            pa.firstOrNull()?.let { tx ->
                                showTransactionDialog(id, tx, topic, ChainHelper.toChainIdString(chainId ?: "-1"))
                            } ?: run { throw InvalidJsonRpcParamsException(id) }
                        }
                        "eth_sign" -> {
                            val pa: ArrayList<String> =
                                gson.fromJson(params, object : TypeToken<ArrayList<String>>() {}.type)
                            // Two entries are required. For example, params ["a","b"] pass, while
                            // ["a"] throws before any dialog opens. The whole list is handed to
                            // WCEthereumSignMessage with the MESSAGE type.
                            if (pa.size < 2) {
                                throw InvalidJsonRpcParamsException(id)
                            }
                            val message =
                                WCEthereumSignMessage(pa, WCEthereumSignMessage.WCSignType.MESSAGE)
                            showSignMessageDialog(id, message, topic, ChainHelper.toChainIdString(chainId ?: "-1"))
                        }
                        "personal_sign" -> {
                            val pa: ArrayList<String> =
                                gson.fromJson(params, object : TypeToken<ArrayList<String>>() {}.type)
                            // Same two-entry rule as eth_sign. Only the sign type passed on
                            // differs.
                            if (pa.size < 2) {
                                throw InvalidJsonRpcParamsException(id)
                            }
                            val message =
                                WCEthereumSignMessage(pa, WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE)
                            showSignMessageDialog(id, message, topic, ChainHelper.toChainIdString(chainId ?: "-1"))
                        }
                        "eth_signTypedData", "eth_signTypedData_v3", "eth_signTypedData_v4" -> {
                            val gson = gson
                            // A generic JsonArray accepts entries of any JSON kind, strings and
                            // objects alike.
                            val pa = gson.fromJson(
                                params,
                                object : TypeToken<JsonArray>() {}.type
                            ) as JsonArray

                            val result = ArrayList<String>()
                            // Each element is turned back into JSON text, so a string element
                            // keeps its quotes: ["0xab", {"a":1}] becomes the two strings
                            // "\"0xab\"" and "{\"a\":1}".
                            for (i in pa) {
                                result.add(i.toString())
                            }
                            if (result.size < 2) {
                                throw InvalidJsonRpcParamsException(id)
                            }
                            val message =
                                WCEthereumSignMessage(result, WCEthereumSignMessage.WCSignType.TYPED_MESSAGE)
                            showSignMessageDialog(id, message, topic, ChainHelper.toChainIdString(chainId ?: "-1"))
                        }
                        "solana_signMessage" -> {
                            // Solana params are passed on as the raw JSON string without parsing,
                            // so their count and shape are not checked here.
                            showSolanaSignMessageDialog(id, params, topic)
                        }
                        "solana_signTransaction" -> {
                            showSolanaSignTransactionDialog(id, params, topic)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while parsing or dispatching, including
                    // InvalidJsonRpcParamsException, is answered through respondApprove, which
                    // sends an error for the request held in the sessionRequest snapshot rather
                    // than for ar. The logging lambda is passed as the deep link callback, so it
                    // runs only when the session has a redirect.
                    scope.launch {
                        respondApprove {
                            LogUtil.e("SessionRequestViewModel", "reject成功")
                        }
                        // The toast needs the main thread, while scope may run this block
                        // elsewhere.
                        withContext(Dispatchers.Main) {
                            LogUtil.e("SessionRequestViewModel", "奔溃啦${e.message}")
                            AppLogger.showToast(this, e.message)
                        }
                    }
                }
            }
            // Reached on every path, including a null ar and an error reply still in flight on
            // scope, so approve never stays suspended.
            cont.resume(Unit)
        }
    }


    /**
     * After this, sessionRequest is no longer SessionRequestUI.Content. The getters then return "", and
     * respondApprove and the fallback in reject find nothing to answer.
     */
    private fun clearSessionRequest() {
        WCDelegate.sessionRequest = null
        sessionRequest = SessionRequestUI.Initial
    }

    /**
     * Filled once when the ViewModel is built and afterwards changed only by clearSessionRequest,
     * so it does not follow later changes to WCDelegate.sessionRequest. respondApprove, reject's
     * fallback and the getSession* getters read this snapshot.
     */
    var sessionRequest: SessionRequestUI? = buildSessionRequest()
        private set

    /**
     * Maps the pending pair in WCDelegate.sessionRequest into the UI model, with the request in
     * first and the session in second. Missing peer metadata fields become "" and only the first
     * icon is kept. Returns null when no request is pending.
     */
    fun buildSessionRequest(): SessionRequestUI.Content? {
        val it = WCDelegate.sessionRequest
        if (it != null) {

            val request = it.first
            val session = it.second
            return SessionRequestUI.Content(
                PeerUI(
                    request.peerMetaData?.icons?.firstOrNull()
                        ?: "",
                    request.peerMetaData?.name
                        ?: "",
                    request.peerMetaData?.url ?: "",
                    request.peerMetaData?.description
                        ?: ""
                ),
                request.topic,
                request.request.id,
                request.request.params,
                request.chainId,
                request.request.method,
                session
            )
        }
        return null
    }

    /** Address of the wallet that approved the session, "" when unknown. */
    fun getRequestAddress(topic: String): String = SessionStore.sessions()?.get(topic)?.address ?: ""

    /** Coin whose address the session uses: SOL for a solana session, else ETH. */
    fun getRequestCoinType(topic: String): String =
        if (SessionStore.sessions()?.get(topic)?.chainType == "solana") "SOL" else "ETH"

    /** Stored key id of the wallet that approved the session, "" when unknown. */
    fun getRequestWallet(topic: String): String = SessionStore.sessions()?.get(topic)?.keyId ?: ""

    /**
     * With no topic given, falls back to the snapshot's topic. Returns "" when there is neither,
     * or when Web3Wallet has no active session for that topic. getSessionUrl and getSessionIconUrl
     * follow the same rule.
     */
    fun getSessionName(topic: String? = null): String {
        val sessionTopic = topic ?: ((sessionRequest as? SessionRequestUI.Content)?.topic ?: return "")
        return Web3Wallet.getActiveSessionByTopic(sessionTopic)?.metaData?.name ?: ""
    }

    fun getSessionUrl(topic: String? = null): String {
        val sessionTopic = topic ?: ((sessionRequest as? SessionRequestUI.Content)?.topic ?: return "")
        return Web3Wallet.getActiveSessionByTopic(sessionTopic)?.metaData?.url ?: ""
    }

    fun getSessionIconUrl(topic: String? = null): String {
        val sessionTopic = topic ?: ((sessionRequest as? SessionRequestUI.Content)?.topic ?: return "")
        // Only the first of the session's icons is returned.
        return Web3Wallet.getActiveSessionByTopic(sessionTopic)?.metaData?.icons?.firstOrNull() ?: ""
    }

    /**
     * Launches the raw transaction screen with the application context, either at once or, when a
     * WC2Dialog is already on top, through the delayed path below.
     */
    fun showRawTxDialog(
            id: Long,
            rawTx: String,
            topic: String,
            chainId: String
    ) {
        if (PackageUtil.isTopActivityExist(AppModule.provideContext(), WC2Dialog::class.java)) {
            // Close the dialog on screen first, then open the new one after a short delay
            EventBus.getDefault().post(FinishWCDialogEvent())
            // A new non-daemon Timer is made per call. The delay is 500 ms, and the launch runs on
            // this Timer's own thread rather than the caller's.
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                WC2Dialog.launchBroadcastRawTx(
                    context = AppModule.provideApplication(),
                    rawTx = rawTx,
                    id = id,
                    topic = topic,
                    chainId = chainId
                )
                }
            }, 500)
            // Returns here so the dialog is not also launched at once below.
            return
        }
        WC2Dialog.launchBroadcastRawTx(
            context = AppModule.provideApplication(),
            rawTx = rawTx,
            id = id,
            topic = topic,
            chainId = chainId
        )
    }

    /**
     * Same finish-then-delay rule as showRawTxDialog, applied to the transaction confirm screen.
     */
    fun showTransactionDialog(
            id: Long,
            transaction: WCEthereumTransaction,
            topic: String,
            chainId: String
    ) {
        if (PackageUtil.isTopActivityExist(AppModule.provideContext(), WC2Dialog::class.java)) {
            EventBus.getDefault().post(FinishWCDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                    WC2Dialog.launchTransactionConfirm(
                        context = AppModule.provideApplication(),
                        tran = transaction,
                        id = id,
                        topic = topic,
                        chainId = chainId
                    )
                }
            }, 500)
            return
        }
        WC2Dialog.launchTransactionConfirm(
            context = AppModule.provideApplication(),
            tran = transaction,
            id = id,
            topic = topic,
            chainId = chainId
        )
    }

    /**
     * Same finish-then-delay rule, used by all three Ethereum message methods. The sign type
     * inside message is the only thing that tells them apart here.
     */
    fun showSignMessageDialog(
            id: Long,
            message: WCEthereumSignMessage,
            topic: String,
            chainId: String
    ) {
        if (PackageUtil.isTopActivityExist(AppModule.provideContext(), WC2Dialog::class.java)) {
            EventBus.getDefault().post(FinishWCDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                WC2Dialog.launchSignMessage(
                    context = AppModule.provideApplication(),
                    msg = message,
                    id = id,
                    topic = topic,
                    chainId = chainId
                )
                }
            }, 500)
            return
        }
        WC2Dialog.launchSignMessage(
            context = AppModule.provideApplication(),
            msg = message,
            id = id,
            topic = topic,
            chainId = chainId
        )
    }

    /**
     * Same finish-then-delay rule. params stays the unparsed JSON string from the request.
     */
    fun showSolanaSignMessageDialog(
            id: Long,
            params: String,
            topic: String
    ) {
        if (PackageUtil.isTopActivityExist(AppModule.provideContext(), WC2Dialog::class.java)) {
            EventBus.getDefault().post(FinishWCDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                WC2Dialog.launchSolanaSignMessage(
                    context = AppModule.provideApplication(),
                    params = params,
                    id = id,
                    topic = topic
                )
                }
            }, 500)
            return
        }
        WC2Dialog.launchSolanaSignMessage(
            context = AppModule.provideApplication(),
            params = params,
            id = id,
            topic = topic
        )
    }

    /**
     * Same finish-then-delay rule. The unparsed params string is handed to launchSolanaTransfer as
     * rawTx.
     */
    fun showSolanaSignTransactionDialog(
            id: Long,
            params: String,
            topic: String
    ) {
        if (PackageUtil.isTopActivityExist(AppModule.provideContext(), WC2Dialog::class.java)) {
            EventBus.getDefault().post(FinishWCDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                WC2Dialog.launchSolanaTransfer(
                    context = AppModule.provideApplication(),
                    rawTx = params,
                    id = id,
                    topic = topic
                )
                }
            }, 500)
            return
        }
        WC2Dialog.launchSolanaTransfer(
            context = AppModule.provideApplication(),
            rawTx = params,
            id = id,
            topic = topic
        )
    }
    /**
     * Answers the request in the sessionRequest snapshot with a JSON-RPC error with code 500, and
     * resumes once Web3Wallet reports success or failure. With no snapshot it resumes at once
     * without sending anything.
     */
    suspend fun respondApprove(sendSessionRequestResponseDeepLink: (Uri) -> Unit) {
        return suspendCoroutine {
            (sessionRequest as? SessionRequestUI.Content)?.let { state ->
                val method =
                        Wallet.Params.SessionRequestResponse(
                                sessionTopic = state.topic,
                                jsonRpcResponse =
                                Wallet.Model.JsonRpcResponse.JsonRpcError(
                                        id = state.requestId,
                                        code = 500,
                                        message = "Kotlin Wallet Error"
                                )
                        )

                // In both callbacks the coroutine is resumed first, and cleanup follows in the
                // same callback: WCDelegate is nulled, the redirect is opened from the captured
                // state, and then the snapshot is reset. On error the SDK's throwable is rethrown
                // to the caller.
                Web3Wallet.respondSessionRequest(
                        method,
                        onSuccess = { sessionRequestResponse ->
                            it.resume(Unit)
                            WCDelegate.sessionRequest = null
                            openWalletDeepLink(
                                state,
                                sendSessionRequestResponseDeepLink
                            )
                            clearSessionRequest()
                        },
                        onError = { error ->
                            it.resumeWithException(error.throwable)
                            WCDelegate.sessionRequest = null
                            openWalletDeepLink(
                                state,
                                sendSessionRequestResponseDeepLink
                            )
                            clearSessionRequest()
                        }
                )
            } ?: it.resume(Unit)
        }
    }

    /**
     * Chooses the request in one of two ways: an explicit topic with a positive numeric requestId,
     * or otherwise the sessionRequest snapshot. A requestId such as "0" or "-5" falls through to
     * the snapshot, while one that is not a number makes toLong throw NumberFormatException out of
     * reject.
     */
    suspend fun reject(topic: String?, requestId: String?,sendSessionRequestResponseDeepLink: (Uri) -> Unit) {
        return suspendCoroutine {
            if (!TextUtil.isEmpty(topic) && !TextUtil.isEmpty(requestId) && requestId!!.toLong() > 0) {
                // The explicit path looks up the redirect by topic, and on completion it still
                // resets WCDelegate and the snapshot, even when the snapshot held a different
                // request.
                Web3Wallet.respondSessionRequest(
                    Wallet.Params.SessionRequestResponse(
                        sessionTopic = topic!!,
                        jsonRpcResponse = Wallet.Model.JsonRpcResponse.JsonRpcError(
                            id = requestId.toLong(),
                            code = 500,
                            message = "ViaWallet Error"
                        )
                    ),
                    onSuccess = { sessionRequestResponse ->
                        it.resume(Unit)
                        WCDelegate.sessionRequest = null
                        openWalletDeepLinkByTopic(
                            topic,
                            sendSessionRequestResponseDeepLink
                        )
                        clearSessionRequest()
                    },
                    onError = { error ->
                        it.resumeWithException(error.throwable)
                        WCDelegate.sessionRequest = null
                        openWalletDeepLinkByTopic(
                            topic,
                            sendSessionRequestResponseDeepLink
                        )
                        clearSessionRequest()
                    }
                )
                // Skips the fallback, so one call never sends two answers.
                return@suspendCoroutine
            }
           // Fallback: answers the snapshot with error code 500, using the same
           // resume-then-cleanup order as respondApprove.
           val state= sessionRequest as? SessionRequestUI.Content
            if (state!=null){
                val method =
                        Wallet.Params.SessionRequestResponse(
                                sessionTopic = state.topic,
                                jsonRpcResponse =
                                Wallet.Model.JsonRpcResponse.JsonRpcError(
                                        id = state.requestId,
                                        code = 500,
                                        message = "ViaWallet Wallet Error"
                                )
                        )
                Web3Wallet.respondSessionRequest(
                        method,
                        onSuccess = { sessionRequestResponse ->
                            it.resume(Unit)
                            WCDelegate.sessionRequest = null
                            openWalletDeepLink(
                                state,
                                sendSessionRequestResponseDeepLink
                            )
                            clearSessionRequest()
                        },
                        onError = { error ->
                            it.resumeWithException(error.throwable)
                            WCDelegate.sessionRequest = null
                            openWalletDeepLink(
                                state,
                               sendSessionRequestResponseDeepLink
                            )
                            clearSessionRequest()
                        }
                )
            } else {
                // There is nothing to reject, so the coroutine resumes without sending anything.
                it.resume(Unit)
            }


        }
    }


     /**
      * Sends a response built by the caller for the request currently in WCDelegate, read again
      * rather than taken from the snapshot. The coroutine resumes before success or error runs.
      * With no pending request it resumes at once, the response is not sent, and neither callback
      * runs.
      */
     suspend fun sendResponse(response: Wallet.Params.SessionRequestResponse, success: () -> Unit, error: () -> Unit,sendSessionRequestResponseDeepLink: (Uri) -> Unit) {
        return suspendCoroutine {
            buildSessionRequest()?.let { state ->

                try {
                    Web3Wallet.respondSessionRequest(
                            response,
                            onSuccess = { sessionRequestResponse ->
                                it.resume(Unit)
                                WCDelegate.sessionRequest = null
                                success()
                                openWalletDeepLink(
                                    state,
                                    sendSessionRequestResponseDeepLink
                                )
                                clearSessionRequest()
                            },
                            onError = { walletError ->
                                it.resumeWithException(walletError.throwable)
                                WCDelegate.sessionRequest = null
                                error()
                                openWalletDeepLink(
                                    state,
                                    sendSessionRequestResponseDeepLink
                                )
                                clearSessionRequest()
                            }
                    )
                } catch (e: Exception) {
                    // A synchronous throw from respondSessionRequest is logged and rethrown to the
                    // caller. None of the cleanup steps run on this path, so WCDelegate and the
                    // snapshot keep the request.
                    AppLogger.logException(this, e)
                    it.resumeWithException(e)
                }
            } ?: it.resume(Unit)
        }


    }

    /**
     * Passes the active session's redirect to the caller as a Uri. Does nothing when the topic has
     * no active session or that session has no redirect.
     */
    fun openWalletDeepLink(sessionRequest: SessionRequestUI.Content, sendSessionRequestResponseDeepLink: (Uri) -> Unit) {
        Web3Wallet.getActiveSessionByTopic(sessionRequest.topic)?.redirect?.let { redirect ->
            Uri.parse(redirect)?.let { uri ->
                sendSessionRequestResponseDeepLink.invoke(uri)
            }
        }
    }

    /**
     * Same as openWalletDeepLink, but for reject's explicit-topic path where no SessionRequestUI.Content exists.
     */
    fun openWalletDeepLinkByTopic(topic: String,sendSessionRequestResponseDeepLink: (Uri) -> Unit) {
        Web3Wallet.getActiveSessionByTopic(topic)?.redirect?.let { redirect ->
            Uri.parse(redirect)?.let { uri ->
                sendSessionRequestResponseDeepLink.invoke(uri)
            }
        }
    }


    companion object
}
