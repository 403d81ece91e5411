/*
 * Holds the form state for choosing a security password while creating or importing a wallet, then
 * imports the wallet from a mnemonic and registers it for a w_id. The password and confirmation
 * LiveData feed refreshValidation, which derives strength, mismatch and submit-enabled in that
 * order. importWallet works on the IO dispatcher and makes the new key current. It then hands off
 * to registerWallet, which either stores a local offline id or chains WidFetchMapper and
 * WidSaveMapper into ImportCallback. The loading StateFlow is shared across all these steps, and
 * ImportCallback restores the previous key and w_id on error.
 */
package com.dallavan.wallet.compose.modules.wallet.backup

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.PasswordCheckUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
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
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wallet.core.jni.StoredKey

class SecurityPwdSettingViewModel : ViewModel() {

    val tag: String = "SecurityPwdSettingViewModel"

    /** 安全密码 */
    val password = MutableLiveData("")

    /** 确认密码 */
    val confirmPassword = MutableLiveData("")

    /** 密码强度提示的字符串资源 ID，0 表示不显示 */
    val passwordStrength = MutableLiveData(0)

    /** 两次输入不一致 */
    val passwordMismatch = MutableLiveData(false)

    /** 按钮是否可用 */
    val submitEnabled = MutableLiveData(false)

    /** loading 状态 */
    private val loading = MutableStateFlow(false)

    /** loading 状态的只读视图 */
    val loadingFlow: StateFlow<Boolean> = loading.asStateFlow()

    /** 重新评估按钮使能状态 */
    private fun updateSubmitEnabled() {
        // Null LiveData values count as empty strings, so an unset field keeps the button
        // disabled.
        val pwd = password.value.orEmpty()
        val confirm = confirmPassword.value.orEmpty()
        val strengthRes = passwordStrength.value ?: 0
        val mismatch = passwordMismatch.value ?: false
        // Submit needs both fields filled, no mismatch, and a strength id other than 2131887220;
        // any other strength id, including 0, allows it.
        val enable = pwd.isNotEmpty() &&
            confirm.isNotEmpty() &&
            strengthRes != 2131887220 &&
            !mismatch
        submitEnabled.value = enable
    }

    /** 根据当前密码重新评估密码强度 */
    private fun updatePasswordStrength() {
        val pwd = password.value.orEmpty()
        // An empty password yields 0, so no strength hint shows while the field is blank.
        val res = if (pwd.isEmpty()) {
            0
        } else {
            val score = PasswordCheckUtil.getScore(pwd)
            // 字符串资源 ID
            if (pwd.length < PASSWORD_LENGTH_MIN || pwd.length >= PASSWORD_LENGTH_MAX) {
                2131887219
            } else if (score < 10 || score >= 40) {
                0
            } else {
                2131887221
            }
        }
        passwordStrength.value = res
    }

    /** 重新评估密码强度、一致性与按钮状态 */
    fun refreshValidation() {
        // Strength and mismatch are recomputed first because updateSubmitEnabled reads both of
        // their values.
        updatePasswordStrength()
        updatePasswordMismatch()
        updateSubmitEnabled()
    }

    /** 评估两次输入的密码是否一致 */
    fun updatePasswordMismatch() {
        val pwd = password.value.orEmpty()
        val confirm = confirmPassword.value.orEmpty()
        // An empty confirmation is never reported as a mismatch, so no warning appears before the
        // user types it; updateSubmitEnabled still rejects it as empty.
        passwordMismatch.value = if (confirm.isEmpty()) {
            false
        } else {
            pwd != confirm
        }
    }

