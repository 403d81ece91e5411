/*
 * Fills the model's amount with a maximum. For tokens this is the whole balance. For anything else
 * it is the balance minus the fee.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

class UpdateMaxBalanceAction(
    private val custom: TokenItemCustom,
    private val model: CustomTransferViewModel,
    private val gasLimit: String,
    private val gasPrice: String
) : () -> Unit {
    override fun invoke() {
        if (CoinUtil.isToken(custom)) {
            model.amount.value = BigDecimalUtil.subZeroAndDot(custom.balance)
        } else {
            // The native coin pays the fee, so it is kept out of the maximum amount
            val ethFee = BigDecimalUtil.div(BigDecimalUtil.mul(gasLimit, gasPrice), "1000000000000000000")
            val balance = BigDecimalUtil.sub(custom.balance, BigDecimalUtil.subZeroAndDot(ethFee))
            // A balance at or below the fee gives "0" instead of a negative amount.
            if (BigDecimalUtil.compare(balance, "0") > 0) {
                model.amount.value = BigDecimalUtil.subZeroAndDot(balance)
            } else {
                model.amount.value = "0"
            }
        }
    }
}
