/*
 * Handles the used-address response for `SwitchReceiptListActivity`, reaching into it only through
 * its companion accessors. When the result code is 0, it brings the stored total up to the server
 * list length and hands the state to the binder. It then shows the list and decides whether the
 * add icon is enabled. For any other code, or on error, it ends the loading state and shows the
 * message as a toast.
 */
package com.dallavan.wallet.main.wallet.receipt

import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.CoinConfigStore
import com.walletconnect.SwitchAddrConfig
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.model.response.subaddress.UsedAddress

class UsedAddressCallback(private val state: SwitchAddrConfig,
                          private val activity: SwitchReceiptListActivity
) : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(activity) {
    override fun onSuccess(usedAddressRsp: HttpResult<UsedAddress>) {
        if (usedAddressRsp.code == 0) {
            val size = usedAddressRsp.data.addrlist.size
            // The stored total only grows here: a stored 3 with 5 returned is saved as 5, while a
            // stored 6 with 5 returned stays 6 and is not saved.
            if (state.total < size) {
                state.total = size
                CoinConfigStore.saveConfig(AppContext.provideContext(), SwitchReceiptListActivity.getTokenItem(activity).type, state)
            }
            // The binder gets the same state object that was just saved, so rows reflect the
            // updated total.
            SwitchReceiptListActivity.getSubAddrItemBinder(activity).addressState = state
            SwitchReceiptListActivity.getRecyclerViewWrapper(activity).setData(usedAddressRsp.data.addrlist)
            // Counts the addresses the server marks unused; for example, 19 unused out of 49
            // leaves the icon enabled.
            val num = usedAddressRsp.data.addrlist.count { !it.used }
            // Adding is allowed only while fewer than 20 addresses are unused and fewer than 50 exist
            SwitchReceiptListActivity.getRightLastIcon(activity).isEnabled = num < 20 && size < 50
        } else {
            // Ends the refresh or loading indicator and leaves the list as it was.
            SwitchReceiptListActivity.getRecyclerViewWrapper(activity).onLoadComplete()
            ToastUtil.show(usedAddressRsp.message)
        }
    }

    override fun onError(e: ApiException) {
        SwitchReceiptListActivity.getRecyclerViewWrapper(activity).onLoadComplete()
        ToastUtil.show(e.message)
    }
}
