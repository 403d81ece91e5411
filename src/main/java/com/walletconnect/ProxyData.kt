package com.walletconnect

import com.google.gson.annotations.SerializedName

/**
 *
 * 能量资源接口的 代理返回数据
 *
 */

data class ProxyData(
    @SerializedName("can_delegated_max_size")
    val canDelegatedMaxSize: String,

    @SerializedName("can_delegated_max_size_show")
    val canDelegatedMaxShow: String,

    @SerializedName("unfreeze_delay_days")
    val unfreezeDelayDays: String,

    @SerializedName("available_unfreeze_count")
    val availableUnfreezeCount: String,

    @SerializedName("total_net_limit")
    val totalNetLimit: String,

    @SerializedName("total_net_weight")
    val totalNetWeight: String,

    @SerializedName("total_energy_limit")
    val totalEnergyLimit: String,

    @SerializedName("total_energy_weight")
    val totalEnergyWeight: String
)
