/*
 * Pairs an amount string with its denom; as a data class, equality compares both.
 */
package com.dallavan.wallet.model.wrapper

data class Amount(var amount: String = "", var denom: String = "")
