package com.walletconnect

import androidx.annotation.DrawableRes

/** A coin the advanced tools offer: its code, its display name and its icon. */
data class CoinOption(val coin: String, val name: String, @DrawableRes val iconRes: Int)
