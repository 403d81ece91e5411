/*
 * Signs a TRX transfer from the zipped chain args, block and server time. It uses the password,
 * base-unit amount, destination and memo given at construction.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Tron
import io.reactivex.Observable

internal class TrxSigner(
        private val pwd: String,
        private val amount: String,
        private val toAddress: String,
        private val memo: String
) : (Triple<TrxChainArgs, TrxBlock, ServerTime>) -> Observable<Tron.SigningOutput> {
    override fun invoke(trxChainArgsHttpResult: Triple<TrxChainArgs, TrxBlock, ServerTime>): Observable<Tron.SigningOutput> {
        val trxChainArgs: TrxChainArgs = trxChainArgsHttpResult.first
        val trxBlock: TrxBlock = trxChainArgsHttpResult.second
        val now: Long = trxChainArgsHttpResult.third.now_time
        // The fee limit comes from the chain args, and the timestamp comes from the server's
        // now_time rather than the device clock.
        return SignUtil.sign4TRX(pwd, trxBlock, amount, toAddress, memo, trxChainArgs.fee_limit, now)
    }
}
