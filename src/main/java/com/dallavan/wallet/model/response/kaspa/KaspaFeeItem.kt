/*
 * Every field is a String, so fee rate and block count need parsing before arithmetic.
 */
package com.dallavan.wallet.model.response.kaspa

data class KaspaFeeItem(
    var level: String,
    var fee_per_kb: String,
    var nb_blocks: String
)
