/*
 * Fetches chain statuses from a remote service on an I/O thread, delivers them on the main thread
 * and caches them for isChainEnabled, which looks up a coin type in that list. Before a successful
 * load, or when the list is empty or lacks the type, any type counts as enabled.
 */
package com.dallavan.wallet.module.wallet.exchange

import androidx.lifecycle.ViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.ChainStatusData2
import com.walletconnect.CardanoApi
import com.dallavan.wallet.util.AppModule
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator

class FindViewModel : ViewModel() {
    var chainStatuses: List<ChainStatusData2>? = null


    fun loadChainStatus() {
        ServiceLocator.createService(CardanoApi::class.java).getChainStatusList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<ChainStatusData2>>>(AppModule.provideApplication()) {
                override fun onSuccess(result: HttpResult<List<ChainStatusData2>>) {
                    // Any nonzero code leaves the earlier cached list in place, and no error is
                    // shown.
                    if (result.code == 0) {
                        chainStatuses = result.data
                    }
                }

                override fun onError(rpcResult: ApiException?) {
                    // Errors only show a toast, and the cache is not cleared.
                    AppLogger.showToast(this, rpcResult?.message)
                }
            })
    }


    /**
     * 链条是否可用
     */
    fun isChainEnabled(type: String): Boolean {
        chainStatuses?.let { statuses ->
            if (statuses.isNotEmpty()) {
                return statuses.find { it.coin_type == type }?.isStatus ?: true
            }
        }
        return true
    }

}
