/*
 * Wraps a list of KaspaFeeItem entries, each giving one fee level.
 */
package com.dallavan.wallet.model.response.kaspa

data class KaspaFee(
    var fees: List<KaspaFeeItem>
)
