/*
 * Maps chain arguments to a FeeResult holding only trx_fee. It is the last step of
 * TrxChainService.estimateFee, after TrxChainArgsUnwrapper has rejected failed responses.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import io.reactivex.Observable

internal object TrxFeeExtractor : (TrxChainArgs) -> Observable<FeeResult> {
    override fun invoke(trxChainArgs: TrxChainArgs): Observable<FeeResult> {
        return Observable.just(FeeResult(trxChainArgs.trx_fee))
    }
}
