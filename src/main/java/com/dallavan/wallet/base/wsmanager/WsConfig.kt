package com.dallavan.wallet.base.wsmanager

import com.walletconnect.ServiceLocator

/**
 * Where the DEX push channel is: the system property "wallet.ws.url" when set, else the REST API's
 * base URL with its scheme turned to ws/wss and "res/ws" appended.
 */
object WsConfig {
    @JvmStatic
    fun url(): String = System.getProperty("wallet.ws.url")
        ?: ServiceLocator.baseUrl.replaceFirst(Regex("^http"), "ws").trimEnd('/') + "/res/ws"

    /** Rows a side of an order book subscribed without a row count. */
    @JvmStatic
    val stalls = 10

    /** The channel of a pair's market pushes. */
    @JvmStatic
    fun marketChannel(stock: String?, money: String?): String =
        "market.${stock.orEmpty().lowercase()}/${money.orEmpty().lowercase()}"

    /** The channel of a pair's deals. */
    @JvmStatic
    fun dealsChannel(stock: String?, money: String?): String =
        "deals.${stock.orEmpty().lowercase()}/${money.orEmpty().lowercase()}"

    /** The channel of a pair's order book at one price level, cut to stalls rows a side. */
    @JvmStatic
    fun depthChannel(stock: String?, money: String?, level: String, stalls: Int): String =
        "depth.${stock.orEmpty().lowercase()}/${money.orEmpty().lowercase()}.$level.$stalls"
}
