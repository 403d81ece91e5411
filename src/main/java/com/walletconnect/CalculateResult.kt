package com.walletconnect

/**
 * What a staking transfer form computes from the entered amount: the fee, whether the amount and
 * the fee are covered, and the hint to show for each.
 */
class CalculateResult {
    var fee: String? = null
    var amount: String? = null
    var message: String? = null
    var feeError: String? = null
    var isAmountValid: Boolean = false
    var isFeeEnough: Boolean = false
}
