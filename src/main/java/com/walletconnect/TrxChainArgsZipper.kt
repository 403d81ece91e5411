/*
 * Combines the chain-arguments and server-time results with a block captured at construction into
 * one Triple for TrxSigner. It throws unless both results have code 0, and inside zip that throw
 * becomes a stream error.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import io.reactivex.functions.BiFunction

internal class TrxChainArgsZipper(private val block: TrxBlock) : BiFunction<HttpResult<TrxChainArgs>, HttpResult<ServerTime>, Triple<TrxChainArgs, TrxBlock, ServerTime>> {
    override fun apply(
            trxChainArgsHttpResult: HttpResult<TrxChainArgs>,
            serverBlock: HttpResult<ServerTime>
    ): Triple<TrxChainArgs, TrxBlock, ServerTime> {
        if (trxChainArgsHttpResult.code == 0 && serverBlock.code == 0) {
            return Triple(
                    trxChainArgsHttpResult.data,
                    block,
                    serverBlock.data
            )
        }
        // When both calls fail, the chain-arguments message is reported and the server-time
        // message is dropped.
        throw IllegalArgumentException(
                if (trxChainArgsHttpResult.code != 0) trxChainArgsHttpResult.message else serverBlock.message
        )
    }
}
