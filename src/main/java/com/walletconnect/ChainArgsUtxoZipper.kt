/*
 * Joins the chain-arguments reply and the UTXO-list reply into one pair when both have code 0.
 * Otherwise it throws IllegalArgumentException with the message of the failed reply, checking
 * chain arguments first, so inside an Rx zip the stream errors.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.utxo.UTXOItem
import io.reactivex.functions.BiFunction

internal class ChainArgsUtxoZipper :
    BiFunction<HttpResult<ChainArgs>, HttpResult<List<UTXOItem>>, Pair<ChainArgs, List<UTXOItem>>> {
    override fun apply(
        t1: HttpResult<ChainArgs>,
        t2: HttpResult<List<UTXOItem>>
    ): Pair<ChainArgs, List<UTXOItem>> {
        if (t1.code == 0 && t2.code == 0) {
            return Pair(t1.data, t2.data)
        }
        if (t1.code != 0) {
            throw IllegalArgumentException(t1.message)
        }
        throw IllegalArgumentException(t2.message)
    }
}
