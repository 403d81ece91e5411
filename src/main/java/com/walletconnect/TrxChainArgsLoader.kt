/*
 * For a fetched block, estimates the transfer size, asks the API for chain arguments for that
 * size, and pairs them with the server time. In the signing chain it sits between block unwrapping
 * and TrxSigner, which needs all three values.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable

internal class TrxChainArgsLoader(
        private val amount: String,
        private val toAddress: String,
        private val note: String,
        private val api: CardanoApi,
        private val inputAmount: String,
        private val walletApi2: WalletApi2
) : (TrxBlock) -> Observable<Triple<TrxChainArgs, TrxBlock, ServerTime>> {
    override fun invoke(trxBlock: TrxBlock): Observable<Triple<TrxChainArgs, TrxBlock, ServerTime>> {
        val from = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        val transferSize = SignUtil.sign4TRXPlan4TxSize(trxBlock, amount, toAddress, note)
        // Adds a fixed 131 to the size estimated by SignUtil. TrxPlanRequest adds the same amount,
        // so fee estimation and signing request the same size.
        val txSize = transferSize + 131
        val chainArgs = api.getTrxChainArgsByTx(note, from, toAddress, inputAmount, txSize)
        // zip waits for both requests, and TrxChainArgsZipper checks both result codes, so a
        // failure in either call fails the whole stream.
        return Observable.zip(chainArgs, walletApi2.getServerTime(), TrxChainArgsZipper(trxBlock))
    }
}
