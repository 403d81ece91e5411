/*
 * Holds the state of a set-password form and uses that password to create a wallet or back up its
 * mnemonic. The password LiveData fields are recomputed together through updateAllStates.
 * canSubmit is derived from them and from the loading flow, so every place that sets loading calls
 * updateSubmitEnabled right after. goCreateWallet resolves the name and checks for a duplicate on
 * IO. createWallet then makes the key current and hands off to registerWid, which either stores an
 * offline wid or runs the Rx chain that ends in WalletRegisterCallback. toCloudBackup re-encrypts
 * the mnemonic off the main thread and uploads it, clearing loading in its callbacks.
 */
package com.dallavan.wallet.compose.modules.wallet.backup

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.GoogleDriveAuthHelper
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MnemonicUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.PasswordCheckUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.AppLogger
import com.walletconnect.WalletCreatedEvent
import com.walletconnect.PasswordSetEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.RefreshBackupStatusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.WalletApi2
import com.walletconnect.WalletKeyHelper
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletUpdatedEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.nio.charset.StandardCharsets
import wallet.core.jni.StoredKey

class SetPwdViewModel : ViewModel() {
    private val TAG = "SetPwdViewModel"
    // 密码
    val pwd = MutableLiveData("")
    // 确认密码
    val confirmPwd = MutableLiveData("")
    // 密码强度
    val pwdStrength = MutableLiveData(0)
    // 密码是否一致
    val passwordMismatch = MutableLiveData(false)
    // 是否可以提交
    val canSubmit = MutableLiveData(false)

    // 加载状态
    private val loading = MutableStateFlow(false)
    /**
     * Read-only view of loading for the UI; only this class can change the flag.
     */
    val loadingState: StateFlow<Boolean> = loading.asStateFlow()

    /**
     * An empty confirmation counts as no mismatch, so no error shows before the user types it. For
     * example, "abc" against "" gives false, and "abc" against "ab" gives true.
     */
    private fun checkPasswordMatch() {
        val password = pwd.value ?: ""
        val confirmPassword = confirmPwd.value ?: ""

        passwordMismatch.value = if (confirmPassword.isEmpty()) {
            false
        } else {
            password != confirmPassword
        }
    }

    /**
     * Submit needs both fields filled, a strength other than the weak label, matching passwords
     * and no work in progress. The tips label, the middle label and 0 all pass the strength check.
     */
    private fun updateSubmitEnabled() {
        val password = pwd.value ?: ""
        val confirmPassword = confirmPwd.value ?: ""
        val mismatch = passwordMismatch.value ?: false

        canSubmit.value = password.isNotEmpty() &&
            confirmPassword.isNotEmpty() &&
            pwdStrength.value != R.string.set_pwd_weak &&
            !mismatch && !loading.value
    }

    private fun updatePasswordStrength() {
        val password = pwd.value ?: ""

        if (password.isEmpty()) {
            pwdStrength.value = 0
            return
        }

        // The score comes from PasswordCheckUtil and is only compared against 10 and 40.
        val score = PasswordCheckUtil.getScore(password)
        // Length outside 6..32 shows the tips string; a score below 10 shows the weak label, and
        // a score of 40 and above sets 0, like an empty password.
        val l = when {
            // Length is checked before score, so "abc12" (length 5) gets the tips string whatever
            // its score.
            password.length !in 6..32 -> R.string.set_pwd_tips
            score < 10 -> R.string.set_pwd_weak
            score < 40 -> R.string.set_pwd_middle
            else -> 0
        }
        // pwdStrength holds a string resource id, or 0 when no label applies.
        pwdStrength.value = l
    }

