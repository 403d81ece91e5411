/*
 * Backs a screen where the user sets a wallet password, then creates a wallet protected by it. The
 * password fields are plain LiveData, and validateInputs turns them into a strength hint, a
 * mismatch flag and whether submit is enabled. goCreateWallet runs off the main thread. It picks a
 * name, rejects duplicates, and has createWallet build and install the new stored key. bindWallet
 * then gets a wid for that key, either locally when offline or through two chained network calls.
 * WidCallback then finishes the creation or rolls it back. loadingFlow is raised at the start and
 * cleared on each success and failure branch.
 */
package com.dallavan.wallet.compose.modules.wallet.encrypted

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.PasswordCheckUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.AppLogger
import com.walletconnect.WalletCreatedEvent
import com.walletconnect.PasswordSetEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletSignatureManager
import com.walletconnect.SwitchWalletEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.WalletKeyHelper
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletUpdatedEvent
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import wallet.core.jni.StoredKey

class MnemonicPasswordViewModel : ViewModel() {

    private val TAG = "MnemonicPasswordViewModel"

    val password = MutableLiveData<String>("")
    val confirmPassword = MutableLiveData<String>("")
    /**
     * Holds a string resource id for the strength hint, or 0 when no hint is shown.
     */
    val passwordStrength = MutableLiveData<Int>(0)
    val passwordMismatch = MutableLiveData<Boolean>(false)
    val hint = MutableLiveData<String>("")
    val submitEnabled = MutableLiveData<Boolean>(false)

    /**
     * True from the moment goCreateWallet starts until creation completes, fails or is rejected.
     */
    private val loading = MutableStateFlow(false)
    val loadingFlow = loading.asStateFlow()

    private val permissionGranted = MutableStateFlow(false)
    val permissionGrantedFlow = permissionGranted.asStateFlow()

    /**
     * 校验输入内容，包括密码和确认密码
    */
    fun validateInputs() {
        // The order matters because updateSubmitEnabled reads the strength and mismatch values
        // written by the two calls before it.
        updatePasswordStrength()
        updateMismatch()
        updateSubmitEnabled()
    }

    /**
     * 更新密码强度提示：长度不在 8..32 之间、分数在 10..39 之间，其余为 0
     */
    private fun updatePasswordStrength() {
        val pwd = password.value ?: ""
        if (pwd.isEmpty()) {
            passwordStrength.value = 0
            return
        }
        val score = PasswordCheckUtil.getScore(pwd)
        val len = pwd.length
        // Length is checked before score. For example, a 7-character password is weak whatever its
        // score. A 12-character password scoring 25 is moderate, and one scoring 5 or 60 gets 0
        // and shows no hint.
        passwordStrength.value = when {
            len < 8 || len >= 33 -> R.string.compose_mnemonic_password_weak
            score < 10 -> 0
            score < 40 -> R.string.compose_mnemonic_password_moderate
            else -> 0
        }
    }

    /**
     * 更新校验结果
     */
    private fun updateMismatch() {
        val p = password.value?: ""
        val c = confirmPassword.value?: ""
        // An empty confirmation is not flagged, so no mismatch warning shows before the user
        // starts typing it.
        if (c.isEmpty()) {
            passwordMismatch.value = false
        } else {
            passwordMismatch.value = p != c
        }
    }

    private fun updateSubmitEnabled() {
        val p = password.value?: ""
        val c = confirmPassword.value?: ""
        val s = passwordStrength.value?: ""
        val m = passwordMismatch.value?: false

        // A moderate or unrated strength still allows submitting; only the weak hint, a mismatch
        // or an empty field blocks it.
        val isEnable: Boolean = ( p.isNotEmpty() && c.isNotEmpty()) &&
               (s != R.string.compose_mnemonic_password_weak) && !m

        submitEnabled.value = isEnable
    }

    /**
     * 是否安卓小于等于10
     */
    fun isLegacyAndroid(): Boolean {
        // Q is API level 29.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
    }

