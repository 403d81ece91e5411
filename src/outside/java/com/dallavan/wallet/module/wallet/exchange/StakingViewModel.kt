/*
 * Keeps the last chain status list fetched from CardanoApi and answers whether a coin type may be
 * used. loadChainStatuses fills the list asynchronously, so isCoinAvailable returns true for every
 * type until a successful response arrives.
 */
package com.dallavan.wallet.module.wallet.exchange

import androidx.lifecycle.ViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.ChainStatusData2
import com.dallavan.wallet.util.AppModule
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.CardanoApi
import com.walletconnect.we
import com.walletconnect.ApiException

class StakingViewModel : ViewModel() {
    private var chainStatuses: List<ChainStatusData2>? = null

    /**
     * Fetches on the Schedulers scheduler and delivers on the we scheduler. Only a zero result code
     * replaces the stored statuses; errors leave the old list in place.
     */
    fun loadChainStatuses() {
        ServiceLocator.createService(CardanoApi::class.java).getChainStatusList().subscribeOn(Schedulers.io())
            .observeOn(we.a())
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<List<ChainStatusData2>>>(AppModule.provideApplication()) {
                // A failed request only shows a toast.
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<List<ChainStatusData2>>) {
                    if (result.code == 0) {
                        setChainStatuses(result.data)
                    }
                }
            })
    }

    /**
     * A coin is blocked only when the first matching entry has both isStatus and isEnable_transfer
     * false. For example, an entry with isStatus false and isEnable_transfer true still returns
     * true. Unknown types and a null or empty list return true.
     */
    fun isCoinAvailable(type: String): Boolean {
        if (chainStatuses == null || chainStatuses!!.size <= 0) {
            return true
        }
        for (data in chainStatuses!!) {
            if (data.coin_type.equals(type)) return data.isStatus || data.isEnable_transfer
        }
        return true
    }

    fun setChainStatuses(chainStatuses: List<ChainStatusData2>?) {
        this.chainStatuses = chainStatuses
    }
}
