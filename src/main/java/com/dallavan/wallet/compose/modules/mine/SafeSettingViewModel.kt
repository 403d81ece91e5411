/*
 * Holds the security-settings screen state, mostly as LiveData with fixed defaults: app lock, PIN,
 * biometric status, lock-time options and the stored lock time. As a lifecycle observer, it
 * re-reads the cached cipher-data flag and the biometric status on every resume of the owner it is
 * registered with.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.biometric.BiometricCacheUtil
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.dallavan.wallet.module.applock.AppLockManager
import kotlinx.coroutines.flow.MutableStateFlow

@StabilityInferred(parameters = 0)
class SafeSettingViewModel : ViewModel(), DefaultLifecycleObserver {

    val lockEnabled = MutableLiveData(false)
    val biometricSuccess = MutableLiveData(false)
    val pinEnabled = MutableLiveData(false)
    val lockTimeIndex = MutableLiveData(-1)
    val securityEnabled = MutableLiveData(AppLockManager.isEnabled())
    val lockTimeOptions = MutableLiveData(listOf(0, 60, 300, 3600, 18000))
    val lockTime = MutableLiveData(MMKVUtil.getInt2("app_lock_time", 2))
    val cipherDataPresent = MutableStateFlow(false)

    fun refreshStatus() {
        cipherDataPresent.value = BiometricCacheUtil.hasCipherData()
        biometricSuccess.value = BiometricUtils.biometricStatusSuccessOrNoneEnrolled()
    }

    fun toggleCipherData() {
        // Flips only the in-memory flag. The next refreshStatus call overwrites it with what
        // BiometricCacheUtil reports.
        cipherDataPresent.value = !cipherDataPresent.value
    }

    override fun onResume(owner: LifecycleOwner) {
        refreshStatus()
    }
}
