package com.walletconnect

import com.dallavan.wallet.model.response.staking.Validator

/** EventBus event: A staking node was chosen. */
class NodeChangeEvent(val validator: Validator? = null)
