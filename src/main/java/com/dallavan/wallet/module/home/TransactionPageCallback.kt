/*
 * Handles the reply to a transaction page request. Every outcome first ends loading with
 * `finish1`. A successful reply puts the page into the view model's `pageLiveData`. A request
 * error shows a toast and then calls `error1`. A non-zero code calls `error1` without a toast, and
 * a null reply does neither.
 */
package com.dallavan.wallet.module.home

import android.app.Application
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator.HttpObserver

class TransactionPageCallback(
    private val callback: HttpCallback,
    private val model: SingleNoTokenViewModel,
    application: Application) : HttpObserver<HttpResult<BasePageData<JsonObject>>?>(
    application) {

    override fun onError(e: ApiException?) {
        callback.finish1()
        ToastUtil.show(e?.message)
        callback.error1()
    }

    override fun onSuccess(httpResult: HttpResult<BasePageData<JsonObject>>?) {
        callback.finish1()
        // A null reply stops after `finish1`, so `error1` is not called and `pageLiveData` keeps
        // its earlier page.
        if (httpResult == null) return
        if (httpResult.code == 0) {
            model.pageLiveData.value = httpResult.data
        } else {
            callback.error1()
        }
    }
}