    @SuppressLint("CheckResult")
    fun goCreateWallet(context: Context, walletName: String, securityPwd: String, success: (String) -> Unit) {
        // Set before launching the coroutine, so the UI shows progress immediately.
        loading.value = true
        var wName = walletName
        // The name lookup, duplicate check and key creation all run on the IO dispatcher, and
        // createWallet and bindWallet continue on that same coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            if (wName.isEmpty()) {
                wName = StoredKeyUtil.createDefaultMultiWalletName()
            }
            val duplicated = WalletKeyHelper.hasDuplicateName(wName, securityPwd)
            if (!duplicated) {
                createWallet(context, wName, securityPwd, success)
            } else {
                withContext(Dispatchers.Main) {
                    // The toast and the loading reset are switched to the main dispatcher.
                    AppLogger.showToast(this, context.getString(R.string.wallet_name_duplication))
                    loading.value = false
                }
            }
        }
    }

    private fun createWallet(context: Context, name: String, securityPwd: String, success: (String) -> Unit) {

        try {
            // A null key ends creation with only loading cleared, and nothing is installed.
            val storedKey: StoredKey = StoredKeyUtil.createWalletWithName(
                name,
                securityPwd,
                StoredKeyUtil.MULTI_DICTIONARY,
                CoinConfig.SUPPORT_COINS
            ) ?: run {
                loading.value = false
                return
            }

            // The previous wid and current key id are captured before switching, so
            // WidCallback.onError can restore them if binding fails.
            val lastWid = AppModule.provideXWID()
            val lastStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()

            EventBus.getDefault().post(PasswordSetEvent())
            // The new key becomes current before binding, so later lookups during the wid requests
            // see it.
            StoredKeyUtil.setCurrentStoredKeyId(storedKey.identifier())
            AppModule.setStoredKey(storedKey)
            NotificationManagerCompat.from(context).cancelAll()

            bindWallet(context, storedKey, lastStoredKeyId, lastWid, securityPwd, success)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message)
            loading.value = false
        }
    }

    private fun bindWallet(
        context: Context,
        storedKey: StoredKey,
        lastStoredKeyId: String,
        lastWid: String?,
        securityPwd: String,
        success: (String) -> Unit,
    ) {
        val newStoredKeyId = storedKey.identifier()
        // Without an identifier the wid cannot be recorded, so creation stops here after the key
        // has already been installed as current.
        if (newStoredKeyId.isNullOrEmpty()) {
            loading.value = false
            return
        }
        val xpubJson = TokenUrlBuilder.getWalletIdentifier()
        if (xpubJson.isEmpty()) {
            loading.value = false
            return
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            // 无网络时使用本地生成的 wid
            val noNetWid = "no_net" + System.currentTimeMillis()
            AppModule.setXWID(noNetWid)
            StoredKeyUtil.addWid(newStoredKeyId, noNetWid)
            // These are the same three events that finishWalletCreation posts. WalletUpdatedEvent
            // is sticky, so subscribers that register later still receive it.
            EventBus.getDefault().postSticky(WalletUpdatedEvent())
            EventBus.getDefault().post(SwitchWalletEvent())
            EventBus.getDefault().post(WalletCreatedEvent())

            loading.value = false
            success(newStoredKeyId)
            return
        }

        // The chain runs fetchWid, then WidFetchMapper calls initWalletWithWid, then WidBindMapper
        // stores the wid and refreshes the signature cache. An Observable.error from either mapper
        // ends the chain before the later steps run. The work runs on the io scheduler and the
        // result is delivered on the main thread.
        ServiceLocator.createService(WalletApi2::class.java)
            .fetchWid(GetWidBody(xpubJson))
            .flatMap(WidFetchMapper())
            .flatMap(WidBindMapper(newStoredKeyId, securityPwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WidCallback(context, this, success, newStoredKeyId, lastWid, lastStoredKeyId, AppModule.provideApplication()))
    }

    /**
     * Receives the chain's Boolean result on the main thread. It holds the ids needed either to
     * finish creation or to undo it.
     */
    class WidCallback(
        private val context: Context,
        private val model: MnemonicPasswordViewModel,
        private val success: (String) -> Unit,
        private val storedKeyId: String,
        private val lastWid: String?,
        private val lastStoredKeyId: String,
        application: Application
    ) : ServiceLocator.HttpObserver<Boolean>(application) {

        override fun onSuccess(binded: Boolean) {
            finishWalletCreation(binded)
        }

        override fun onError(responseThrowable: ApiException?) {
            // Rolls back the new wallet and restores the previous wid, current key id and stored
            // key, then clears loading.
            StoredKeyUtil.deleteWallet(storedKeyId)
            AppModule.setXWID(lastWid)
            StoredKeyUtil.setCurrentStoredKeyId(lastStoredKeyId)
            AppModule.setStoredKey(StoredKeyUtil.loadStoredKey())
            ToastUtil.show(responseThrowable?.message)
            model.loading.value = false

        }

        private fun finishWalletCreation(binded: Boolean) {
            // Assumes the context is an AppCompatActivity; if it is no longer alive the success
            // callback is skipped.
            EventBus.getDefault().postSticky(WalletUpdatedEvent())
            EventBus.getDefault().post(SwitchWalletEvent())
            EventBus.getDefault().post(WalletCreatedEvent())

            model.loading.value = false

            if (!CheckLifecycleUtil.isAlive(context as AppCompatActivity)) {
                return
            }
            success(storedKeyId)
        }
    }

    /**
     * Treats code 0 as success. A non-zero code, missing data or an empty w_id becomes an error;
     * otherwise it calls initWalletWithWid with the fetched wid and the wallet's xpub JSON.
     */
    class WidFetchMapper : Function<HttpResult<WidData.Wid>, Observable<HttpResult<WidData.Wid>>> {
        override fun apply(httpResult: HttpResult<WidData.Wid>): Observable<HttpResult<WidData.Wid>> {
            return if (httpResult.code == 0) {
                val data = httpResult.data
                if (data == null || TextUtils.isEmpty(data.w_id)) {
                    Observable.error(Throwable("wid is null"))
                } else {

                    ServiceLocator.createService(WalletApi2::class.java).initWalletWithWid(data.w_id, TokenUrlBuilder.getXpubJson(false))
                }
            } else {
                Observable.error(Throwable(httpResult.message))
            }
        }

    }

    /**
     * Handles the initWalletWithWid response and returns the signature cache refresh as the
     * chain's final Boolean.
     */
    class WidBindMapper
        (private val storedKeyId: String, private val securityPwd: String) : Function<HttpResult<WidData.Wid>, Observable<Boolean>> {
        override fun apply(httpResult: HttpResult<WidData.Wid>): Observable<Boolean> {
            return if (httpResult.code == 0) {
                val xWid = httpResult.data.w_id
                // The wid is set as current and recorded against the new key id before the cache
                // refresh that uses it.
                AppModule.setXWID(xWid)
                StoredKeyUtil.addWid(storedKeyId, xWid)
                WalletSignatureManager.refreshWalletCache(securityPwd, xWid, false)
            } else {
                Observable.error(Throwable(httpResult.message))
            }
        }

    }

    /**
     * Only updates the exposed flow; nothing else in this class reads it.
     */
    fun setPermissionGranted(isGranted: Boolean) {
        permissionGranted.value = isGranted
    }
}
