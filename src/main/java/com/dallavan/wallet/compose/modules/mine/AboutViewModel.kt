/*
 * Shows the app's version name and, on creation, asks the wallet API for the latest release to
 * decide whether to offer an upgrade. The request runs on the IO scheduler, and its result is
 * written to the LiveData fields on the main thread. The subscription is kept in a composite that
 * is disposed when the view model is cleared.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.model.AppUpdateInfo
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.PackageUtil
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator

@StabilityInferred(parameters = 0)
class AboutViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    val versionName = MutableLiveData(PackageUtil.getVersionName())
    val upgradeAvailable = MutableLiveData(false)
    val upgradeVersion = MutableLiveData("")
    val updateInfo = MutableLiveData<AppUpdateInfo?>()

    init {
        loadUpdateInfo()
    }

    private fun loadUpdateInfo() {
        val disposable = ServiceLocator.createService(WalletApi2::class.java).getAppVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 0) {
                    val latestVersion = result.data.upgrade_build
                    val latestVersionName = result.data.upgrade_version
                    val currentVersion = PackageUtil.getVersionCode()
                    // Only a positive comparison of the server's build against the installed
                    // version code turns the flag on. A build that is equal or older leaves it
                    // false.
                    upgradeAvailable.value = BigDecimalUtil.compare(latestVersion, currentVersion) > 0
                    upgradeVersion.value = latestVersionName
                    updateInfo.value = result.data
                }
            }, { _ ->
                // A failed request leaves the current state: no upgrade is shown.
            })
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing keeps a pending request from writing to LiveData after the view model is
        // cleared.
        disposables.dispose()
    }
}
