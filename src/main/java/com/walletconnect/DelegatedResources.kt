package com.walletconnect

import com.dallavan.wallet.compose.modules.stakeV2.CanDaleGateItem

/**
 * The TRX resources delegated to others (res/trx/stake20/delegated/resources), shown on the stake
 * screen's recycle list; status -1 is a failed load, 0 a load in progress, any other a loaded list.
 */
class DelegatedResources(
    var status: Int = 1,
    val items: List<CanDaleGateItem>? = null
)
