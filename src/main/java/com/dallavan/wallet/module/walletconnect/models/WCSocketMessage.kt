/*
 * Gson-mapped shapes of WalletConnect v1 traffic: the bridge frame, the encrypted payload it
 * carries, and the JSON-RPC requests, responses and session messages inside the decrypted payload.
 * SerializedName ties each enum constant to its wire string, so renaming a constant leaves the
 * JSON unchanged while editing an annotation changes it.
 */
package com.dallavan.wallet.module.walletconnect.models

import com.dallavan.wallet.module.walletconnect.JSONRPC_VERSION
import com.google.gson.annotations.SerializedName

/** A frame of the WalletConnect v1 bridge: publish [payload] to, or subscribe to, [topic]. */
data class WCSocketMessage(
    val topic: String,
    val type: MessageType,
    val payload: String,
    val silent: Boolean = true
)

/**
 * Serialized as "pub" or "sub" in the frame's type field.
 */
enum class MessageType {
    @SerializedName("pub") PUB,
    @SerializedName("sub") SUB
}

/** An AES-256-CBC encrypted JSON-RPC message with its HMAC-SHA256, all hex. */
data class WCEncryptionPayload(
    val data: String,
    val hmac: String,
    val iv: String
)

/** The JSON-RPC methods a v1 DApp sends to the wallet. */
enum class WCMethod {
    /**
     * Gson turns a method name missing here into null, which JsonRpcRequest.method is nullable to
     * hold.
     */
    @SerializedName("wc_sessionRequest") SESSION_REQUEST,
    @SerializedName("wc_sessionUpdate") SESSION_UPDATE,
    @SerializedName("eth_sign") ETH_SIGN,
    @SerializedName("personal_sign") ETH_PERSONAL_SIGN,
    @SerializedName("eth_signTypedData") ETH_SIGN_TYPE_DATA,
    @SerializedName("eth_signTransaction") ETH_SIGN_TRANSACTION,
    @SerializedName("eth_sendTransaction") ETH_SEND_TRANSACTION,
    @SerializedName("eth_sendRawTransaction") ETH_SEND_RAW_TRANSACTION
}

/**
 * T is the params shape the caller parses for the request's method.
 */
data class JsonRpcRequest<T>(
    val id: Long,
    val jsonrpc: String = JSONRPC_VERSION,
    val method: WCMethod?,
    val params: T
)

data class JsonRpcResponse<T>(
    val jsonrpc: String = JSONRPC_VERSION,
    val id: Long,
    val result: T
)

data class JsonRpcErrorResponse(
    val jsonrpc: String = JSONRPC_VERSION,
    val id: Long,
    val error: JsonRpcError
)

data class JsonRpcError(val code: Int, val message: String) {
    companion object {
        /**
         * -32000 is JSON-RPC 2.0's server error code and -32602 its invalid params code.
         */
        fun serverError(message: String) = JsonRpcError(-32000, message)
        fun invalidParams(message: String) = JsonRpcError(-32602, message)
    }
}

/**
 * The wallet's reply to wc_sessionRequest; approved defaults to true, while chainId and accounts
 * must be given.
 */
data class WCApproveSessionResponse(
    val approved: Boolean = true,
    val chainId: Int,
    val networkId: Int? = null,
    val accounts: List<String>,
    val rpcUrl: String? = null,
    val peerId: String?,
    val peerMeta: WCPeerMeta?
)

/**
 * chainId and accounts are nullable so an update can leave them out.
 */
data class WCSessionUpdate(
    val approved: Boolean,
    val chainId: Int?,
    val accounts: List<String>?
)
