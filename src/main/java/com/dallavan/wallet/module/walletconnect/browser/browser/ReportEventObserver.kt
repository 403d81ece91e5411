/*
 * HTTP observer for report requests. It ignores successful results and only logs failures under
 * the BrowserActivity tag, using an empty message when none is given.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import android.app.Application
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException

class ReportEventObserver(
    application: Application
) :
    ServiceLocator.HttpObserver<HttpResult<*>>(application) {
    override fun onSuccess(t: HttpResult<*>) {}

    override fun onError(responseThrowable: ApiException?) {
        LogUtil.e("BrowserActivity", responseThrowable?.message ?: "")
    }
}
