/*
 * Holds a mutable index, an auto-switch flag and a total, defaulting to 0, false and 1.
 */
package com.walletconnect

data class SwitchAddrConfig(
    var index: Int = 0,
    var autoSwitch: Boolean = false,
    var total: Int = 1
)
