package com.dallavan.wallet.compose.modules.wallet.backup

import android.text.TextUtils
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.WidData
import io.reactivex.Observable
import com.walletconnect.WalletApi2
import com.walletconnect.TokenUrlBuilder
import io.reactivex.functions.Function
import com.walletconnect.ServiceLocator

/**
 * Rejects a nonzero code or an empty w_id, then asks for the wid to be bound to the xpub from
 * TokenUrlBuilder.getXpubJson(false).
 */
class WidResponseMapper : Function<HttpResult<WidData.Wid>, Observable<HttpResult<WidData.Wid>>> {
    override fun apply(t: HttpResult<WidData.Wid>): Observable<HttpResult<WidData.Wid>> {
        if (t.code != 0) {
            return Observable.error(Throwable(t.message))
        }
        if (t.data == null || TextUtils.isEmpty(t.data.w_id)) {
            return Observable.error(Throwable("wid is null"))
        }

        val wid = t.data.w_id
        val xpub = TokenUrlBuilder.getXpubJson(false)
        return ServiceLocator.createService(WalletApi2::class.java).initWalletWithWid(
            wid, xpub
        )
    }
}
