/*
 * Holds two balances as strings, each defaulting to "0" when not supplied.
 */
package com.dallavan.wallet.model.response.vet

data class VetBalance(
    val vtho_balance: String = "0",
    val balance: String = "0",

    )