    /**
     * 钱包创建/导入完成后注册到 w_id。
     *
     * @param context 上下文
     * @param storedKey 新建/导入的钱包
     * @param lastStoredKeyId 导入/创建前的钱包 id（失败回滚用）
     * @param lastWid 导入/创建前的 w_id（失败回滚用）
     * @param onSuccess 注册成功后的回调
     */
    private fun registerWallet(
        context: Context,
        storedKey: StoredKey,
        lastStoredKeyId: String,
        lastWid: String?,
        securityPwd: String,
        onSuccess: (keyId: String) -> Unit
    ) {
        // A missing key id or wallet identifier ends registration after clearing loading. Neither
        // onSuccess nor any rollback runs.
        val storedKeyId = storedKey.identifier()
        if (storedKeyId.isNullOrEmpty()) {
            loading.value = false
            return
        }
        val tid = TokenUrlBuilder.getWalletIdentifier()
        if (tid.isEmpty()) {
            loading.value = false
            return
        }

        // Offline, a w_id made of no_net plus the current millis is set and attached to the key.
        // The same events as the online success path are posted, and onSuccess runs at once.
        if (!NetworkUtil.isNetworkConnected(context)) {
            val wid = "no_net" + System.currentTimeMillis()
            AppModule.setXWID(wid)
            StoredKeyUtil.addWid(storedKeyId, wid)
            EventBus.getDefault().postSticky(WalletUpdatedEvent())
            EventBus.getDefault().post(SwitchWalletEvent())
            EventBus.getDefault().post(WalletCreatedEvent())
            loading.value = false
            onSuccess.invoke(storedKeyId)
        } else {
            // Online, the chain fetches a w_id for tid, initializes the wallet with it, stores it
            // and refreshes the signature cache on an IO thread. The result or any error reaches
            // ImportCallback on the main thread, which gets the previous ids for rollback.
            ServiceLocator.createService(WalletApi2::class.java)
                .fetchWid(GetWidBody(tid))
                .flatMap(WidFetchMapper())
                .flatMap(WidSaveMapper(storedKeyId, securityPwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ImportCallback(
                        context,
                        this,
                        onSuccess,
                        storedKeyId,
                        lastWid,
                        lastStoredKeyId,
                        AppModule.provideApplication()
                    )
                )
        }
    }

    /**
     * 新建/导入钱包。
     *
     * @param context 上下文
     * @param walletName 钱包名（为空时自动生成默认名）
     * @param securityPwd 新安全密码
     * @param mnemonic 助记词
     * @param fileId 云备份文件 ID
     * @param onSuccess 成功回调，参数为钱包 id
     * @param onFailure 失败回调
     */
    fun importWallet(
        context: Context,
        walletName: String,
        securityPwd: String,
        mnemonic: String,
        fileId: String,
        onSuccess: (keyId: String) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        loading.value = true
        // Ref.ObjectRef holds the name so the coroutine below can replace it.
        val name = Ref.ObjectRef<String>().apply { element = walletName }
        viewModelScope.launch(Dispatchers.IO) {
            if (name.element.isEmpty()) {
                // 钱包名为空时使用默认名
                name.element = StoredKeyUtil.createDefaultMultiWalletName()
            }
            // A name already in use is replaced by a generated default; this check also runs on a
            // name that was just defaulted.
            if (WalletKeyHelper.hasDuplicateName(name.element, securityPwd)) {
                name.element = StoredKeyUtil.createDefaultMultiWalletName()
            }
            if (!WalletKeyHelper.isValidMnemonic(mnemonic)) {
                withContext(Dispatchers.Main) {
                    onFailure(InvalidMnemonicException())
                }
                return@launch
            }
            // A non-null match from findMnemonicKey aborts the import with that key's name in
            // WalletAlreadyExistsException.
            val sameStoredKey = WalletKeyHelper.findMnemonicKey(securityPwd, mnemonic)
            if (sameStoredKey != null) {
                withContext(Dispatchers.Main) {
                    onFailure(WalletAlreadyExistsException(sameStoredKey.name()))
                }
                return@launch
            }
            try {
                val key = StoredKeyUtil.importWallet(mnemonic, name.element, securityPwd, CoinConfig.SUPPORT_COINS)
                if (key != null) {
                    // The previous w_id and current key id are read before the switch, because
                    // ImportCallback restores them if registration fails.
                    val lastWidId = AppModule.provideXWID()
                    val lastStoredId = StoredKeyUtil.getCurrentStoredKeyId()
                    AppModule.setStoredKey(key)
                    val storedKeyId = key.identifier()
                    StoredKeyUtil.setCurrentStoredKeyId(storedKeyId)
                    // 云备份
                    viewModelScope.launch {
                        BackupUtil.saveCloudBackup(storedKeyId, fileId)
                    }
                    EventBus.getDefault().post(RefreshBackupStatusEvent())
                    val nManager = NotificationManagerCompat.from(context)
                    nManager.cancelAll()
                    // Exceptions thrown synchronously here, including from registerWallet, fall
                    // into the catch below; errors in the Rx chain go to ImportCallback instead.
                    registerWallet(context, key, lastStoredId, lastWidId, securityPwd, onSuccess)
                } else {
                    withContext(Dispatchers.Main) {
                        onFailure(Exception(context.getString(2131887299)))
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onFailure(e)
                }
            }
        }
    }

    /**
     * importWallet leaves loading true on its onFailure paths, so callers clear it through this
     * method.
     */
    fun setLoading(status: Boolean) {
        loading.value = status
    }

    /** w_id 获取结果映射 -> 初始化钱包 */
    class WidFetchMapper : Function<HttpResult<WidData.Wid>, Observable<HttpResult<WidData.Wid>>> {
        override fun apply(t: HttpResult<WidData.Wid>): Observable<HttpResult<WidData.Wid>> {
            // A non-zero code turns the response into an error carrying the server message, which
            // ends the chain in ImportCallback.onError.
            if (t.code != 0) {
                return Observable.error(Throwable(t.message))
            }
            val wid = t.data
            // Only a non-empty w_id triggers the init call; null data or a blank id fails with wid
            // is null.
            if (wid != null && !TextUtils.isEmpty(wid.w_id)) {
                return ServiceLocator.createService(WalletApi2::class.java)
                    .initWalletWithWid(wid.w_id, TokenUrlBuilder.getXpubJson(false))
            }
            return Observable.error(Throwable("wid is null"))
        }
    }

    /** 保存 wid */
    class WidSaveMapper(
        private val storedKeyId: String,
        private val securityPwd: String
    ) : Function<HttpResult<WidData.Wid>, Observable<Boolean>> {
        override fun apply(t: HttpResult<WidData.Wid>): Observable<Boolean> {
            if (t.code != 0) {
                return Observable.error(Throwable(t.message))
            }
            // The w_id becomes current and is attached to the stored key before the cache refresh,
            // whose Boolean result becomes the chain's value.
            val wid = t.data.w_id
            AppModule.setXWID(wid)
            StoredKeyUtil.addWid(storedKeyId, wid)
            return WalletSignatureManager.refreshWalletCache(securityPwd, wid, false)
        }
    }

    /** 钱包注册结果回调 */
    class ImportCallback(
        private val ctx: Context,
        private val model: SecurityPwdSettingViewModel,
        private val importedCallback: (String) -> Unit,
        private val storedKeyId: String,
        private val lastWid: String?,
        private val lastStoredKeyId: String,
        application: Application
    ) : ServiceLocator.HttpObserver<Boolean>(application) {

        /**
         * Deletes the newly imported wallet, restores the w_id and current key id captured in
         * importWallet, and clears loading. The import callback is not called.
         */
        override fun onError(responseThrowable: ApiException?) {
            // 失败时回滚
            StoredKeyUtil.deleteWallet(storedKeyId)
            AppModule.setXWID(lastWid)
            StoredKeyUtil.setCurrentStoredKeyId(lastStoredKeyId)
            ToastUtil.show(responseThrowable?.message)
            model.loading.value = false
        }

        override fun onSuccess(success: Boolean) {
            completeImport(success)
        }

        /**
         * 完成导入流程
         *
         * @param success 是否成功
         */
        private fun completeImport(success: Boolean) {
            // ctx must be an AppCompatActivity. If it is no longer alive, no events are posted,
            // loading is left unchanged and the callback is skipped.
            if (!CheckLifecycleUtil.isAlive(ctx as AppCompatActivity)) {
                return
            }
            EventBus.getDefault().postSticky(WalletUpdatedEvent())
            EventBus.getDefault().post(SwitchWalletEvent())
            EventBus.getDefault().post(WalletCreatedEvent())
            model.loading.value = false
            importedCallback.invoke(storedKeyId)
        }
    }

    /**
     * Length bounds for updatePasswordStrength: 6 inclusive to 33 exclusive, so accepted lengths
     * are 6 through 32.
     */
    companion object {
        /** 密码长度下限 */
        private const val PASSWORD_LENGTH_MIN = 6

        /** 密码长度上限（不含） */
        private const val PASSWORD_LENGTH_MAX = 33
    }
}
