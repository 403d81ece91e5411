/*
 * Combines the chain-arguments and nonce responses for Observable.zip, producing a Pair of both
 * payloads only when both codes are 0.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.transfer.NonceBean
import io.reactivex.functions.BiFunction

class ChainArgsNonceZipper : BiFunction<HttpResult<ChainArgs>, HttpResult<NonceBean>, Pair<ChainArgs, NonceBean>> {
    override fun apply(result1: HttpResult<ChainArgs>, result2: HttpResult<NonceBean>): Pair<ChainArgs, NonceBean> {
        return if (result1.code == 0 && result2.code == 0) {
            Pair(result1.data, result2.data)
        } else {
            // When both responses fail, the chain-arguments message is the one reported.
            if (result1.code != 0) {
                throw IllegalArgumentException(result1.message)
            } else {
                throw IllegalArgumentException(result2.message)
            }
        }
    }
}
