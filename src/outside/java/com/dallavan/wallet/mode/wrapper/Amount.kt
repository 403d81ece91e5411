/*
 * Pairs an amount string with its denomination; both default to empty.
 */
package com.dallavan.wallet.mode.wrapper

data class Amount(var amount: String = "", var denom: String = "")
