package com.dallavan.wallet.base.wsmanager

import com.dallavan.wallet.base.wsmanager.service.DepthIntentService
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.mode.response.dex.ws.WsDealData
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus

/**
 * The DEX push channel (a WebSocket at [WsConfig.url]). Screens subscribe to channels; the socket is
 * opened with the first subscription, every open subscription is sent again after a reconnect, and
 * the socket is closed when the last one is dropped. Order-book messages ({"type": "depth_full" |
 * "depth_delta" | "depth_change", "payload": {...}}) go to [DepthIntentService], which keeps the
 * cached book and posts it.
 */
class WsManager private constructor() {
    private val client = OkHttpClient()
    private val channels = LinkedHashSet<String>()
    private var socket: WebSocket? = null
    private val queries = LinkedHashSet<String>()

    companion object {
        private const val TAG = "WsManager"
        private val INSTANCE = WsManager()

        @JvmStatic
        fun getInstance(): WsManager = INSTANCE
    }

    @Synchronized
    fun subscribeDepth(stock: String?, money: String?, level: String, stalls: Int) {
        subscribe(WsConfig.depthChannel(stock, money, level, stalls))
    }

    @Synchronized
    fun unsubscribeDepth(stock: String?, money: String?, level: String, stalls: Int) {
        unsubscribe(WsConfig.depthChannel(stock, money, level, stalls))
    }

    /** The order book at one price level, [WsConfig.stalls] rows a side. */
    @Synchronized
    fun subscribeDepth(stock: String?, money: String?, level: String) {
        subscribeDepth(stock, money, level, WsConfig.stalls)
    }

    @Synchronized
    fun unsubscribeDepth(stock: String?, money: String?, level: String) {
        unsubscribeDepth(stock, money, level, WsConfig.stalls)
    }

    /** One answer with the current book, without a subscription. */
    @Synchronized
    fun queryDepth(stock: String?, money: String?, level: String) {
        query(WsConfig.depthChannel(stock, money, level, WsConfig.stalls))
    }

    /** A pair's market (price) pushes. */
    @Synchronized
    fun subscribeMarket(stock: String?, money: String?) {
        subscribe(WsConfig.marketChannel(stock, money))
    }

    @Synchronized
    fun unsubscribeMarket(stock: String?, money: String?) {
        unsubscribe(WsConfig.marketChannel(stock, money))
    }

    @Synchronized
    fun queryMarket(stock: String?, money: String?) {
        query(WsConfig.marketChannel(stock, money))
    }

    /** A pair's deals (fills); each is posted as a WsDealData. */
    @Synchronized
    fun subscribeDeals(stock: String?, money: String?) {
        subscribe(WsConfig.dealsChannel(stock, money))
    }

    @Synchronized
    fun unsubscribeDeals(stock: String?, money: String?) {
        unsubscribe(WsConfig.dealsChannel(stock, money))
    }

    /** Sent on the open socket, else once the socket opens (then it is not sent again). */
    private fun query(channel: String) {
        val ws = socket
        if (ws != null) {
            send(ws, "query", listOf(channel))
        } else {
            queries.add(channel)
            connect()
        }
    }

    private fun subscribe(channel: String) {
        if (!channels.add(channel) && socket != null) return
        val ws = socket
        if (ws == null) connect() else send(ws, "subscribe", listOf(channel))
    }

    private fun unsubscribe(channel: String) {
        if (!channels.remove(channel)) return
        val ws = socket ?: return
        send(ws, "unsubscribe", listOf(channel))
        if (channels.isEmpty()) {
            ws.close(1000, null)
            socket = null
        }
    }

    private fun connect() {
        val request = try {
            Request.Builder().url(WsConfig.url()).build()
        } catch (e: IllegalArgumentException) {
            LogUtil.e(TAG, "no push channel: ${e.message}")
            return
        }
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@WsManager) {
                    if (channels.isNotEmpty()) send(webSocket, "subscribe", channels.toList())
                    if (queries.isNotEmpty()) send(webSocket, "query", queries.toList())
                    queries.clear()
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val type = try {
                    JsonParser.parseString(text).asJsonObject.get("type")?.asString
                } catch (e: RuntimeException) {
                    null
                }
                if (type != null && type.startsWith("depth")) {
                    DepthIntentService.enqueue(AppContext.provideContext(), text)
                } else if (type == "deal") {
                    // {"type": "deal", "payload": {"trading_pair": .., "fill_price": ..}}
                    try {
                        val deal = Gson().fromJson(JsonParser.parseString(text).asJsonObject.get("payload"), WsDealData::class.java)
                        if (deal != null) EventBus.getDefault().post(deal)
                    } catch (e: RuntimeException) {
                        LogUtil.e(TAG, "bad deal push: ${e.message}")
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                synchronized(this@WsManager) {
                    if (socket === webSocket) socket = null
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                LogUtil.e(TAG, "push channel failed: ${t.message}")
                synchronized(this@WsManager) {
                    // the next subscription opens a new socket
                    if (socket === webSocket) socket = null
                }
            }
        })
    }

    private fun send(ws: WebSocket, op: String, args: List<String>) {
        val msg = JsonObject()
        msg.addProperty("op", op)
        msg.add("args", JsonArray().also { a -> args.forEach { a.add(it) } })
        ws.send(msg.toString())
    }
}
