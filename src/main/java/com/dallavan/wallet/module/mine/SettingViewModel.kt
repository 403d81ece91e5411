/*
 * Fetches the mine-page banners over the network and publishes the first one to bannerLiveData for
 * observers. Failures and non-zero result codes are shown as toasts instead. Each loadBanner call
 * subscribes to a new request, so a caller observes bannerLiveData and may call loadBanner again
 * to reload it.
 */
package com.dallavan.wallet.module.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.mine.Banner
import com.dallavan.wallet.model.mine.MineBanner
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dallavan.wallet.util.AppModule
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletApi2
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator

class SettingViewModel : ViewModel() {
    val bannerLiveData: MutableLiveData<Banner> = MutableLiveData<Banner>()

    fun loadBanner() {
        // The request runs on Schedulers.io() and results come back on the main thread, so setValue below runs on
        // that thread.
        val observable = ServiceLocator.createService(WalletApi2::class.java).getMineBanner().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<MineBanner>>(AppModule.provideApplication()) {
            override fun onSuccess(result: HttpResult<MineBanner>) {
                // A non-zero code counts as a failure, and bannerLiveData keeps its previous
                // value.
                if (result.code != 0) {
                    ToastUtil.show(result.message)
                } else {
                    // Sets null when the banner list is null or empty, so observers must handle a
                    // missing banner; with two banners only the first is published.
                    bannerLiveData.setValue(result.data.data?.firstOrNull())
                }
            }

            override fun onError(responseThrowable: ApiException?) {
                ToastUtil.show(responseThrowable?.message)
            }
        })
    }
}
