/*
 * Handles the sub-address list reply for ReceivingAddressViewModel.refreshUsedAddress by moving to
 * the newest unused sub-address whose index differs from the stored one. On a match it saves that
 * index into the shared SwitchAddrConfig and writes the view model's internal address and status
 * flows before redrawing the QR image. If no such entry exists, the status becomes "used" and a
 * dialog says all addresses are used. Request errors, non-zero codes and empty lists produce only
 * a toast and a log entry.
 */
package com.dallavan.wallet.compose.modules.assets.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppLogger
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.SwitchAddrConfig
import com.walletconnect.CoinConfigStore

class UsedAddressCallback(
        private val config: SwitchAddrConfig,
        private val model: ReceivingAddressViewModel,
        application: Application
) :
        ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(application) {
    override fun onError(responseThrowable: ApiException) {
        AppLogger.showToast(this, responseThrowable.message)
        LogUtil.e(responseThrowable.message)
    }

    override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
        if (httpResult.code == 0) {
            val addrList: List<SubAddress> = httpResult.data.addrlist
            if (CheckDataUtil.hasData(addrList)) {
                // switch to the newest unused sub-address other than the current one
                for (i in addrList.indices.reversed()) {
                    // Excluding the current index forces a switch. Example: stored index 3 and
                    // unused entries 3 and 4 select 4, while if only 3 is unused the loop finds
                    // nothing.
                    if ((config.index != addrList[i].address_index) && !addrList[i].used) {
                        config.index = addrList[i].address_index
                        CoinConfigStore.saveConfig(
                                AppModule.provideContext(),
                                model.tokenItem.type,
                                config
                        )
                        model.statusTextState.value = model.context.getString(R.string.sub_address_unused)
                        model.addressState.value =
                            StoredKeyUtil.parseBSVAddress(model.tokenItem.type, addrList[i].address)
                        model.updateQrCode()
                        // Returning here means the all-used handling below runs only when the
                        // whole scan finds no candidate.
                        return
                    }
                }
                // Reached even when the current address is itself unused but is the only unused
                // one.
                model.statusTextState.value = model.context.getString(R.string.sub_address_used)
                val dialog =
                        MessageDialog(
                                model.context.getString(R.string.confirm_all_address_used),
                                "",
                                model.context.getString(R.string.i_known),
                                false
                        )
                dialog.setClickListener { dialog.dismiss() }
                        .show((model.context as FragmentActivity).supportFragmentManager)
            } else {
                AppLogger.showToast(this, httpResult.message)
                LogUtil.e(httpResult.message)
            }
        } else {
            AppLogger.showToast(this, httpResult.message)
            LogUtil.e(httpResult.message)
        }
    }
}
