/*
 * Merges a gas response and an account response into one pair for an RxJava zip. It fails with
 * IllegalArgumentException when either response code is non-zero.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.xtz.XTZAccount
import com.dallavan.wallet.model.response.xtz.XTZGas
import io.reactivex.functions.BiFunction

class FeeDataCombiner : BiFunction<HttpResult<XTZGas>, HttpResult<XTZAccount>, Pair<XTZGas, XTZAccount>> {
    override fun apply(gasInfo: HttpResult<XTZGas>, accountInfo: HttpResult<XTZAccount>): Pair<XTZGas, XTZAccount> {
        if (gasInfo.code == 0 && accountInfo.code == 0) {
            return Pair(gasInfo.data, accountInfo.data)
        } else {
            // The gas code is tested first, so when both requests fail only the gas message is
            // reported.
            if (gasInfo.code != 0) {
                throw IllegalArgumentException(gasInfo.message)
            } else {
                throw IllegalArgumentException(accountInfo.message)
            }
        }
    }
}
