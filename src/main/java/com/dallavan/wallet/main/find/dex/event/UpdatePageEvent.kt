package com.dallavan.wallet.main.find.dex.event

import com.dallavan.wallet.model.response.dex.pair.TradePair

/**
 * Asks the DEX screen to move to its trade page and show tradePair there; isUpdateWvHeight asks
 * the activity to remeasure its pages.
 */
class UpdatePageEvent(val tradePair: TradePair?, val isUpdateWvHeight: Boolean = false)
