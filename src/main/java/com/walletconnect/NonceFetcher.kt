/*
 * Turns the account-info response into the nonce and optional validUntil pair that starts TON
 * signing, or into an error that ends the chain.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import io.reactivex.Observable
import io.reactivex.ObservableSource

object NonceFetcher : (HttpResult<JsonObject>) -> ObservableSource<Pair<String, Long?>> {
    override fun invoke(it: HttpResult<JsonObject>): ObservableSource<Pair<String, Long?>> {
        return if (it.code == 0) {
            val nonce = it.data?.get("nonce")?.asString
            val validUntil = it.data?.get("validUntil")?.asLong
            // A null or empty nonce fails with an error. validUntil stays null when the data lacks
            // it.
            if (nonce.isNullOrEmpty()) {
                Observable.error(Throwable("nonce is empty."))
            } else {
                Observable.just(Pair(nonce, validUntil))
            }
        } else {
            Observable.error(Throwable(it.message))
        }
    }
}
