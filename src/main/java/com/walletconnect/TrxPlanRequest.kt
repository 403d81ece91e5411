/*
 * Serves as the fee-estimation counterpart of TrxChainArgsLoader. It sizes a transfer from the
 * block and requests chain arguments for that size, returning the raw HTTP result without server
 * time.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.Observable

internal class TrxPlanRequest(
        private val amount: String,
        private val toAddress: String,
        private val note: String,
        private val api: CardanoApi,
        private val from: String,
        private val inputAmount: String
) : (TrxBlock) -> Observable<HttpResult<TrxChainArgs>> {
    override fun invoke(trxBlock: TrxBlock): Observable<HttpResult<TrxChainArgs>> {
        val trxSize = SignUtil.sign4TRXPlan4TxSize(trxBlock, amount, toAddress, note)
        // Adds the same fixed 131 as TrxChainArgsLoader to SignUtil's estimate; for example, an
        // estimate of 200 requests size 331.
        val txSize = trxSize + 131
        return api.getTrxChainArgsByTx(note, from, toAddress, inputAmount, txSize)
    }
}
