package com.dallavan.wallet.main.find.dex.kline

import com.dallavan.wallet.model.response.dex.pair.TradePair

/** Posted when another pair is chosen for the K-line screen and its tabs. */
class UpdateKlineTradePairEvent(val tradePair: TradePair?)
