package com.dallavan.wallet.main.find.dex.event

import com.dallavan.wallet.model.response.dex.pair.TradePair

/** Posted when the collected pairs change; carries the pair when one pair was (un)collected. */
class UpdateCollectEvent(val pair: TradePair? = null)
