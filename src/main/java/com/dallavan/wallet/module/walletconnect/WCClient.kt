/*
 * Runs a single session over one OkHttp WebSocket, moving frames between the bridge, the
 * registered listeners and the request dialogs. connect stores the session in FloatingDataManager
 * and opens the socket; onOpen subscribes; onMessage decrypts each published frame and
 * handleMessage dispatches it by JSON-RPC method. A session request records handshakeId so
 * approveSession or rejectSession can answer it later, while signing and transaction requests open
 * a dialog given the request id for approveRequest or rejectRequest. Every outgoing answer passes
 * through encryptAndSend, and closing or failure of the current socket clears all session fields.
 */
package com.dallavan.wallet.module.walletconnect

import android.os.Handler
import android.os.Looper
import com.dallavan.wallet.module.walletconnect.encrypt.WCCipher
import com.dallavan.wallet.module.walletconnect.models.JsonRpcError
import com.dallavan.wallet.module.walletconnect.models.JsonRpcErrorResponse
import com.dallavan.wallet.module.walletconnect.models.JsonRpcRequest
import com.dallavan.wallet.module.walletconnect.models.JsonRpcResponse
import com.dallavan.wallet.module.walletconnect.models.MessageType
import com.dallavan.wallet.module.walletconnect.models.WCApproveSessionResponse
import com.dallavan.wallet.module.walletconnect.models.WCEncryptionPayload
import com.dallavan.wallet.module.walletconnect.models.WCMethod
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.models.WCSessionUpdate
import com.dallavan.wallet.module.walletconnect.models.WCSocketMessage
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.module.walletconnect.ui.WCDialog
import com.dallavan.wallet.module.walletconnect.wcinterface.WCInterface
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.walletconnect.FinishWCDialogEvent
import com.walletconnect.FloatingDataManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

const val JSONRPC_VERSION = "2.0"
/**
 * Normal-closure code, used for every close this client starts and for the user-ended disconnect
 * notice.
 */
const val WS_CLOSE_NORMAL = 1000

/**
 * The WalletConnect v1 wallet side: one session at a time over the bridge's WebSocket. Messages
 * are JSON-RPC, encrypted with the session key ([WCCipher]) and published to the peer's topic.
 * Session requests go to the listeners; signing and transaction requests open [WCDialog].
 */
object WCClient : WebSocketListener() {
    private const val TAG = "WCClient"
    private val httpClient = OkHttpClient()
    /**
     * serializeNulls keeps null fields, e.g. the absent accounts and chainId of the update sent by
     * killSession, as explicit nulls in the JSON.
     */
    private val gson = GsonBuilder().serializeNulls().create()
    /**
     * Listeners are added from app code while callbacks arrive on OkHttp's socket thread; each
     * dispatch also walks a toList() snapshot.
     */
    private val listeners: MutableList<WCInterface> = CopyOnWriteArrayList()
    private var socket: WebSocket? = null
    private var connected = false

    var session: WCSession? = null
        private set
    var peerMeta: WCPeerMeta? = null
        private set
    var peerId: String? = null
        private set
    var remotePeerId: String? = null
        private set

    /** Id of the pending wc_sessionRequest; -1 when none is waiting for an answer. */
    private var handshakeId: Long = -1

    fun isConnected(): Boolean = connected

    /**
     * Opens the bridge socket of [session]. A stored session is resumed by passing its peerId and
     * remotePeerId; a new one gets a random peerId.
     */
    fun connect(
        session: WCSession,
        peerMeta: WCPeerMeta,
        peerId: String = UUID.randomUUID().toString(),
        remotePeerId: String? = null
    ) {
        // A different topic ends the old session first, which clears the stored item before the
        // new one is written below; the same topic is simply reconnected.
        if (this.session != null && this.session?.topic != session.topic) {
            killSession()
        }
        // An existing stored item is updated in place, keeping its other fields such as
        // remotePeerMeta and chainId; otherwise a new item starts with no peer metadata.
        val item = FloatingDataManager.getSessionItem()?.also {
            it.session = session
            it.peerId = peerId
            it.remotePeerId = remotePeerId
        } ?: WCSessionStoreItem(session, peerId, remotePeerId, null)
        FloatingDataManager.setSessionItem(item)
        this.session = session
        this.peerMeta = peerMeta
        this.peerId = peerId
        this.remotePeerId = remotePeerId
        // The old socket is closed before being replaced; its later close or failure callbacks are
        // then skipped by the identity checks in onClosing and onFailure.
        socket?.close(WS_CLOSE_NORMAL, null)
        socket = httpClient.newWebSocket(Request.Builder().url(session.bridge).build(), this)
    }

    fun addSocketListener(listener: WCInterface) {
        listeners.add(listener)
    }

