/*
 * Runs the wallet side of a WalletConnect session as a single WebSocket client. connect stores the
 * session and peer ids, then opens a socket to the bridge, and onOpen subscribes to the session
 * topic and the wallet's peerId. Each incoming text frame is decrypted with the session key,
 * parsed as JSON-RPC and routed by method to listeners or to a WCDialog. Replies are built as
 * JSON-RPC responses, encrypted and published to remotePeerId, or to the topic if that is null.
 * Shared state is reset when the current socket closes or fails, and approveSession and
 * rejectSession only work after a session request has set handshakeId.
 */
package com.dallavan.wallet.walletconnect

import android.util.Log
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.typeToken
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.dallavan.wallet.walletconnect.encrypt.WCCipher
import com.dallavan.wallet.walletconnect.exceptions.InvalidJsonRpcParamsException
import com.dallavan.wallet.walletconnect.extensions.hexStringToByteArray
import com.dallavan.wallet.walletconnect.jsonrpc.JsonRpcError
import com.dallavan.wallet.walletconnect.jsonrpc.JsonRpcErrorResponse
import com.dallavan.wallet.walletconnect.jsonrpc.JsonRpcRequest
import com.dallavan.wallet.walletconnect.jsonrpc.JsonRpcResponse
import com.dallavan.wallet.walletconnect.models.MessageType
import com.dallavan.wallet.walletconnect.models.WCEncryptionPayload
import com.dallavan.wallet.walletconnect.models.WCMethod
import com.dallavan.wallet.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.walletconnect.models.WCSocketMessage
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumSignMessage
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.walletconnect.models.session.WCApproveSessionResponse
import com.dallavan.wallet.walletconnect.models.session.WCSession
import com.dallavan.wallet.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.walletconnect.models.session.WCSessionUpdate
import com.dallavan.wallet.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.walletconnect.ui.WCDialog
import com.dallavan.wallet.walletconnect.wcinterface.WCInterface
import events.CloseDialogEvent
import floatwindow.FloatingWindowManager
import toast.ToastUtils
import utils.ActivityUtils
import utils.AppContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The object is also its own WebSocketListener and is passed to newWebSocket, so one instance
 * holds the only live connection and receives all of its callbacks.
 */
object WCClient: WebSocketListener() {
    const val TAG = "WCClient"
    private val httpClient = OkHttpClient()
    /**
     * Holds the current socket. The close and failure callbacks compare their socket to it by
     * identity, so events from a replaced socket are ignored.
     */
    private var socket: WebSocket? = null

    /**
     * Supplies the bridge URL, topic and hex key. encryptAndSend and decryptMessage cannot work
     * while it is null, and resetState nulls it.
     */
    var session: WCSession? = null
        private set

    var peerId: String? = null         // 钱包端uuid
        private set
    var remotePeerId: String? = null   // Dapp端uuid
        private set

    var peerMeta: WCPeerMeta? = null
        private set

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so a listener can add or remove listeners
     * from inside a callback without a ConcurrentModificationException.
     */
    val listeners: MutableList<WCInterface> = CopyOnWriteArrayList()
    /**
     * serializeNulls writes null fields as JSON null rather than dropping them, for example peerId
     * in the approve response or the accounts in a rejecting session update.
     */
    private val gson = GsonBuilder()
        .serializeNulls()
        .create()

    var isConnected: Boolean = false
        private set

    /**
     * Holds the JSON-RPC id of the last SESSION_REQUEST. -1 means none has arrived yet, and
     * approveSession and rejectSession refuse any value of 0 or below.
     */
    private var handshakeId: Long = -1

    /**
     * 客户端连接 WalletConnect 服务器
     * @param session WalletConnect会话
     * @param peerMeta 钱包端的信息
     * @param peerId uuid
     * @param remotePeerId Dapp端的 uuid
     */
    fun connect(session: WCSession, peerMeta: WCPeerMeta, peerId: String = UUID.randomUUID().toString(), remotePeerId: String? = null) {
        // Moving to a different topic tears down the old session first. killSession clears
        // FloatingWindowManager.sessionItem, so the code below then builds a fresh
        // WCSessionStoreItem. Reconnecting with the same topic keeps the existing item.
        if (this.session != null && this.session?.topic != session.topic) {
            killSession()
        }
        // An existing item is changed in place, which keeps fields set earlier such as
        // remotePeerMeta and chainId. Only a new item starts with null peer meta.
        val updatedSession =
            FloatingWindowManager.sessionItem?.let {
                it.session = session
                it.peerId = peerId
                it.remotePeerId = remotePeerId
                it
            } ?: WCSessionStoreItem(
                session,
                peerId,
                remotePeerId,
                null
            )
        FloatingWindowManager.sessionItem = updatedSession
        this.session = session
        this.peerMeta = peerMeta
        this.peerId = peerId
        this.remotePeerId = remotePeerId

        val request = Request.Builder()
            .url(session.bridge)
            .build()
        Log.d(TAG, "<< connect newWebSocket >>")
        // The previous socket is closed with normal code 1000 before it is replaced. Its later
        // callbacks then fail the identity check in onClosing and onFailure.
        socket?.close(1000, null)
        // newWebSocket connects asynchronously, so subscription and onOpen for listeners happen
        // later, in onOpen.
        socket = httpClient.newWebSocket(request, this)
    }

