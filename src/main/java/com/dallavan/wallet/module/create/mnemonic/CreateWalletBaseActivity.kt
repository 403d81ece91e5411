/*
 * Creates a new wallet key or imports one from a mnemonic or private key, then registers it with a
 * server to get a wid. goCreateWallet is the entry point: it validates the input off a stream in
 * checkWalletExists, then branches to importWallet or createWallet, and both of these end in
 * uploadWid. Subclasses set the public fields before calling goCreateWallet and react through the
 * three open hooks. Before switching to the new key, the previous wid, current stored-key id and
 * stored key are captured, so that uploadWid can restore them when registration fails. The
 * progress dialog shown at the start is dismissed on every path that ends the flow.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.dallavan.wallet.R
import com.dallavan.wallet.ViaWalletApplication
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.DuplicateWalletNameException
import io.reactivex.ObservableEmitter
import io.reactivex.Emitter
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.InvalidMnemonicException
import com.walletconnect.InvalidPrivateKeyException
import io.reactivex.Observable
import com.walletconnect.BackUpSuccessEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletAlreadyExistsException
import com.walletconnect.WalletApi2
import com.walletconnect.WalletCreatedEvent
import com.walletconnect.WalletSignatureManager
import com.walletconnect.WalletKeyHelper
import com.walletconnect.WalletListChangedEvent
import com.walletconnect.WalletUpdatedEvent
import com.walletconnect.WidRefreshEvent
import kotlinx.coroutines.launch
import wallet.core.jni.StoredKey

/**
 * Base for the create and import screens; the binding type is left to each subclass.
 */
