/*
 * Gates a DApp transfer request on balance. On invoke it checks that the balance covers the fee,
 * plus the transfer value when there is one. It then opens the activity's password dialog with a
 * TransferPasswordCallback, or the not-enough-balance dialog, for request id.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.walletconnect.AppLogger
import kotlin.jvm.internal.Ref

internal class TransferConfirmAction(
    private val trans: WCEthereumTransaction,
    private val balance: String,
    private val feeETH: String,
    private val activity: BrowserActivity,
    private val id: Long,
    private val isCancel: Ref.BooleanRef
) : () -> Unit {

    override fun invoke() {
        checkBalanceAndShowPwd()
    }

    private fun checkBalanceAndShowPwd() {
        // A value that is empty or zero needs only the fee covered; equality passes, since compare
        // must be at least 0.
        val pass = if (TextUtil.isEmptyOrZero(trans.value)) {
            BigDecimalUtil.compare(balance, feeETH) >= 0
        } else {
            // The hex value becomes a decimal string, then is scaled with 18 decimals. For example
            // 0x0de0b6b3a7640000 gives 1000000000000000000, so it becomes 1 and the total is the
            // fee plus 1.
            val tranValue = BigDecimalUtil.parseCoin2DecimalCanShowZero(
                Numeric.hexToDecimal(trans.value), 18
            )
            val totalValue = BigDecimalUtil.add(feeETH, tranValue)
            AppLogger.log(activity, "WCClient", "tranValue: $tranValue  var1: $totalValue")
            BigDecimalUtil.compare(balance, totalValue) >= 0
        }
        if (pass) {
            activity.showInputPwdDialog(id, TransferPasswordCallback(isCancel, activity, trans, id))
        } else {
            activity.showBalanceNotEnoughDialog(id)
        }
    }
}
