/*
 * Restores a wallet from a cloud backup. The typed password first decrypts the backed-up mnemonic,
 * then the mnemonic is imported as a new stored key. `refreshState` turns the `pwd` LiveData into
 * an error resource and a next-button flag. `validateCloudPwd` decrypts the mnemonic.
 * `goImportWallet` imports it on the IO dispatcher, makes it the current key and hands off to
 * `handleStoredKey` on the main thread. `handleStoredKey` obtains a wid from the server, or an
 * offline placeholder, and undoes the import if the server call fails. The `loading` flag is
 * shared state: every change to it is followed by `updateEnabled` so the button tracks it.
 */
package com.dallavan.wallet.compose.modules.wallet.backup

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtils
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.WalletCreatedEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletSignatureManager
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.RefreshBackupStatusEvent
import com.walletconnect.InvalidMnemonicException
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.WalletAlreadyExistsException
import io.reactivex.Observable
import com.walletconnect.WalletApi2
import com.walletconnect.WalletKeyHelper
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletUpdatedEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wallet.core.jni.StoredKey

@StabilityInferred(parameters = 0)
class RestoreBackupPwdViewModel : ViewModel() {
    private val tag = "RestoreBackupPwdViewModel"
    val pwd = MutableLiveData("")
    /**
     * Holds a string resource id to show under the password field; 0 means no error.
     */
    val pwdError = MutableLiveData(0)
    val nextEnabled = MutableLiveData(false)

    /**
     * Set true when an import starts; cleared by `handleStoredKey`'s exits or by `setLoading`.
     */
    private val loading = MutableStateFlow(false)
    val loadingState = loading.asStateFlow()

    /**
     * Call after `pwd` changes; the error is computed first because `updateEnabled` reads
     * `pwdError`.
     */
    fun refreshState() {
        updatePwdError()
        updateEnabled()
    }

    private fun updateEnabled() {
        // Of the possible error ids, only `incorrect_pwd_format` blocks the button here; the
        // length hint and `cloud_pwd_verify_error` leave it enabled as long as text is present and
        // nothing is loading.
        nextEnabled.value = !pwd.value.orEmpty().isEmpty()
                && pwdError.value != R.string.incorrect_pwd_format
                && !loading.value
    }

    private fun updatePwdError() {
        val pwdValue = pwd.value.orEmpty()
        // An empty field shows no hint; otherwise 6 to 32 characters inclusive pass, so "abcde"
        // (5) gets `pwd_strength_description` and "abcdef" (6) gets 0.
        if (pwdValue.isEmpty()) {
            pwdError.value = 0
        } else {
            val length = pwdValue.length
            pwdError.value =
                if (length >= 6 && length <= 32) 0
                else R.string.pwd_strength_description
        }
    }

    fun goImportWallet(
        context: Context,
        walletName: String,
        securityPwd: String,
        mnemonic: String,
        fileId: String,
        onSuccess: (String) -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        // Runs on the caller's thread before the coroutine, so the button is disabled at once.
        loading.value = true
        updateEnabled()
        viewModelScope.launch(Dispatchers.IO) {
            var name = walletName
            // A blank name falls back to a generated default name.
            if (name.isEmpty()) {
                name = StoredKeyUtil.createDefaultMultiWalletName()
            }
            //交易密码和钱包名称 相同时，创建默认钱包
            if (WalletKeyHelper.hasDuplicateName(name, securityPwd)) {
                name = StoredKeyUtil.createDefaultMultiWalletName()
            }
            // Each failure callback is switched to Main before the coroutine returns, so callers
            // can touch UI; these early returns leave `loading` true.
            if (!WalletKeyHelper.isValidMnemonic(mnemonic)) {
                withContext(Dispatchers.Main) {
                    onFailure(InvalidMnemonicException())
                }
                return@launch
            }
            // An existing key with the same mnemonic ends the import, and the failure carries that
            // wallet's name.
            val dup = WalletKeyHelper.findMnemonicKey(securityPwd, mnemonic)
            if (dup != null) {
                withContext(Dispatchers.Main) {
                    onFailure(WalletAlreadyExistsException(dup.name()))
                }
                return@launch
            }
            try {
                var storedKey = StoredKeyUtil.importWallet(
                    mnemonic,
                    name,
                    securityPwd,
                    CoinConfig.SUPPORT_COINS
                )
                if (storedKey == null) {
                    withContext(Dispatchers.Main) {
                        onFailure(Exception(context.getString(R.string.import_mnemonic_failed)))
                    }
                    return@launch
                }
                // The previous wid and key id are captured before switching so the `onError` path
                // in `handleStoredKey` can restore them.
                val lastWid = AppModule.provideXWID()
                val lastStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()

                // The new key becomes current and is linked to the backup file id before the wid
                // exists; the wid is attached later in `handleStoredKey`.
                AppModule.setStoredKey(storedKey)
                val storedKeyIdentifier = storedKey.identifier()
                StoredKeyUtil.setCurrentStoredKeyId(storedKeyIdentifier)
                BackupUtil.saveCloudBackup(storedKeyIdentifier, fileId)
                EventBus.getDefault().post(RefreshBackupStatusEvent())
    
                NotificationManagerCompat.from(context).cancelAll();
    
                withContext(Dispatchers.Main) {
                    handleStoredKey(
                        context,
                        storedKey,
                        lastStoredKeyId,
                        lastWid,
                        securityPwd,
                        onSuccess
                    )
                }
            } catch (e: Exception) {
                // Any exception thrown during import or switching reaches `onFailure` on the main
                // thread.
                withContext(Dispatchers.Main) {
                    onFailure(e)
                }
            }
        }
    }

