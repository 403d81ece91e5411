/*
 * Pairs an overall balance string with per-chain KDAChainBalance entries held in a mutable
 * ArrayList.
 */
package com.dallavan.wallet.model.response.kda

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class KDATotalBalance(
    @SerializedName("balance")
    val balance: String = "0",
    @SerializedName("balance_details")
    val balanceDetails: ArrayList<KDAChainBalance>
)