    /**
     * Needs a non-empty key identifier and device identifier. If either is missing, it clears
     * loading and returns without calling success, leaving the created key in place.
     */
    private fun registerWid(context: Context, storedKey: StoredKey, lastStoredKeyId: String, lastWid: String?,
                            securityPwd: String, success: (String) -> Unit) {
        val storedKeyId = storedKey.identifier()
        if (storedKeyId.isNullOrEmpty()) {
            loading.value = false
            updateSubmitEnabled()
            return
        }
        val deviceId = TokenUrlBuilder.getWalletIdentifier()
        if (deviceId.isEmpty()){
            loading.value = false
            updateSubmitEnabled()
            return
        }
        //no net
        if (!NetworkUtil.isNetworkConnected(context)) {
            // Offline, a local wid made of "no_net" plus the current time in milliseconds stands
            // in for a server one. It is stored for the key, and success is reported at once.
            val wid = "no_net" + System.currentTimeMillis()
            AppModule.setXWID(wid)
            StoredKeyUtil.addWid(storedKeyId, wid)
            // Posted sticky so that subscribers registering after this point still receive the
            // update.
            EventBus.getDefault().postSticky(WalletUpdatedEvent())
            EventBus.getDefault().post(SwitchWalletEvent())
            EventBus.getDefault().post(WalletCreatedEvent())

            loading.value = false
            updateSubmitEnabled()
            success(storedKeyId)
            return
        }
        // Chain: request a wid for the device, bind it through WidResponseMapper, store it through
        // WidBindMapper, then report through WalletRegisterCallback on the thread from AndroidSchedulers.mainThread().
        ServiceLocator.createService(WalletApi2::class.java).fetchWid(
            GetWidBody(deviceId)
        ).flatMap(WidResponseMapper()
        ).flatMap(WidBindMapper(storedKeyId, securityPwd)
        ).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()
        ).apply {
            // The trailing lambda is WalletRegisterCallback's failure hook, which only its onError
            // calls. On success, loading is left for the success callback's caller to handle.
            subscribe(
                WalletRegisterCallback(
                    context,
                    success,
                    storedKeyId,
                    lastWid,
                    lastStoredKeyId,
                    AppModule.provideApplication()
                ) {
                    loading.value = false
                    updateSubmitEnabled()
                }
            )
        }
    }

    /**
     * Strength and mismatch must be computed first, because updateSubmitEnabled reads both.
     */
    fun updateAllStates() {
        updatePasswordStrength()
        checkPasswordMatch()
        updateSubmitEnabled()
    }

    /**
     * Loads the key from its storage path and decrypts the mnemonic with the security password. It
     * then re-encrypts the mnemonic with the cloud password, passing an empty string as the third
     * argument. toCloudBackup treats an empty result as failure.
     */
    fun encryptMnemonic(securityPwd: String, cloudPwd: String, storedKeyId: String): String{
        val storedKey = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
        val encryptedMnemonic = storedKey?.decryptMnemonic(securityPwd.toByteArray(StandardCharsets.UTF_8))
        return MnemonicUtil.encryptQRMnemonicV2(encryptedMnemonic, cloudPwd, "")
    }

    /**
     * 创建钱包
     */
    fun createWallet(context: Context, name: String, securityPwd: String, success:(String)->Unit) {
        // Called from goCreateWallet on the IO dispatcher, so every change to UI state here is
        // sent to Dispatchers.Main.
        try {
            val storedKey = StoredKeyUtil.createWalletWithName(
                name,
                securityPwd,
                StoredKeyUtil.MULTI_DICTIONARY,
                CoinConfig.SUPPORT_COINS,
            )
            // A null key returns after clearing loading on the main thread.
            if (storedKey == null) {
                viewModelScope.launch(Dispatchers.Main) {
                    loading.value = false
                    updateSubmitEnabled()
                }
                return
            }

            // The previous wid and current key id are read before the switch, so
            // WalletRegisterCallback can restore them if registration fails.
            val currentWid = AppModule.provideXWID()
            val currentStoreKeyId = StoredKeyUtil.getCurrentStoredKeyId()
            EventBus.getDefault().post(PasswordSetEvent())

            // The new key becomes current before registration; on a server error,
            // WalletRegisterCallback deletes it and reloads the earlier one.
            StoredKeyUtil.setCurrentStoredKeyId(storedKey.identifier())
            AppModule.setStoredKey(storedKey)
            val notificationManager = NotificationManagerCompat.from(context)
            // Clears every notification this app has posted.
            notificationManager.cancelAll()

            // registerWid runs on the main thread because it sets LiveData values directly. An
            // exception thrown synchronously there only clears loading.
            viewModelScope.launch(Dispatchers.Main) {
                try {
                    registerWid(context, storedKey, currentStoreKeyId, currentWid, securityPwd, success)
                } catch (e: Exception) {
                    loading.value = false
                    updateSubmitEnabled()
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while creating the key or switching to it only clears loading;
            // success is not called.
            viewModelScope.launch(Dispatchers.Main) {
                loading.value = false
                updateSubmitEnabled()
            }
        }
    }

    /**
     * 执行创建钱包
     * @param walletName 钱包名称
     */
    fun goCreateWallet(context: Context, walletName: String, securityPwd: String, success:(String)->Unit) {
        // Loading is set before the coroutine starts, so the submit button is disabled at once.
        loading.value = true
        updateSubmitEnabled()
        viewModelScope.launch(Dispatchers.IO) {
            var wName = walletName
            if (wName.isEmpty()) {
                // A blank name is replaced by a generated default name before the duplicate check.
                wName = StoredKeyUtil.createDefaultMultiWalletName()
            }
            // When WalletKeyHelper.hasDuplicateName returns true, the wallet is not created; the existed-wallet toast is
            // shown on the main thread.
            if (!WalletKeyHelper.hasDuplicateName(wName, securityPwd)) {
                createWallet(context, wName, securityPwd, success)
            } else {
                withContext(Dispatchers.Main) {
                    // Shows the toast and clears loading on the main thread, so the form can be
                    // submitted again.
                    AppLogger.showToast(this, context.getString(R.string.existed_imported_wallet))
                    loading.value = false
                    updateSubmitEnabled()
                }
            }
        }
    }

    /**
     * 备份助记词到谷歌云盘
     */
    fun toCloudBackup(
        context: Context,
        fileName: String,
        accessToken: String,
        securityPwd: String,
        cloudPwd: String,
        storedKeyId: String,
        doSuccess: ()->Unit
    ) {
        // Disables submit while the upload is in progress.
        loading.value = true
        updateSubmitEnabled()
        viewModelScope.launch {
            // Only the key loading and encryption run on IO; the rest of this coroutine runs on
            // viewModelScope's main dispatcher.
            val encryptStr = withContext(Dispatchers.IO) {encryptMnemonic(securityPwd, cloudPwd, storedKeyId)}
            if (encryptStr.isEmpty()) {
                AppLogger.showToast(this, "encrypt mnemonic failed")
                loading.value = false
                updateSubmitEnabled()
                return@launch
            }

            //upload to cloud
            val service = GoogleDriveAuthHelper.getDriveService(context, accessToken)
            // The success lambda receives the Drive file id and uses it to record the backup
            // against the key.
            BackupUtil.backupToGoogleDrive(
                drive = service,
                fileName = fileName,
                encryptMnemonic = encryptStr,
                doOnSuccess = { fileId ->
                    LogUtil.d(TAG, "backupToGoogleDrive success")
                    AppLogger.showToast(this, context.getString(R.string.toast_cloud_backup_success))
                    viewModelScope.launch {
                        // Saving the backup record runs in its own coroutine, so doSuccess and the
                        // loading reset do not wait for it.
                        BackupUtil.saveCloudBackup(storedKeyId, fileId)
                        EventBus.getDefault().post(RefreshBackupStatusEvent())
                    }
                    doSuccess()
                    loading.value = false
                    updateSubmitEnabled()
                },
                doOnError = {
                    LogUtil.d(TAG, "backupToGoogleDrive Error")
                    loading.value = false
                    updateSubmitEnabled()
                }
            )
        }
    }
}
