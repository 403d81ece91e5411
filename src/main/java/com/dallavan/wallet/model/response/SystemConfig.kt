/*
 * Same time and region fields as ServerTime, plus an nft_support_chains list that may be null.
 */
package com.dallavan.wallet.model.response

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

data class SystemConfig(
    val now_time: Long,
    val is_china_mainland: Boolean,
    val nft_support_chains: List<TokenItem>?,
)
