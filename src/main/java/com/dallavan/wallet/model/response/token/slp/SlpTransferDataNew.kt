/*
 * Bundles every response needed to start an SLP token transfer: the BCH balance, the SLP token
 * balance, fee data, and the BCH and SLP UTXO lists. Fields stay null until set. The secondary
 * constructor fills them all at once and lets only bchBalance be null.
 */
package com.dallavan.wallet.model.response.token.slp

import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.UTXOItem

/**
 *发起slp代币转账，一次性拿到的所有接口数据
 */
class SlpTransferDataNew() {
    var bchBalance: CoinBalance? = null
    var slpTokenBalance: SLPTokenBalance? = null
    var feesData: BitcoinFeesData? = null
    var bchUtxos: List<UTXOItem>? = null
    var slpUtxos: List<UTXOItem>? = null

    constructor(
        bchBalance: CoinBalance?,
        slpTokenBalance: SLPTokenBalance,
        feesData: BitcoinFeesData,
        bchUtxos: List<UTXOItem>,
        slpUtxos: List<UTXOItem>
    ) : this() {
        this.bchBalance = bchBalance
        this.slpTokenBalance = slpTokenBalance
        this.feesData = feesData
        this.bchUtxos = bchUtxos
        this.slpUtxos = slpUtxos
    }

}
