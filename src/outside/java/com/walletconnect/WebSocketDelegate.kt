/*
 * Forwards socket calls to a target that can be set or cleared at any time. While none is set,
 * send and close return false and cancel does nothing.
 */
package com.walletconnect

import okio.ByteString

class WebSocketDelegate : WebSocketTransport {
    private var delegate: WebSocketTransport? = null

    fun setDelegate(webSocket: WebSocketTransport) {
        this.delegate = webSocket
    }

    fun clearDelegate() {
        this.delegate = null
    }

    override fun send(text: String): Boolean = delegate?.send(text) ?: false

    override fun send(bytes: ByteString): Boolean = delegate?.send(bytes) ?: false

    override fun close(code: Int, reason: String?): Boolean =
        delegate?.close(code, reason) ?: false

    override fun cancel() {
        delegate?.cancel()
    }
}
