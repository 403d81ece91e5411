/*
 * Passes the fetched contract info to the activity's showTransferDialog. It sends it together with
 * the fee texts, transaction, request id, balance and fee captured at construction.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction

class TransferInfoCallback(
    private val activity: BrowserActivity,
    private val feeText: String,
    private val legalFeeText: String,
    private val trans: WCEthereumTransaction,
    private val id: Long,
    private val balance: String,
    private val feeETH: String
) : (EthTokenBalanceInfo) -> Unit {
    override fun invoke(contractInfo: EthTokenBalanceInfo) {
        activity.showTransferDialog(feeText, legalFeeText, trans, id, balance, feeETH, contractInfo)
    }

}
