/*
 * Request body naming the from and to coins; either amount defaults to an empty string.
 */
package com.dallavan.wallet.model.exchange

data class ExchangeInfoBody(
    val from_coin :String,
    val to_coin :String,
    val from_amt :String = "" ,
    val to_amt :String = ""
)
