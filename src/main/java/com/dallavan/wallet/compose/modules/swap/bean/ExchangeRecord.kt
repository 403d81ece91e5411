/*
 * Describes one exchange record read with Gson, mapping snake_case keys onto properties. Both
 * coins arrive as nested TokenItem objects, amounts and fees stay strings, and the status and
 * timestamp are numeric.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@Keep
data class ExchangeRecord(
    @SerializedName("exchange_amt")
    val exchangeAmt: String,
    @SerializedName("from_addr")
    val fromAddr: String,
    @SerializedName("from_amt")
    val fromAmt: String,
    @SerializedName("from_coin")
    val fromCoin: TokenItem,
    @SerializedName("from_fee")
    val fromFee: String,
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("refund_amt")
    val refundAmt: String,
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("time_stamp")
    val timeStamp: Long,
    @SerializedName("to_addr")
    val toAddr: String,
    @SerializedName("to_coin")
    val toCoin: TokenItem
)
