/*
 * Merges the main-chain coin reply and the token list reply into one DisplayTokens for the coin
 * management screen, and turns a failed reply into an exception.
 */
package com.dallavan.wallet.main.wallet.coinmanage

import io.reactivex.functions.BiFunction

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.coinmanage.DisplayTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

object DisplayTokensZipper : BiFunction<HttpResult<List<String>>, HttpResult<List<TokenItem>>, DisplayTokens> {

    override fun apply(httpResult1: HttpResult<List<String>>, httpResult2: HttpResult<List<TokenItem>>): DisplayTokens {
        // Both codes must be 0. Otherwise the message of the first failing reply is thrown,
        // checking httpResult1 first.
        return if (httpResult1.code == 0 && httpResult2.code == 0) {
            val coins = httpResult1.data
            val items = httpResult2.data
            DisplayTokens(coins as MutableList<String>, items as MutableList<TokenItem>)
        } else if (httpResult1.code != 0) {
            throw RuntimeException(httpResult1.message)
        } else {
            throw RuntimeException(httpResult2.message)
        }
    }
}
