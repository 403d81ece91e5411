/*
 * Fetches the wallet config for a given id on viewModelScope and publishes the unwrapped result
 * through sharedConfigFlow. API and other errors are only logged, while cancellation is rethrown.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.model.response.wallet.WalletConfig
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.WalletApi2
import com.walletconnect.unwrap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class WalletManageViewModel: ViewModel() {
    val tag = "WalletManageViewModel"
    /**
     * The flow is created with no replay, so a config emitted while nobody collects is dropped,
     * and a collector that starts later never sees it.
     */
    private val mutableConfigFlow = MutableSharedFlow<WalletConfig>()
    val sharedConfigFlow: SharedFlow<WalletConfig> = mutableConfigFlow.asSharedFlow()

    fun fetchPushStatus(xwid: String) {
        viewModelScope.launch {
            // The request and unwrap both run inside the try, so their failures are handled here.
            try {
                val response = WalletApi2.getApi().getWalletConfig(xwid)
                val result = response.unwrap()
                LogUtil.i(tag, "request res/management/config Success：$result")
                mutableConfigFlow.emit(result)
            } catch (e: ApiException) {
                AppLogger.log(this, e.message)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.log(this, e.message)
            }
        }
    }
}
