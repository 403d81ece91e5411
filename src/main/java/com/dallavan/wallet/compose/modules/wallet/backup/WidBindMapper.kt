/*
 * Second step of the wid registration chain. A nonzero code fails the stream; otherwise the wid
 * becomes current, is recorded under the stored key, and the stream continues with
 * WalletSignatureManager.refreshWalletCache, whose Boolean reaches WalletRegisterCallback.
 */
package com.dallavan.wallet.compose.modules.wallet.backup

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.WalletSignatureManager
import io.reactivex.Observable
import io.reactivex.functions.Function

class WidBindMapper(
    private val storedKeyId: String,
    private val securityPwd: String
) : Function<HttpResult<WidData.Wid>, Observable<Boolean>> {
    override fun apply(t: HttpResult<WidData.Wid>): Observable<Boolean> {
        if (t.code != 0) {
            return Observable.error(Throwable(t.message))
        }

        val wid = t.data.w_id
        AppModule.setXWID(wid)
        StoredKeyUtil.addWid(storedKeyId, wid)

        return WalletSignatureManager.refreshWalletCache(securityPwd, wid, false)
    }
}
