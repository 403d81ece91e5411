/*
 * Holds one swap order as it comes in JSON. Moshi's generated adapter maps each snake_case key
 * named in @Json onto a property. Amounts, fees and hashes stay strings, and both coins reuse
 * TokenItem. Serializable lets the whole instance travel through Java serialization.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import java.io.Serializable

@Keep
@JsonClass(generateAdapter = true)
data class SwapOrderBean(
        @Json(name = "create_time") val createTime: Long,
        @Json(name = "deposit_hash_explorer") val depositHashExplorer: String,
        val exchanger: Exchanger,
        @Json(name = "filled_amt") val filledAmt: String = "",
        @Json(name = "from_addr") val fromAddr: String,
        @Json(name = "from_amt") val fromAmt: String,
        @Json(name = "from_coin") val fromCoin: TokenItem,
        @Json(name = "from_fee") val fromFee: String,
        val hash: String,
        @Json(name = "order_id") val orderId: String,
        @Json(name = "receive_amt") val receiveAmt: String,
        @Json(name = "receive_hash_explorer") val receiveHashExplorer: String,
        @Json(name = "refund_amt") val refundAmt: String,
        @Json(name = "refund_fee") val refundFee: String,
        @Json(name = "refund_hash") val refundHash: String,
        @Json(name = "refund_hash_explorer") val refundHashExplorer: String,
        val status: String,
        @Json(name = "to_addr") val toAddr: String,
        @Json(name = "to_amt") val toAmt: String,
        @Json(name = "to_coin") val toCoin: TokenItem,
        @Json(name = "to_fee") val toFee: String,
        @Json(name = "to_hash") val toHash: String,
        @Json(name = "unfilled_amt") val unfilledAmt: String = "",
        @Json(name = "to_fee_value") val toFeeValue: String = "",
        val fee: String = ""
) : Serializable