abstract class CreateWalletBaseActivity<VB : ViewBinding> : BaseBindingActivity<VB>() {
    var passwordSet = false
    /**
     * When true, goCreateWallet validates and imports the given secret instead of generating a new
     * key.
     */
    var importMode = false
    /**
     * In import mode, true means mnemonic holds a private key that is checked and parsed against
     * derivationPath, not a word phrase.
     */
    var usePassphrase = false
    /**
     * When true and the application already holds a stored key, createWalletKey builds the wallet
     * from that key instead of creating a new one.
     */
    var useStoredKey = false
    var password: String = ""
    var currentWalletId: String = ""
    /**
     * Empty means a whole multi-coin mnemonic import; non-empty narrows the lookup and import to a
     * single derivation path.
     */
    var derivationPath: String = ""
    /**
     * Holds either the mnemonic phrase or the private key, depending on usePassphrase.
     */
    var mnemonic = ""
    var useAllCoins: Boolean = true
    var walletName: String = ""
    var importSource: String = ""
    /**
     * The key that was active before this flow, kept so the upload error path can put it back.
     */
    private var lastStoredKey: StoredKey? = null
    /**
     * @param needBackup:是否需要备份,true则进行备份操作
     */
    @SuppressLint("CheckResult")
    fun goCreateWallet(needBackup: Boolean = false, isQrBackUp: Boolean = false) {
        // The check keeps a second dialog from stacking when a subclass has already shown one.
        if (!isProgressDialogShowing()) {
            showProgressDialog()
        }
        AppLogger.log(this, "timeline", "0: " + System.currentTimeMillis())
        // A blank walletName falls back to a generated default multi-wallet name, so the duplicate
        // check and key creation always get a name.
        val name = walletName.takeIf { it.isNotEmpty() } ?: StoredKeyUtil.createDefaultMultiWalletName()
        // Validation runs inside the stream, so each rejection reaches the error handler below as
        // a typed exception.
        Observable.create<Boolean> {
            checkWalletExists(this, name, it)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe({
                if (importMode) {
                    importWallet(name, isQrBackUp)
                } else {
                    createWallet(name, needBackup)
                }
            },{
                error ->
                dismissProgressDialog()
                // Each validation exception maps to its own localized message; any other error
                // shows its raw message.
                when(error){
                    is InvalidMnemonicException -> AppLogger.showMessage(this,getString(R.string.invalid_mnemonic))
                    is InvalidPrivateKeyException -> AppLogger.showMessage(this,getString(R.string.invalid_private_key))
                    is WalletAlreadyExistsException -> AppLogger.showMessage(this,getString(R.string.wallet_already_exists, error.walletName))
                    is DuplicateWalletNameException -> AppLogger.showMessage(this,getString(R.string.duplicate_wallet_name))
                    else -> AppLogger.showMessage(this,error.message)
                }
                dismissProgressDialog()
            })
    }

    private fun checkWalletExists(
        activity: CreateWalletBaseActivity<*>,
        name: String,
        emitter: ObservableEmitter<Boolean>
    ) {
        // Existence checks apply only to imports. A newly generated key cannot match an existing
        // one, so creation only goes through the name check below.
        if (activity.importMode) {
            if(!activity.usePassphrase){
                if(!WalletKeyHelper.isValidMnemonic(activity.mnemonic)){
                    emitter.onError(InvalidMnemonicException())
                    return
                }

                // With no path, the phrase is matched as a multi-coin key; with a path, it is
                // matched as a single-coin key for that path.
                if (TextUtil.isEmpty(activity.derivationPath)) {
                    val walletExists: StoredKey? = WalletKeyHelper.findMnemonicKey(
                        activity.password,
                        activity.mnemonic
                    )
                    if (walletExists != null) {
                        emitter.onError(WalletAlreadyExistsException(walletExists.name()))
                        return
                    }
                } else {
                    val walletExists = WalletKeyHelper.findSingleCoinKey(
                        activity.password,
                        activity.mnemonic,
                        activity.derivationPath
                    )
                    if (walletExists != null) {
                        emitter.onError(WalletAlreadyExistsException(walletExists.name()))
                        return
                    }
                }
            } else {
                // Private-key branch: the key must be valid for the chosen path before the store
                // is searched for a wallet already holding it.
                if (!WalletKeyHelper.isValidPrivateKey(activity.mnemonic,activity.derivationPath)) {
                    emitter.onError(InvalidPrivateKeyException())
                    return
                } else{
                    val walletExists: StoredKey? = WalletKeyHelper.findPrivateKeyWallet(
                        activity.password,
                        activity.mnemonic,
                        activity.derivationPath
                    )
                    if (walletExists != null) {
                        emitter.onError(WalletAlreadyExistsException(walletExists.name()))
                        return
                    }
                }
            }
        }

        // Runs for both create and import, after the import checks, so a valid but
        // already-imported secret is reported as existing rather than as a duplicate name.
        if(WalletKeyHelper.hasDuplicateName(name, activity.password)){
            emitter.onError(DuplicateWalletNameException())
            return
        }
        emitter.onNext(true)
    }

    /**
     * Called after a new key is made current but before its wid upload finishes; it receives the
     * previous wid and stored-key id.
     */
    open fun onWalletReady(mStoredKeyId: String, lastWid: String?, lastStoredKeyId: String?) {}
    open fun onWalletCreated() {}
    open fun onUploadFailed() {}

    private fun importWallet(name: String,isQrBackUp: Boolean) {
        Observable.create<StoredKey> {
            importWalletKey(this,name,it)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<StoredKey>(this) {
                override fun onSuccess(data: StoredKey?) {
                    AppLogger.log(this, "timeline", "2: " + System.currentTimeMillis())
                    if(data == null){
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.invalid_data))
                        return
                    }
                    // Snapshot the active state before replacing it; uploadWid restores these
                    // values if registration fails.
                    val lastWid = AppModule.provideXWID()
                    val lastStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
                    lastStoredKey = (AppModule.provideApplication() as ViaWalletApplication).getStoredKey()
                    AppModule.setStoredKey(data)
                    currentWalletId = data.identifier()
                    StoredKeyUtil.setCurrentStoredKeyId(currentWalletId)
                    // A QR backup writes an encrypted backup in the activity's lifecycle scope and
                    // posts the event without waiting for the save. Otherwise the wallet is only
                    // marked as backed up, since an imported secret already exists outside the
                    // app.
                    if (isQrBackUp) {
                        lifecycleScope.launch{ BackupUtil.saveEncryptedBackup(currentWalletId) }
                        EventBus.getDefault().post(BackUpSuccessEvent())
                        LogUtil.d(CreateWalletBaseActivity::class.java.simpleName, "qrbackup = true")
                    } else {
                        StoredKeyUtil.saveBackupStatus(currentWalletId, true)
                        LogUtil.d(CreateWalletBaseActivity::class.java.simpleName, "backup = true")
                    }
                    NotificationManagerCompat.from(this@CreateWalletBaseActivity).cancelAll()
                    // Registration and the final hooks happen in uploadWid, which also dismisses
                    // the progress dialog.
                    uploadWid(data,lastStoredKeyId,lastWid)
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtil.show(getString(R.string.invalid_data))
                }
            })
    }

    private fun importWalletKey(activity: CreateWalletBaseActivity<*>, name: String, emitter: ObservableEmitter<StoredKey>) {
        // Example: a mnemonic import with useAllCoins true and an empty path imports all supported
        // coins. A non-empty path imports only that path. A private key is parsed first and then
        // imported under its path.
        val storedKey = if(!activity.usePassphrase){
            if(activity.useAllCoins && TextUtil.isEmpty(activity.derivationPath)){
                StoredKeyUtil.importWallet(activity.mnemonic,name,activity.password,CoinConfig.SUPPORT_COINS)
            } else {
                StoredKeyUtil.importWallet(activity.mnemonic,name,activity.password,activity.derivationPath)
            }
        } else{
            StoredKeyUtil.importWallet(WalletKeyHelper.parsePrivateKey(activity.mnemonic,activity.derivationPath),
                name,activity.password,activity.derivationPath)
        }
        // An exception thrown inside Observable.create is delivered to the observer's onError, so
        // a null key ends in the invalid-data toast.
        if(storedKey == null){
            throw NullPointerException("导入钱包的key为空")
        }else{
            emitter.onNext(storedKey)
        }
    }

    private fun createWallet(name: String,needBackup: Boolean) {
        Observable.create<StoredKey> {
            createWalletKey(this,name,it)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<StoredKey>(this){
                override fun onSuccess(data: StoredKey?) {
                    if (data == null) return
                    val lastWid = AppModule.provideXWID()
                    val lastStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
                    lastStoredKey = (AppModule.provideApplication() as ViaWalletApplication).getStoredKey()
                    // Listeners are told about the creation before the new key becomes current and
                    // before any server registration.
                    EventBus.getDefault().post(WalletCreatedEvent())
                    currentWalletId = data.identifier()
                    StoredKeyUtil.setCurrentStoredKeyId(currentWalletId)
                    // Backup status and its toast are recorded only when the caller asked for a
                    // backup.
                    if (needBackup) {
                        StoredKeyUtil.saveBackupStatus(currentWalletId, true)
                        LogUtil.d(CreateWalletBaseActivity::class.java.simpleName, "backup = true")
                        ToastUtil.show(getString(R.string.backup_id_create_success))
                    }
                    AppModule.setStoredKey(data)
                    NotificationManagerCompat.from(this@CreateWalletBaseActivity).cancelAll()
                    // The hook fires before uploadWid, so subclasses can act while registration is
                    // still in progress.
                    onWalletReady(currentWalletId, lastWid, lastStoredKeyId)
                    //生成钱包后，上传钱包到服务器，获取到id，存储到本地
                    uploadWid(data,lastStoredKeyId,lastWid)
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                }

            })
    }

    private fun createWalletKey(
        activity: CreateWalletBaseActivity<*>,
        name: String,
        emitter:ObservableEmitter<StoredKey>
    ) {
        val storedKey: StoredKey?
        val existingKey = (AppModule.provideApplication() as ViaWalletApplication).getStoredKey()
        // Reusing the held key ignores the name argument; only a newly created key gets the chosen
        // name.
        if (activity.useStoredKey && existingKey != null) {
            storedKey = StoredKeyUtil.createWallet(
                existingKey,
                activity.password,
                StoredKeyUtil.MULTI_DICTIONARY,
                CoinConfig.SUPPORT_COINS
            )
        } else {
            storedKey = StoredKeyUtil.createWalletWithName(
                name,
                activity.password,
                StoredKeyUtil.MULTI_DICTIONARY,
                CoinConfig.SUPPORT_COINS
            )
        }
        emitter.onNext(storedKey)
    }

    /**
     * Gives the new wallet a server wid and records it locally. On a network failure the wallet is
     * removed and the prior state restored.
     */
    private fun uploadWid(data: StoredKey, lastStoredKeyId: String?, lastWid: String?) {
        val walletId = data.identifier()
        // These early exits only dismiss the dialog; neither onWalletCreated nor onUploadFailed is
        // called.
        if(walletId.isNullOrEmpty()){
            dismissProgressDialog()
            return
        }
        val identify = TokenUrlBuilder.getWalletIdentifier()
        if (identify.isEmpty()) {
            dismissProgressDialog()
            return
        }
        AppLogger.log(this, "timeline", "3: " + System.currentTimeMillis())
        if (!NetworkUtil.isNetworkConnected(this)) {
            // Offline, a local placeholder wid, "no_net" followed by the current millisecond
            // count, is stored so the wallet is usable. The flow then finishes as if registration
            // had succeeded.
            val wid = "no_net" + System.currentTimeMillis()
            AppModule.setXWID(wid)
            StoredKeyUtil.addWid(walletId, wid)
            EventBus.getDefault().postSticky(WidRefreshEvent())
            EventBus.getDefault().post(WalletListChangedEvent())
            EventBus.getDefault().post(WalletUpdatedEvent())
            dismissProgressDialog()
            onWalletCreated()
            return
        }
        // Two dependent calls: fetch a wid for this device identifier, then initialize the wallet
        // under that wid with the xpub JSON. Both calls run on the io scheduler and the result is
        // delivered on the main thread.
        ServiceLocator.createService(WalletApi2::class.java).apply {
            fetchWid(GetWidBody(identify))
                .flatMap { widRet ->
                    if (widRet.code == 0) {
                        val data = widRet.data
                        if (data == null || TextUtils.isEmpty(data.w_id)) {
                            Observable.error(Throwable("wid is null"))
                        } else {
                            initWalletWithWid(data.w_id!!, TokenUrlBuilder.getXpubJson(false))
                        }
                    } else {
                        Observable.error(Throwable(widRet.message))
                    }
                }
                .flatMap { input ->
                if (input.code == 0) {
                    // The wid is persisted before the cache refresh. The refresh's Boolean stream
                    // becomes the chain's result.
                    val wid = (input.data as WidData.Wid).w_id
                    AppModule.setXWID(wid)
                    StoredKeyUtil.addWid(walletId, wid)
                    WalletSignatureManager.refreshWalletCache(
                        password,
                        wid!!,
                        false
                    )
                } else {
                    Observable.error(Throwable(input.message))
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this@CreateWalletBaseActivity) {
                    override fun onSuccess(data: Boolean?) {
                        // If the activity is gone, no events or hooks fire, although the wid has
                        // already been stored.
                        if (!CheckLifecycleUtil.isAlive(this@CreateWalletBaseActivity)) {
                            return
                        }
                        EventBus.getDefault().postSticky(WidRefreshEvent())
                        EventBus.getDefault().post(WalletListChangedEvent())
                        EventBus.getDefault().post(WalletUpdatedEvent())
                        dismissProgressDialog()
                        AppLogger.log(this, "timeline", "6: " + System.currentTimeMillis())
                        onWalletCreated()
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        if (!CheckLifecycleUtil.isAlive(this@CreateWalletBaseActivity)) {
                            return
                        }
                        // Rollback: delete the new wallet and restore the wid, stored-key id and
                        // stored key captured before the switch.
                        StoredKeyUtil.deleteWallet(walletId)
                        AppModule.setXWID(lastWid)
                        StoredKeyUtil.setCurrentStoredKeyId(lastStoredKeyId)
                        AppModule.setStoredKey(lastStoredKey)
                        dismissProgressDialog()
                        ToastUtil.show(responseThrowable?.message)
                        onUploadFailed()
                    }
                })
        }
    }
}
