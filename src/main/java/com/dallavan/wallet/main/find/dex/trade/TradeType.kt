package com.dallavan.wallet.main.find.dex.trade

/** The side of a DEX order. */
enum class TradeType {
    BUY, SELL
}
