package com.dallavan.wallet.compose.modules.authorizationdetection

import androidx.annotation.DrawableRes

/**
 * One local wallet offered on the authorization detection screen: its address on the chosen chain
 * (empty when it has none), whether it is not the current wallet, and its stored key position.
 */
data class DetectionAccount(
    @DrawableRes val icon: Int,
    val name: String,
    val address: String,
    val notCurrent: Boolean,
    val index: Int,
)