    /**
     * Returns false when there is no socket, or when OkHttp reports that closing has already
     * begun.
     */
    fun disconnect(): Boolean {
        return socket?.close(1000, null) ?: false
    }

    fun addSocketListener(listener: WCInterface) {
        listeners.add(listener)
    }

    fun removeSocketListener(listener: WCInterface) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        Log.d(TAG, "<< websocket opened >>")

        isConnected = true

        // Both the topic and peerId are subscribed, so messages published to either one reach this
        // socket. Listeners get onOpen only after both SUB frames have been queued.
        session?.apply {
            if (peerId != null) {
                subscribe(topic)
                subscribe(peerId!!)
                for (listener in listeners) {
                    listener.onOpen()
                }
            } else {
                val errorMsg = "peerId can't be null on connection open"
                ToastUtils.show(this@WCClient, errorMsg)
                ToastUtils.e(this@WCClient, TAG, errorMsg)
            }
        } ?: let {
            val errorMsg = "session can't be null on connection open"
            ToastUtils.show(this@WCClient, errorMsg)
            ToastUtils.e(this@WCClient, TAG, errorMsg)
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Errors from parsing, a null session or decryption are caught here and passed to
        // listeners through the private onFailure, so they do not escape the OkHttp callback.
        try {
            Log.d(TAG, "<== message $text")
            val decrypted = decryptMessage(text)
            Log.d(TAG, "<== decrypted $decrypted")
            handleMessage(decrypted)
        } catch (e: Exception) {
            onFailure(e)
        }
    }

    /**
     * Binary frames are only logged. They are not decrypted or handled.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        Log.d(TAG, "<== bytes")

    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Log.d(TAG, "<< closing socket >>")
        // Only the current socket resets state. A socket that connect has already replaced can
        // still close later without wiping the new session.
        if (webSocket !== socket) return

        resetState()
        // After the reset, onDisconnect also clears the stored session item and tells each
        // listener.
        onDisconnect(code, reason)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.d(TAG, "<< websocket closed >>")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.e(TAG, "<< websocket failure >>")
        // As in onClosing, a failure on a replaced socket is ignored. For the current socket,
        // state is reset and the throwable goes to the listeners.
        if (webSocket !== socket) return
        resetState()
        onFailure(t)
    }

    /**
     * The socket reference and the listeners are kept. Setting handshakeId back to -1 blocks
     * approve and reject until a new session request arrives.
     */
    private fun resetState() {
        handshakeId = -1
        isConnected = false
        session = null
        peerId = null
        remotePeerId = null
        peerMeta = null
    }

    fun approveSession(accounts: List<String>, chainId: Int, request: WCSessionRequest): Boolean {
        // Without a pending handshake, nothing is sent or stored and the method returns false.
        if (handshakeId <= 0) {
            val errorMsg = "handshakeId must be greater than 0 on session approve"
            ToastUtils.show(this@WCClient, errorMsg)
            Log.e(TAG, "approveSession, $errorMsg")
            return false
        }

        // The dapp's peerId, peer meta and chainId are saved to the session item. The fallback
        // item has a null session and peerId because none was stored.
        val updatedSession =
            FloatingWindowManager.sessionItem?.let {
                it.remotePeerId = request.peerId
                it.remotePeerMeta = request.peerMeta
                it.chainId = chainId
                it
            } ?: WCSessionStoreItem(
                null,
                null,
                request.peerId,
                request.peerMeta,
                chainId
            )

        FloatingWindowManager.sessionItem = updatedSession

        // The reply reuses the handshake id, so the dapp can match it to its session request. It
        // carries the accounts, chainId, the wallet's peerId and peerMeta.
        val result = JsonRpcResponse(
            id = handshakeId,
            result = WCApproveSessionResponse(
                chainId = chainId,
                accounts = accounts,
                peerId = peerId,
                peerMeta = peerMeta
            )
        )

        // Listeners are told before the send, so they are notified even if encryptAndSend returns
        // false.
        listeners.forEach {
            it.approveSession(request)
        }

        val message = gson.toJson(result)
        return encryptAndSend(message)
    }

