package com.dallavan.wallet.main.find.dex.kline

import com.dallavan.wallet.main.find.dex.trade.TradeType
import com.dallavan.wallet.model.response.dex.pair.TradePair

/** Posted by the K-line screen's buy/sell buttons: the trade page opens on this side and pair. */
class KLineTradeEvent(val tradeType: TradeType, val tradePair: TradePair?)
