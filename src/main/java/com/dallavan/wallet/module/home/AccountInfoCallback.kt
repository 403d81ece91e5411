/*
 * Handles the reply to an account balance request. It ends the caller's loading state and drops
 * any reply whose token is not the view model's current `requestToken`, compared by identity. A
 * current, successful reply is stored in the view model's `accountInfo` and pushed to
 * `accountInfoLiveData`.
 */
package com.dallavan.wallet.module.home

import android.app.Application
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator.HttpObserver

class AccountInfoCallback(
    private val callback: HttpCallback,
    private val model: SingleNoTokenViewModel,
    application: Application,
    private val token: TokenItem?) : HttpObserver<HttpResult<JsonObject>?>(application) {

    override fun onError(e: ApiException?) {
        ToastUtil.show(e?.message)
        callback.finish()
    }

    override fun onSuccess(httpResult: HttpResult<JsonObject>?) {
        // `finish` runs before the null and staleness checks, so loading ends even when the reply
        // is dropped.
        callback.finish()
        // An answer for another wallet's token than the latest request's is dropped.
        if (httpResult == null || token !== model.requestToken) return
        if (httpResult.code == 0) {
            val data = httpResult.data
            // The field is set before the LiveData, so observers that run on this assignment can
            // already read the new data from `model.accountInfo`.
            model.accountInfo = data
            model.accountInfoLiveData.value = data
        } else {
            ToastUtil.show(httpResult.message)
        }
    }
}
