package com.dallavan.wallet.model.response.trx

/**
 * Whether a TRON address is already activated on chain (sending to a new one costs more).
 */
data class TrxAddressExist(val isExist: Boolean)
