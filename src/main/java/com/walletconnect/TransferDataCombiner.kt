/*
 * Pairs the gas and account responses for the transfer zip. It raises IllegalArgumentException
 * with the failing message if either response code is non-zero.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.xtz.XTZAccount
import com.dallavan.wallet.model.response.xtz.XTZGas
import io.reactivex.functions.BiFunction

class TransferDataCombiner : BiFunction<HttpResult<XTZGas>, HttpResult<XTZAccount>, Pair<XTZGas, XTZAccount>> {
    override fun apply(gasInfo: HttpResult<XTZGas>, accountInfo: HttpResult<XTZAccount>): Pair<XTZGas, XTZAccount> {
        if (gasInfo.code == 0 && accountInfo.code == 0) {
            return Pair(gasInfo.data, accountInfo.data)
        } else {
            // The gas code is tested before the account code, so a double failure surfaces only
            // the gas message.
            if (gasInfo.code != 0) {
                throw IllegalArgumentException(gasInfo.message)
            } else {
                throw IllegalArgumentException(accountInfo.message)
            }
        }
    }
}
