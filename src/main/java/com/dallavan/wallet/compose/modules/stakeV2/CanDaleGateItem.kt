/*
 * Each item is one delegation from the "from" address to the "to" address, read from JSON by Gson,
 * with separate amounts and expiry for bandwidth and energy. Gson fills fields by reflection, so a
 * missing key is not rejected by the non-null String types.
 */
package com.dallavan.wallet.compose.modules.stakeV2

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CanDaleGateItem(
    @SerializedName("from")
    val from: String,
    @SerializedName("to")
    val to: String,
    @SerializedName("frozen_balance_for_bandwidth") //委托的带宽数量
    val proxyBandwidthNum: String,
    @SerializedName("frozen_balance_for_bandwidth_show") //委托的带宽数量
    val proxyBandwidthNumShow: String,
    @SerializedName("expire_time_for_bandwidth") // 带宽的过期时间
    val expireBandwidthTime: String,
    @SerializedName("frozen_balance_for_energy") //委托的能量数量
    val proxyEnergyNum: String,
    @SerializedName("frozen_balance_for_energy_show") //委托的能量数量
    val proxyEnergyNumShow: String,
    @SerializedName("expire_time_for_energy") //能量的过期时间
    val expireEnergyTime: String,
)
