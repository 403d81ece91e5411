/*
 * Function object that Observable.zip calls to pack the balance, UTXO and fee responses into one
 * Triple in that order, with no checking, so the subscriber can read them as first, second and
 * third.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.utxo.UTXOItem

class TripleResultZipper :
    (HttpResult<CoinBalance>, HttpResult<List<UTXOItem>>, HttpResult<BitcoinFeesData>) ->
    Triple<HttpResult<CoinBalance>, HttpResult<List<UTXOItem>>, HttpResult<BitcoinFeesData>> {

    override fun invoke(
        t1: HttpResult<CoinBalance>,
        t2: HttpResult<List<UTXOItem>>,
        t3: HttpResult<BitcoinFeesData>
    ) = Triple(t1, t2, t3)
}