    /**
     * Sends a SESSION_UPDATE request with a time-based id. killSession calls it with approved
     * false and null accounts and chainId, which appear as JSON nulls.
     */
    fun updateSession(accounts: List<String>? = null, chainId: Int? = null, approved: Boolean = true): Boolean {
        val result = JsonRpcRequest(
            id = generateId(),
            method = WCMethod.SESSION_UPDATE,
            params = listOf(
                WCSessionUpdate(
                    approved = approved,
                    accounts = accounts,
                    chainId = chainId
                )
            )
        )
        val message = gson.toJson(result)
        return encryptAndSend(message)
    }

    fun rejectSession(message: String = "Session rejected"): Boolean {
        // Same precondition as approveSession. The reply is a server error with the handshake id,
        // and neither the session item nor handshakeId is changed.
        if (handshakeId <= 0) {
            val errorMsg = "handshakeId must be greater than 0 on session reject"
            ToastUtils.show(this@WCClient, errorMsg)
            Log.e(TAG, "rejectSession, $errorMsg")
            return false
        }

        val result = JsonRpcErrorResponse(
            id = handshakeId,
            error = JsonRpcError.serverError(
                message = message
            )
        )
        val response = gson.toJson(result)
        return encryptAndSend(response)
    }

    /**
     * The id must be the one from the dapp's request, which handleRequest passes to the dialogs.
     * The result is serialized by Gson as given, for example a hash string.
     */
    fun <T> approveRequest(id: Long, result: T): Boolean {
        val response = JsonRpcResponse(
            id = id,
            result = result
        )
        val message = gson.toJson(response)
        return encryptAndSend(message)
    }

    /**
     * Answers the request with the given id with a JSON-RPC server error carrying the message.
     */
    fun rejectRequest(id: Long, message: String = "Reject by the user"): Boolean {
        val result = JsonRpcErrorResponse(
            id = id,
            error = JsonRpcError.serverError(
                message = message
            )
        )
        val response = gson.toJson(result)
        return encryptAndSend(response)
    }

    fun killSession(): Boolean {
        // onDisconnect runs first and unconditionally, so the session item is cleared and
        // listeners are told even when offline. Only a live connection with a session also sends
        // approved=false and closes the socket. Otherwise the method returns false.
        onDisconnect(1000, "by user")
        return if (isConnected && socket != null && session != null) {
            updateSession(null, null, false)
            disconnect()
        } else {
            false
        }
    }

    /**
     * Sent from handleMessage when a handler throws InvalidJsonRpcParamsException. It answers that
     * request id with an invalid-params error.
     */
    private fun invalidParams(requestId: Long): Boolean {
        val response = JsonRpcErrorResponse(
            id = requestId,
            error = JsonRpcError.invalidParams(message = "Invalid parameters")
        )
        val responseJson = gson.toJson(response)
        return encryptAndSend(responseJson)
    }

    private fun onFailure(throwable: Throwable) {
        for (listener in listeners) {
            listener.onFailure(throwable)
        }
    }

    private fun onDisconnect(code: Int, reason: String) {
        // Clearing the item here is why a later connect builds a new WCSessionStoreItem instead of
        // reusing the old one.
        FloatingWindowManager.sessionItem = null
        for (listener in listeners) {
            listener.onDisconnect(code, reason)
        }
    }

    private fun onSessionRequest(id: Long, request: WCSessionRequest) {
        for (listener in listeners) {
            listener.onSessionRequest(id, request)
        }
    }

