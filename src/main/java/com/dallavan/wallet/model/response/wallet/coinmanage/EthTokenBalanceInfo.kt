/*
 * Holds one token's balance record for JSON and Java serialization; each property has a default,
 * so JSON may omit any of them.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
@Keep
data class EthTokenBalanceInfo(
        var balance: String = "",
        var balance_show: String = "",
        var contract: String = "",
        var decimal: Int = 0,
        var name: String = "",
        var symbol: String = ""
) : Serializable
