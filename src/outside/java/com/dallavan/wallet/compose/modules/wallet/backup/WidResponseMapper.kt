package com.dallavan.wallet.compose.modules.wallet.backup

import android.text.TextUtils
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.WidData
import com.walletconnect.WalletApi2
import com.walletconnect.qm4
import com.walletconnect.sj
import com.walletconnect.ServiceLocator
import com.walletconnect.xa2

/**
 * Rejects a nonzero code or an empty w_id, then asks for the wid to be bound to the xpub from
 * sj.a.f(false).
 */
class WidResponseMapper : xa2<HttpResult<WidData.Wid>, qm4<HttpResult<WidData.Wid>>> {
    override fun apply(t: HttpResult<WidData.Wid>): qm4<HttpResult<WidData.Wid>> {
        if (t.code != 0) {
            return qm4.error(Throwable(t.message))
        }
        if (t.data == null || TextUtils.isEmpty(t.data.w_id)) {
            return qm4.error(Throwable("wid is null"))
        }

        val wid = t.data.w_id
        val xpub = sj.a.f(false)
        return ServiceLocator.createService(WalletApi2::class.java).initWalletWithWid(
            wid, xpub
        )
    }
}
