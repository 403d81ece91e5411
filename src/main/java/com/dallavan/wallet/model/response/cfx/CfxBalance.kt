/*
 * Single CFX balance kept as a String, defaulting to "0" when not passed.
 */
package com.dallavan.wallet.model.response.cfx

data class CfxBalance(
    val balance: String = "0",
)
