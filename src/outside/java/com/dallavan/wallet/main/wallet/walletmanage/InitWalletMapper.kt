/*
 * Second step of the wallet registration chain: it checks the getWid response and, when the code
 * is 0 and the wid is non-empty, calls initWallet with that wid. Any other response becomes an
 * error Observable, which ends the chain at the subscriber's onError.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import android.text.TextUtils
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.wallet.WidData
import io.reactivex.Observable
import functions.MapFunction
import api.ApiUtilNew
import api.WalletApi

class InitWalletMapper : MapFunction<HttpResult<WidData.Wid>, Observable<HttpResult<WidData.Wid>>> {
    override fun apply(widResult: HttpResult<WidData.Wid>): Observable<HttpResult<WidData.Wid>> {
        // A code of 0 is the only success case; otherwise the server message becomes the error.
        if (widResult.code == 0) {
            val wid = widResult.data
                ?: return Observable.error(Throwable("wid is null"))
            // A missing wid and an empty w_id both give the same "wid is null" error.
            if (TextUtils.isEmpty(wid.w_id)) {
                return Observable.error(Throwable("wid is null"))
            }
            return ServiceLocator.createService(
                WalletApi::class.java
            )
                .initWallet(wid.w_id, ApiUtilNew.getInitWalletBody())
        }
        return Observable.error(Throwable(widResult.message))
    }
}
