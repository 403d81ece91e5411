/*
 * Empty callback that accepts a token contract info result and ignores it.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo

object ContractInfoCallback : (EthTokenBalanceInfo) -> Unit {
    override fun invoke(contractInfo: EthTokenBalanceInfo) {}
}
