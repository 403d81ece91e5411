/*
 * Loads the banners for the mine screen: fetchBannerList launches a coroutine in viewModelScope,
 * unwraps the API response and puts its data into bannerList for observers.
 */
package com.dallavan.wallet.module.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.model.mine.Banner
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.WalletApi2
import com.walletconnect.unwrap
import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {
    val bannerList = MutableLiveData<List<Banner>>()

    fun fetchBannerList() {
        viewModelScope.launch {
            try {
                val result = WalletApi2.getApi().getMineBanners().unwrap()
                LogUtil.d("MineViewModel", "result = $result")
                // Setting value directly works because viewModelScope runs on the main dispatcher.
                bannerList.value = result.data
            } catch (e: ApiException) {
                LogUtil.e("MineViewModel", "fetchBannerList error = ${e.message}")
                AppLogger.showError(this, e.message)
            }
        }
    }
}
