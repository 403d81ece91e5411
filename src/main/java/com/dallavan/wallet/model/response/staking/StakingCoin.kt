/*
 * Describes a coin offered for staking; Gson fills dappUrl from the dapp_url key.
 */
package com.dallavan.wallet.model.response.staking

import com.google.gson.annotations.SerializedName

class StakingCoin {
    var coin: String? = null
    var full_name: String? = null
    var annual_income: String? = null
    @SerializedName("dapp_url")
    var dappUrl: String? = null
}
