/*
 * Keeps the chain status list used to decide whether a coin type counts as available.
 * loadChainStatuses fetches the list on an I/O thread and stores it on the main thread.
 * isCoinAvailable reads whatever was stored last and treats a missing list as every coin
 * available.
 */
package com.dallavan.wallet.module.find.staking

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.ChainStatusData2
import com.dallavan.wallet.util.AppModule
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CardanoApi

@StabilityInferred(parameters = 0)
class StakingViewModel: ViewModel() {

    private var chainStatuses: List<ChainStatusData2>? = null

    fun setChainStatuses(chainStatuses: List<ChainStatusData2>?) {
        this.chainStatuses = chainStatuses
    }

    /**
     * Only a response with code 0 replaces the stored list; errors are logged and any earlier list
     * is kept.
     */
    fun loadChainStatuses() {
        ServiceLocator.createService(CardanoApi::class.java).getChainStatusList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<ChainStatusData2>>>(
                AppModule.provideApplication()
            ) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.logError(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<List<ChainStatusData2>>) {
                    if (result.code == 0) {
                        setChainStatuses(result.data)
                    }
                }
            })
    }

    /**
     * Returns true when nothing is stored, the list is empty or no entry matches type. A matching
     * entry answers true if either flag is set, so isStatus false with isEnable_transfer true
     * still counts as available.
     */
    fun isCoinAvailable(type: String): Boolean {
        chainStatuses?.let { statuses ->
            if (statuses.size >= 1) {
                for (status in statuses) {
                    if (status.coin_type.equals(type)) {
                        return status.isStatus || status.isEnable_transfer
                    }
                }
            }
        }
        return true
    }

}
