package com.dallavan.wallet.main.find.dex.kline

/** One point of the depth chart: price, amount and side (0 buy, 1 sell). */
class DepthItem(val price: Double, val amount: Double, val type: Int)
