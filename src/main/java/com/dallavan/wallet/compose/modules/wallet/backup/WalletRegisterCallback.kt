package com.dallavan.wallet.compose.modules.wallet.backup

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator

class WalletRegisterCallback(
    private val context: Context,
    private val success: (String) -> Unit,
    private val storedKeyId: String,
    private val lastWid: String?,
    private val lastStoredKeyId: String,
    application: Application?,
    private val failure: () -> Unit = {}
) : ServiceLocator.HttpObserver<Boolean>(application) {

    /**
     * Success is dropped if the activity is no longer alive; context must be an AppCompatActivity,
     * otherwise the cast throws.
     */
    override fun onSuccess(t: Boolean) {
        if (!CheckLifecycleUtil.isAlive(context as AppCompatActivity)) return
        success.invoke(storedKeyId)
    }

    /**
     * Failure rolls back creation: deletes the new wallet and restores the previous wid and
     * current key id, then reports the failure so the caller can clear its loading flag.
     */
    override fun onError(responseThrowable: ApiException?) {
        StoredKeyUtil.deleteWallet(storedKeyId)
        AppModule.setXWID(lastWid)
        StoredKeyUtil.setCurrentStoredKeyId(lastStoredKeyId)
        AppModule.setStoredKey(StoredKeyUtil.loadStoredKey())
        ToastUtil.show(responseThrowable?.message)
        failure()
    }
}