    private fun onEthSendTransaction(id: Long, transaction: WCEthereumTransaction) {
        // 弹窗 发送交易 <<<<=================
        val isWCDialogExist = ActivityUtils.isActivityExist(AppContext.topActivity(), WCDialog::class.java)
        if (isWCDialogExist) {
            Log.d(TAG, "WCDialog Exist")
            EventBus.getDefault().post(CloseDialogEvent())
            // Each reopen creates a new non-daemon Timer named startDialog, and the dialog is
            // shown from that timer's thread.
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                    Log.d(TAG, "onEthSendTransaction showTransferDialog")
                    WCDialog.showTransferDialog(AppContext.provideApplication(),transaction, id)
                }
            }, 500)
        } else {
            Log.d(TAG, "onEthSendTransaction showTransferDialog")
            WCDialog.showTransferDialog(AppContext.provideApplication(),transaction, id)
        }
    }

    private fun onEthSendRawTransaction(id: Long, rawTransaction: String) {
        // 弹窗 发送原始交易 <<<<=================
        val isWCDialogExist = ActivityUtils.isActivityExist(AppContext.topActivity(), WCDialog::class.java)
        if (isWCDialogExist) {
            Log.d(TAG, "WCDialog Exist")
            EventBus.getDefault().post(CloseDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                    Log.d(TAG, "onEthSendRawTransaction showBroadcastRawTxDialog")
                    WCDialog.showBroadcastRawTxDialog(AppContext.provideApplication(),rawTransaction, id)
                }
            }, 500)
        } else {
            Log.d(TAG, "onEthSendRawTransaction showBroadcastRawTxDialog")
            WCDialog.showBroadcastRawTxDialog(AppContext.provideApplication(),rawTransaction, id)
        }
    }

    private fun onEthSignTransaction(id: Long, transaction: WCEthereumTransaction) {
        // 弹窗 签名交易 <<<<=================
        val isWCDialogExist = ActivityUtils.isActivityExist(AppContext.topActivity(), WCDialog::class.java)
        if (isWCDialogExist) {
            Log.d(TAG, "WCDialog Exist")
            EventBus.getDefault().post(CloseDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                    Log.d(TAG, "onEthSignTransaction showSignTransactionDialog")
                    WCDialog.showSignTransactionDialog(AppContext.provideApplication(),transaction, id)
                }
            }, 500)
        } else {
            Log.d(TAG, "onEthSignTransaction showSignTransactionDialog")
            WCDialog.showSignTransactionDialog(AppContext.provideApplication(),transaction, id)
        }
    }

    /**
     * Messages without a method are only logged, and the dapp gets no reply.
     */
    private fun onCustomRequest(id: Long, payload: String) {
        Log.d(TAG, "<< onCustomRequest >>")
        Log.d(TAG, "id: $id, payload: $payload")
    }

    private fun onSignMsg(id: Long, message: WCEthereumSignMessage) {
        // 弹窗 签名消息 <<<<=================
        val isWCDialogExist = ActivityUtils.isActivityExist(AppContext.topActivity(), WCDialog::class.java)
        if (isWCDialogExist) {
            Log.d(TAG, "WCDialog Exist")
            EventBus.getDefault().post(CloseDialogEvent())
            Timer("startDialog", false).schedule(object : TimerTask() {
                override fun run() {
                    Log.d(TAG, "onSignMsg showSignMessageDialog")
                    WCDialog.showSignMessageDialog(AppContext.provideApplication(),message, id)
                }
            }, 500)
        } else {
            Log.d(TAG, "onSignMsg showSignMessageDialog")
            WCDialog.showSignMessageDialog(AppContext.provideApplication(),message, id)
        }
    }

    /**
     * Each branch turns the raw params JsonArray into a typed list. Missing or short params throw
     * InvalidJsonRpcParamsException, which handleMessage answers. A method not listed here falls
     * through with no reply.
     */
    private fun handleRequest(request: JsonRpcRequest<JsonArray>) {
        when (request.method) {
            WCMethod.SESSION_REQUEST -> {
                val param = gson.fromJson<List<WCSessionRequest>>(request.params).firstOrNull()
                param?.also {
                    // For example, a SESSION_REQUEST with id 42 sets handshakeId to 42, and a
                    // later approveSession replies with id 42.
                    handshakeId = request.id
                    // Once remotePeerId is set, encryptAndSend publishes to the dapp's peer id
                    // instead of the topic.
                    remotePeerId = it.peerId
                    onSessionRequest(request.id, it)
                } ?: throw InvalidJsonRpcParamsException(request.id)
            }
            WCMethod.SESSION_UPDATE -> {
                val param = gson.fromJson<List<WCSessionUpdate>>(request.params).firstOrNull()
                param?.also {
                    // When the dapp ends the session with approved false, killSession runs, and it
                    // sends its own rejecting update back if the connection is still live.
                    if (!it.approved) {
                        killSession()
                    }
                } ?: throw InvalidJsonRpcParamsException(request.id)
            }
            // 签名消息
            WCMethod.ETH_SIGN -> {
                val param = gson.fromJson<List<String>>(request.params)
                // At least two strings are required. The whole list goes to WCEthereumSignMessage,
                // which decides how the elements are used. A list like ["0xab"] is answered with
                // invalid params.
                if (param.size < 2) throw InvalidJsonRpcParamsException(request.id)
                onSignMsg(
                    request.id,
                    WCEthereumSignMessage(param, WCEthereumSignMessage.WCSignType.MESSAGE)
                )
            }
            // 个人签名消息
            WCMethod.ETH_PERSONAL_SIGN -> {
                val param = gson.fromJson<List<String>>(request.params)
                if (param.size < 2) throw InvalidJsonRpcParamsException(request.id)
                onSignMsg(
                    request.id,
                    WCEthereumSignMessage(param, WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE)
                )
            }
            // 签名类型数据
            WCMethod.ETH_SIGN_TYPE_DATA -> {
                val param = gson.fromJson<List<String>>(request.params)
                if (param.size < 2) throw InvalidJsonRpcParamsException(request.id)
                onSignMsg(
                    request.id,
                    WCEthereumSignMessage(param, WCEthereumSignMessage.WCSignType.TYPED_MESSAGE)
                )
            }
            // 签名交易
            WCMethod.ETH_SIGN_TRANSACTION -> {
                val param = gson.fromJson<List<WCEthereumTransaction>>(request.params).firstOrNull()
                param?.also {
                    onEthSignTransaction(request.id, it)
                }
                    ?: throw InvalidJsonRpcParamsException(request.id)
            }
            // 发送交易
            WCMethod.ETH_SEND_TRANSACTION -> {
                val param = gson.fromJson<List<WCEthereumTransaction>>(request.params).firstOrNull()
                param?.also {
                    onEthSendTransaction(request.id, it)
                }
                    ?: throw InvalidJsonRpcParamsException(request.id)
            }
            // 发送原始交易
            WCMethod.ETH_SEND_RAW_TRANSACTION -> {
                // Only the first string is used as the raw transaction. An empty list is answered
                // with invalid params.
                val param = gson.fromJson<List<String>>(request.params).firstOrNull()
                param?.also {
                    onEthSendRawTransaction(request.id, it)
                }
                    ?: throw InvalidJsonRpcParamsException(request.id)
            }
        }
    }

    private fun handleMessage(payload: String) {
        try {
            // The typeToken keeps params as a raw JsonArray, so each method can parse it into its
            // own type later.
            val request = gson.fromJson<JsonRpcRequest<JsonArray>>(payload, typeToken<JsonRpcRequest<JsonArray>>())
            if (request.method != null) {
                handleRequest(request)
            } else {
                onCustomRequest(request.id, payload)
            }
        } catch (e: InvalidJsonRpcParamsException) {
            invalidParams(e.requestId)
        }
    }

    /**
     * Encrypts the UTF-8 bytes with the hex session key. The cipher output is serialized to a JSON
     * string and nested as the payload of a PUB socket message. Returns false when the session or
     * socket is null, otherwise the result of OkHttp's send.
     */
    private fun encryptAndSend(result: String): Boolean {
        Log.d(TAG, "==> message $result")
        return session?.let { it ->
            val payload = gson.toJson(WCCipher.encrypt(result.toByteArray(Charsets.UTF_8), it.key.hexStringToByteArray()))
            val socketMessage = WCSocketMessage(
                topic = remotePeerId ?: it.topic,     // 如果 remotePeerId不为 null，直接将 remotePeerId发给 WCDapp
                type = MessageType.PUB,
                payload = payload
            )
            val json = gson.toJson(socketMessage)
            Log.d(TAG, "==> encrypted $json")
            socket?.send(json) ?: false
        } ?: let {
            val errorMsg = "session can't be null on message send"
            ToastUtils.d(this@WCClient, errorMsg)
            false
        }
    }

    private fun decryptMessage(text: String): String {
        // Reverses encryptAndSend: it parses the outer socket message, parses its payload string
        // as the encryption payload, decrypts with the session key and decodes the bytes as UTF-8.
        val message = gson.fromJson<WCSocketMessage>(text)
        val payload = message.payload
        val encryptionPayload = gson.fromJson<WCEncryptionPayload>(payload)
        val session = session ?: throw IllegalStateException("session can't be null on message receive")
        val decrypted = WCCipher.decrypt(encryptionPayload, session.key.hexStringToByteArray())
        return String(decrypted)
    }

    /**
     * SUB frames have an empty payload and are not encrypted, so they need the socket but not the
     * session key.
     */
    private fun subscribe(topic: String): Boolean {
        val message = WCSocketMessage(
            topic = topic,
            type = MessageType.SUB,
            payload = ""
        )
        val json = gson.toJson(message)
        Log.d(TAG, "==> subscribe $json")
        return socket?.send(json) ?: false
    }

    /**
     * Uses the current epoch milliseconds as the id, so two calls in the same millisecond return
     * the same id.
     */
    private fun generateId(): Long {
        return Date().time
    }

}