    fun removeSocketListener(listener: WCInterface) {
        listeners.remove(listener)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        connected = true
        // With no session or peer id nothing is subscribed.
        val session = session ?: return
        val peerId = peerId ?: return
        // The wallet hears both the session topic (the DApp's first request) and its own id.
        subscribe(session.topic)
        subscribe(peerId)
        listeners.toList().forEach { it.onOpen() }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            val message = gson.fromJson(text, WCSocketMessage::class.java)
            // Only PUB frames with a payload matter; SUB frames, empty ones and any frame arriving
            // without a session key are dropped.
            if (message.type != MessageType.PUB || message.payload.isEmpty()) return
            val key = session?.key ?: return
            val payload = gson.fromJson(message.payload, WCEncryptionPayload::class.java)
            handleMessage(String(WCCipher.decrypt(payload, Numeric.hexStringToByteArray(key)), Charsets.UTF_8))
        } catch (e: Exception) {
            // Parse, decrypt and handler errors reach the listeners as failures, but the socket
            // and session stay as they are.
            onFailure(e)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Only the current socket may reset state, so the close of a socket replaced by connect
        // cannot wipe the new session.
        if (webSocket !== socket) return
        resetState()
        onDisconnect(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (webSocket !== socket) return
        resetState()
        onFailure(t)
    }

    private fun resetState() {
        // Everything tied to the session is cleared, so a later connect must supply it again;
        // listeners stay registered.
        handshakeId = -1
        connected = false
        socket = null
        session = null
        peerId = null
        remotePeerId = null
        peerMeta = null
    }

    /** Answers the pending session request with the wallet's accounts on [chainId]. */
    fun approveSession(accounts: List<String>, chainId: Int, request: WCSessionRequest): Boolean {
        // handshakeId is positive only after a wc_sessionRequest arrived and before a reset;
        // otherwise nothing is sent and false is returned.
        if (handshakeId <= 0) return false
        val item = FloatingDataManager.getSessionItem()?.also {
            it.remotePeerId = request.peerId
            it.remotePeerMeta = request.peerMeta
            it.chainId = chainId
        } ?: WCSessionStoreItem(session, peerId, request.peerId, request.peerMeta, chainId)
        FloatingDataManager.setSessionItem(item)
        val response = JsonRpcResponse(
            id = handshakeId,
            result = WCApproveSessionResponse(chainId = chainId, accounts = accounts, peerId = peerId, peerMeta = peerMeta)
        )
        // Listeners hear of the approval before the answer is sent, and even when sending then
        // fails.
        listeners.toList().forEach { it.approveSession(request) }
        return encryptAndSend(gson.toJson(response))
    }

    fun rejectSession(message: String = "Session rejected"): Boolean {
        if (handshakeId <= 0) return false
        return encryptAndSend(gson.toJson(JsonRpcErrorResponse(id = handshakeId, error = JsonRpcError.serverError(message))))
    }

    fun updateSession(accounts: List<String>? = null, chainId: Int? = null, approved: Boolean = true): Boolean {
        // The id is the current time in milliseconds; approved=false is the form killSession uses
        // to end the session at the DApp.
        val request = JsonRpcRequest(
            id = System.currentTimeMillis(),
            method = WCMethod.SESSION_UPDATE,
            params = listOf(WCSessionUpdate(approved = approved, chainId = chainId, accounts = accounts))
        )
        return encryptAndSend(gson.toJson(request))
    }

    /**
     * id must be the id of the incoming request so the DApp can match the answer; Gson writes
     * result as the JSON-RPC result.
     */
    fun <T> approveRequest(id: Long, result: T): Boolean =
        encryptAndSend(gson.toJson(JsonRpcResponse(id = id, result = result)))

    fun rejectRequest(id: Long, message: String = "Reject by the user"): Boolean =
        encryptAndSend(gson.toJson(JsonRpcErrorResponse(id = id, error = JsonRpcError.serverError(message))))

    /**
     * Ends the session: the listeners hear of it and the stored item is forgotten even when
     * nothing is connected; a live socket first tells the DApp and is then closed.
     */
    fun killSession(): Boolean {
        onDisconnect(WS_CLOSE_NORMAL, "by user")
        if (!connected || socket == null || session == null) return false
        // The update is queued before the close so the DApp is told first; with no live connection
        // false is returned after the notice.
        updateSession(null, null, false)
        return socket?.close(WS_CLOSE_NORMAL, null) ?: false
    }

    private fun onFailure(throwable: Throwable) {
        // The message may be null, e.g. for exceptions thrown without one.
        LogUtil.e(TAG, throwable.message)
        listeners.toList().forEach { it.onFailure(throwable) }
    }

    private fun onDisconnect(code: Int, reason: String) {
        FloatingDataManager.setSessionItem(null)
        listeners.toList().forEach { it.onDisconnect(code, reason) }
    }

    private fun handleMessage(payload: String) {
        // Params stay a raw JsonArray and are parsed per method by the local helpers, so each
        // method can read its own shape.
        val request: JsonRpcRequest<JsonArray> =
            gson.fromJson(payload, object : TypeToken<JsonRpcRequest<JsonArray>>() {}.type)
        val params = request.params
        // Unknown methods parse to null and are only logged.
        val method = request.method ?: return LogUtil.d(TAG, "custom request: $payload")
        // Params Gson cannot read as the requested list throw; onMessage then reports a failure
        // and no JSON-RPC error is sent.
        fun strings(): List<String> = gson.fromJson(params, object : TypeToken<List<String>>() {}.type)
        fun transaction(): WCEthereumTransaction? =
            gson.fromJson<List<WCEthereumTransaction>>(params, object : TypeToken<List<WCEthereumTransaction>>() {}.type).firstOrNull()
        fun signMessage(type: WCEthereumSignMessage.WCSignType) {
            val raw = strings()
            // Each sign method needs at least two strings; a single string answers with an
            // invalid-params error and opens no dialog.
            if (raw.size < 2) return invalidParams(request.id)
            showDialog { WCDialog.showSignMessageDialog(AppModule.provideApplication(), WCEthereumSignMessage(raw, type), request.id) }
        }
        when (method) {
            WCMethod.SESSION_REQUEST -> {
                val param = gson.fromJson<List<WCSessionRequest>>(params, object : TypeToken<List<WCSessionRequest>>() {}.type)
                    .firstOrNull() ?: return invalidParams(request.id)
                // Keeping the id lets approveSession or rejectSession answer later; the DApp's
                // peer id becomes the target of later answers.
                handshakeId = request.id
                remotePeerId = param.peerId
                listeners.toList().forEach { it.onSessionRequest(request.id, param) }
            }
            WCMethod.SESSION_UPDATE -> {
                val param = gson.fromJson<List<WCSessionUpdate>>(params, object : TypeToken<List<WCSessionUpdate>>() {}.type)
                    .firstOrNull() ?: return invalidParams(request.id)
                // An update with approved=false ends the session here; an approved update changes
                // nothing locally.
                if (!param.approved) killSession()
            }
            WCMethod.ETH_SIGN -> signMessage(WCEthereumSignMessage.WCSignType.MESSAGE)
            WCMethod.ETH_PERSONAL_SIGN -> signMessage(WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE)
            WCMethod.ETH_SIGN_TYPE_DATA -> signMessage(WCEthereumSignMessage.WCSignType.TYPED_MESSAGE)
            WCMethod.ETH_SIGN_TRANSACTION -> {
                val tran = transaction() ?: return invalidParams(request.id)
                showDialog { WCDialog.showSignTransactionDialog(AppModule.provideApplication(), tran, request.id) }
            }
            WCMethod.ETH_SEND_TRANSACTION -> {
                val tran = transaction() ?: return invalidParams(request.id)
                showDialog { WCDialog.showTransferDialog(AppModule.provideApplication(), tran, request.id) }
            }
            WCMethod.ETH_SEND_RAW_TRANSACTION -> {
                // Only the first string is used as the raw transaction.
                val raw = strings().firstOrNull() ?: return invalidParams(request.id)
                showDialog { WCDialog.showBroadcastRawTxDialog(AppModule.provideApplication(), raw, request.id) }
            }
        }
    }

    /** An open request dialog is closed first; the new one opens half a second later. */
    private fun showDialog(show: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        // A FinishWCDialogEvent subscriber is taken as an open dialog. handleMessage runs on the
        // socket thread, so both closing it and showing the next dialog are posted to the main
        // looper.
        if (EventBus.getDefault().hasSubscriberForEvent(FinishWCDialogEvent::class.java)) {
            handler.post { EventBus.getDefault().post(FinishWCDialogEvent()) }
            handler.postDelayed({ show() }, 500)
        } else {
            handler.post { show() }
        }
    }

    private fun invalidParams(id: Long) {
        // Sent as an error answer to the bad request's id, like any other encrypted reply.
        encryptAndSend(gson.toJson(JsonRpcErrorResponse(id = id, error = JsonRpcError.invalidParams("Invalid parameters"))))
    }

    private fun encryptAndSend(message: String): Boolean {
        // Without a session nothing is encrypted or sent and false is returned; true only means
        // OkHttp queued the frame.
        val session = session ?: return false
        // The hex key is the one onMessage decrypts with; the encrypted payload becomes JSON
        // inside the frame's payload string.
        val payload = WCCipher.encrypt(message.toByteArray(Charsets.UTF_8), Numeric.hexStringToByteArray(session.key))
        // Answers go to the DApp's own id once known, before that to the session topic.
        val socketMessage = WCSocketMessage(topic = remotePeerId ?: session.topic, type = MessageType.PUB, payload = gson.toJson(payload))
        return socket?.send(gson.toJson(socketMessage)) ?: false
    }

    private fun subscribe(topic: String): Boolean {
        // Subscribe frames carry an empty payload and are sent without encryption.
        val message = WCSocketMessage(topic = topic, type = MessageType.SUB, payload = "")
        return socket?.send(gson.toJson(message)) ?: false
    }
}
