/*
 * Holds two balances kept as strings, each defaulting to "0" when omitted.
 */
package com.dallavan.wallet.mode.response.vet

data class VetBalance(val vtho_balance: String = "0", val balance: String = "0")
