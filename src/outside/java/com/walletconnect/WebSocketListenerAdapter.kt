/*
 * Gives every web socket callback an empty body, so subclasses override only the events they
 * handle and ignore the rest.
 */
package com.walletconnect

import okio.ByteString

abstract class WebSocketListenerAdapter {
    open fun onMessage(webSocket: WebSocketTransport, text: String) {}
    open fun onMessage(webSocket: WebSocketTransport, bytes: ByteString) {}
    open fun onOpen(webSocket: WebSocketTransport, response: Response) {}
    open fun onClosing(webSocket: WebSocketTransport, code: Int, reason: String) {}
    open fun onClosed(webSocket: WebSocketTransport, code: Int, reason: String) {}
    open fun onFailure(webSocket: WebSocketTransport, t: Throwable, response: Response?) {}
}
