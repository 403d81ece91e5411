// Stand-in for Scarlet's OkHttp socket (see ../../Scarlet.kt): each socket is an OkHttp WebSocket
// to the URL, its callbacks reported as Scarlet events.
@file:JvmName("OkHttpClientUtils")
package com.tinder.scarlet.websocket.okhttp

import com.tinder.scarlet.Message
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.WebSocket
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

fun OkHttpClient.newWebSocketFactory(url: String): WebSocket.Factory = object : WebSocket.Factory {
    override fun create(listener: (WebSocket.Event) -> Unit): WebSocket {
        val socket = newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) =
                listener(WebSocket.Event.OnConnectionOpened(webSocket))
            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) =
                listener(WebSocket.Event.OnMessageReceived(Message.Text(text)))
            override fun onMessage(webSocket: okhttp3.WebSocket, bytes: ByteString) =
                listener(WebSocket.Event.OnMessageReceived(Message.Bytes(bytes.toByteArray())))
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                listener(WebSocket.Event.OnConnectionClosing(ShutdownReason(code, reason)))
                webSocket.close(code, null)
            }
            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) =
                listener(WebSocket.Event.OnConnectionClosed(ShutdownReason(code, reason)))
            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) =
                listener(WebSocket.Event.OnConnectionFailed(t))
        })
        return object : WebSocket {
            override fun send(message: Message): Boolean = when (message) {
                is Message.Text -> socket.send(message.value)
                is Message.Bytes -> socket.send(message.value.toByteString())
            }
            override fun close(shutdownReason: ShutdownReason): Boolean =
                socket.close(shutdownReason.code, shutdownReason.reason)
            override fun cancel() = socket.cancel()
        }
    }
}
