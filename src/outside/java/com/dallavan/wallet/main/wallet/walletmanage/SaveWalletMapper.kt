/*
 * Last step of the wallet registration chain: when the init response code is 0, it stores the
 * returned wid globally and binds it to the key. It then returns the address-generation Observable
 * for the activity's PIN. The activity's importMode also decides whether transaction push is
 * turned on.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.wallet.WidData
import io.reactivex.Observable
import functions.MapFunction
import util.AppContext
import address.AddressApi
import manager.WalletManager

class SaveWalletMapper(
    private val storedKeyId: String,
    private val activity: CreateWalletActivity
) :
    MapFunction<HttpResult<WidData.Wid>, Observable<Boolean>> {
    override fun apply(initResult: HttpResult<WidData.Wid>): Observable<Boolean> {
        return if (initResult.code == 0) {
            val wid = initResult.data.w_id
            AppContext.setWid(wid)
            WalletManager.bindWid(storedKeyId, wid)
            // Transaction push is switched on only for imported wallets.
            if (activity.importMode) {
                WalletManager.setTxPushEnabled(storedKeyId, true)
            }
            // The chain emits the Boolean that CreateWalletActivity receives in onSuccess.
            AddressApi.generateAddresses(activity.pinCode)
        } else Observable.error(Throwable(initResult.message))
    }
}
