/*
 * Maps an entered password to a PwdCheckResult that holds WalletUtil.checkPassword's verdict
 * together with the password itself.
 */
package com.dallavan.wallet.main.wallet.transfer.eth

import com.dallavan.wallet.util.wallet.WalletUtil
import io.reactivex.functions.Function

object ValidationMapper : Function<String, EthTransferActivity.PwdCheckResult> {

    override fun apply(it: String): EthTransferActivity.PwdCheckResult = EthTransferActivity.PwdCheckResult(WalletUtil.checkPassword(it), it)

}