    /**
     * Called on the main thread with the already-switched key; only the success paths invoke
     * `onSuccess`.
     */
    private fun handleStoredKey(
        context: Context,
        storedKey: StoredKey,
        lastStoredKeyId: String,
        lastWid: String?,
        securityPwd: String,
        onSuccess: (String) -> Unit,
    ) {
        val storedKeyIdentifier = storedKey.identifier()
        // With no identifier, only the loading flag is cleared, and neither `onSuccess` nor any
        // event fires.
        if (!storedKeyIdentifier.isNullOrEmpty()) {
            // wid
            val walletIdentifier = TokenUrlBuilder.getWalletIdentifier()
            // An empty wallet identifier stops here and leaves the imported key current without a
            // wid.
            if (walletIdentifier.isEmpty()) {
                loading.value = false
                updateEnabled()
                return
            }
            if (!NetworkUtil.isNetworkConnected(context)) {
                // Offline, a placeholder wid of "no_net" plus the current millisecond time is
                // stored. The same events and `onSuccess` follow as in the online case.
                val wid = "no_net" + System.currentTimeMillis()
                AppModule.setXWID(wid)
                StoredKeyUtil.addWid(storedKeyIdentifier, wid)
                EventBus.getDefault().postSticky(WalletUpdatedEvent())
                EventBus.getDefault().post(SwitchWalletEvent())
                EventBus.getDefault().post(WalletCreatedEvent())
                loading.value = false
                updateEnabled()
                onSuccess.invoke(storedKeyIdentifier)
                return
            }

            // A two-step request: `fetchWid` with the wallet identifier, then `initWalletWithWid`
            // with that `w_id` and the xpub JSON. A non-zero code or a missing `w_id` turns into
            // an error that reaches `onError`.
            val request = ServiceLocator
                .createService(WalletApi2::class.java)
                .fetchWid(GetWidBody(walletIdentifier))
                .flatMap { result ->
                    if (result.code == 0) {
                        val data = result.data
                        if (data != null && !TextUtils.isEmpty(data.w_id)) {
                            ServiceLocator.createService(WalletApi2::class.java).initWalletWithWid(
                                data.w_id,
                                TokenUrlBuilder.getXpubJson(false)
                            )
                        } else {
                            Observable.error(Throwable("wid is null"))
                        }
                    } else {
                        Observable.error(Throwable(result.message))
                    }
                }
                .flatMap { result ->
                    if (result.code == 0) {
                        val data = result.data
                        // The wid is stored before the signature cache refresh, whose Observable
                        // supplies the Boolean given to `onSuccess`.
                        AppModule.setXWID(data.w_id)
                        StoredKeyUtil.addWid(storedKeyIdentifier, data.w_id)
                        WalletSignatureManager.refreshWalletCache(securityPwd, data.w_id, false)
                    } else {
                        Observable.error(Throwable(result.message))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // The chain runs on the IO scheduler and reports on the main thread.
            request.subscribe(object :
                ServiceLocator.HttpObserver<Boolean>(AppModule.provideApplication()) {
                override fun onSuccess(aBoolean: Boolean) {
                    // `context` must be an `AppCompatActivity` or this cast throws. If the
                    // activity is no longer alive, the events and the `onSuccess` callback are
                    // skipped and `loading` stays true.
                    if (!CheckLifecycleUtil.isAlive(context as AppCompatActivity)) {
                        return
                    }
                    EventBus.getDefault().postSticky(WalletUpdatedEvent())
                    EventBus.getDefault().post(SwitchWalletEvent())
                    EventBus.getDefault().post(WalletCreatedEvent())
                    loading.value = false
                    updateEnabled()
                    onSuccess.invoke(storedKeyIdentifier)
                }

                override fun onError(responseThrowable: ApiException?) {
                    //去掉刚刚导入的钱包
                    StoredKeyUtil.deleteWallet(storedKeyIdentifier)
                    //如果之前有其他的storedKey 恢复之前的sid
                    AppModule.setXWID(lastWid)
                    // The previous key id is restored before `loadStoredKey` is called, so the
                    // reload picks up the earlier wallet.
                    StoredKeyUtil.setCurrentStoredKeyId(lastStoredKeyId)
                    AppModule.setStoredKey(StoredKeyUtil.loadStoredKey())
                    ToastUtil.show(responseThrowable?.message)
                    loading.value = false
                    updateEnabled()
                }
            })
            return
        }
        loading.value = false
        updateEnabled()
        return
    }


    /**
     * Lets the screen set the flag directly, for instance after `onFailure`, which does not clear
     * it.
     */
    fun setLoading(status: Boolean) {
        loading.value = status
        updateEnabled()
    }

    /**
     * 验证云备份密码前往导入钱包
     */
    fun validateCloudPwd(
        encryptMnemonic: String,
        cloudPwd: String,
        onCloudPwdPass: (String) -> Unit,
    ) {
        // An empty result is treated as a wrong cloud password. Only `pwdError` changes here, so
        // `nextEnabled` is not recomputed.
        val mnemonic = StoredKeyUtils.decryptQRMnemonic(encryptMnemonic, cloudPwd)
        // Logs only whether decryption produced text, never the mnemonic itself.
        LogUtil.d(tag, "validatePwd mnemonic: ${if (mnemonic.isEmpty()) "empty" else "***"}")
        if (mnemonic.isEmpty()) {
            pwdError.value = R.string.cloud_pwd_verify_error
        } else {
            onCloudPwdPass(mnemonic)
        }
    }


}
