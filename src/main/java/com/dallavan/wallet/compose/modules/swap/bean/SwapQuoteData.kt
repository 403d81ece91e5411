/*
 * Holds one swap quote response as two parts: the exchanger that offers it and the quote figures.
 * Moshi reads and writes it through a generated adapter. When a Quote key is missing from the
 * JSON, the field takes its Kotlin default: an empty string, false, or 0.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SwapQuoteData(
    val exchanger: Exchanger,
    val quote: Quote
) {
    /**
     * Amounts, fees and rates are kept as strings, so any numeric parsing is left to the code that
     * reads them. isBest is the only flag that is true when its key is absent.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class Quote(
        // 发送币种的金额
        @Json(name = "from_amount") val fromAmount: String = "",
        // 接收币种的金额
        @Json(name = "to_amount") val toAmount: String = "",
        // 是否为去中心化交易所
        @Json(name = "is_dex") val isDex: Boolean = false,
        // 是否是最佳汇率
        @Json(name = "is_best") val isBest: Boolean = true,
        // 下降费率
        @Json(name = "decrease_rate") val decreaseRate: String = "",
        // 是否支持滑点设置
        @Json(name = "support_slippage") val supportSlippage: Boolean = false,
        // 代表swap交易生成的手续费
        val fee: String = "",
        // Platform Address
        @Json(name = "platform_address") val platformAddress: String = "",
        // 网络手续费
        @Json(name = "chain_fee") val chainFee: String = "",
        // 网络手续费的原值
        @Json(name = "chain_fee_value") val chainFeeValue: String = "",
        // 最小 进入金额
        @Json(name = "deposit_min") val depositMin: String = "",
        @Json(name = "deposit_max") val depositMax: String = "",
        // 预估时长
        @Json(name = "estimated_time") val estimatedTime: Int = 0
    )
}
