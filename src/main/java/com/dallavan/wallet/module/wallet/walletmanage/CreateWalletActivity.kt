/*
 * Lets the user name a wallet, then either creates a new multi-coin wallet or imports one from a
 * mnemonic or private key passed in by the launching intent. Tapping confirm shows a progress
 * dialog and runs WalletValidator. createWallet or importWallet then builds the StoredKey and
 * makes it current, and onStoredKeyReady binds it to a server-issued wid, or to an offline
 * placeholder. On success it posts EventBus updates and navigates; if the server step fails, it
 * deletes the new key and restores the previous wid and stored key id. The fields set in
 * handleIntent are read by the validator, the mappers and the create or import paths alike.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.DuplicateWalletNameException
import io.reactivex.Observable
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletSignatureManager
import com.walletconnect.InvalidMnemonicException
import com.walletconnect.CloseCreateAndImportEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.WalletAlreadyExistsException
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.InvalidPrivateKeyException
import com.walletconnect.WalletKeyHelper
import io.reactivex.functions.Consumer
import com.walletconnect.AppLogger
import io.reactivex.ObservableEmitter
import com.walletconnect.WalletUpdatedEvent
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.WalletListChangedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.SwitchWalletEvent
import io.reactivex.functions.Function
import com.walletconnect.ApiException
import wallet.core.jni.StoredKey

/**
 * All mode fields are filled once in handleIntent. hasWords alone decides between import and
 * create everywhere in the class.
 */
class CreateWalletActivity : BaseActionbarActivity() {
    /**
     * Defaults to true. When false, words holds a private key that is read together with coinType.
     */
    private var mnemonic = true
    /**
     * When true, the back action asks for confirmation before leaving.
     */
    private var backDialog = false
    /**
     * True only when the words extra was non-empty, which puts the screen in import mode.
     */
    private var hasWords = false
    /**
     * Passed to every key lookup, creation, import and cache refresh, so a missing value makes
     * handleIntent reject the intent.
     */
    private var pinCode: String = ""
    private var words = ""
    private var coinType = ""


    /**
     * Returns false for a null intent or a missing pinCode extra; the elvis return leaves the
     * other fields at their defaults. For example, startWithBackDialog sends no words, so hasWords
     * stays false and the screen creates a wallet.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        if (intent != null) {
            pinCode = intent.getStringExtra("pinCode") ?: return false
            words = intent.getStringExtra("words") ?: ""
            coinType = intent.getStringExtra("coinType") ?: ""
            backDialog = intent.getBooleanExtra("backDialog", false)
            mnemonic = intent.getBooleanExtra("isMnemonic", true)
            hasWords = words.isNotEmpty()
            return true
        }
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_wallet
    }

    /**
     * Reads hasWords, so it gives the import title only after handleIntent has set the fields.
     */
    override fun getTitleId(): Int {
        return if (hasWords) {
            R.string.import_wallet
        } else {
            R.string.create_wallet
        }
    }


    override fun initializeView() {
        super.initializeView()
        findViewById<TextView>(R.id.tx_confirm).text =
            getString(if (hasWords) R.string.import_wallet else R.string.create_wallet)

        // The default name may be null, in which case the cursor goes to 0; otherwise it is placed
        // after the last character.
        val defaultMultiWalletName = StoredKeyUtil.createDefaultMultiWalletName()
        findViewById<ClearEditText>(R.id.et_wallet_name).setText(defaultMultiWalletName)
        findViewById<ClearEditText>(R.id.et_wallet_name).setSelection(
            defaultMultiWalletName?.length ?: 0
        )

        val activity = this
        // The keyboard is requested 300 ms later rather than immediately.
        findViewById<ClearEditText>(R.id.et_wallet_name).postDelayed(
            { KeyBoardUtils.showSoftKeyboard(activity, findViewById<ClearEditText>(R.id.et_wallet_name)) },
            300
        )
    }

    /**
     * With backDialog set, finish runs only from the dialog's click listener; otherwise the screen
     * closes at once.
     */
    override fun onBackClick(v: View) {
        if (backDialog) {
            val activity = this
            MessageDialog(getString(R.string.ask_exit_page), "").setClickListener {
                activity.finish()
            }.show(supportFragmentManager)
            return
        }
        finish()
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<ClearEditText>(R.id.et_wallet_name).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The confirm button is enabled only while the name field has non-blank text.
                findViewById<TextView>(R.id.tx_confirm).isEnabled = !s.isNullOrBlank()
            }

            // Uses 14 sp while the field is empty and 16 sp once it has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ClearEditText>(R.id.et_wallet_name).textSize =
                    if ((s == null || s.isEmpty())) 14f else 16.0f
            }
        })
        // Clicks on confirm are filtered with a 500 ms window.
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(
            CreateWalletActivity.DebouncedClickListener(
                500,
                this
            )
        )
    }

    companion object {
        @JvmStatic
        fun startWithWords(
            context: Context,
            pinCode: String?,
            words: String,
            isMnemonic: Boolean
        ) {
            // Delegates with an empty coinType, which matters only when isMnemonic is false.
            startWithType(context, pinCode, words, isMnemonic, "")
        }

        fun startWithType(
            context: Context,
            pinCode: String?,
            words: String,
            isMnemonic: Boolean,
            type: String
        ) {
            val intent = Intent(context, CreateWalletActivity::class.java).apply {
                putExtra("pinCode", pinCode)
                putExtra("words", words)
                putExtra("isMnemonic", isMnemonic)
                putExtra("coinType", type)
            }
            context.startActivity(intent)
        }

        /**
         * Sends no words, so the screen opens in create mode.
         */
        fun startWithBackDialog(context: Context, pinCode: String?, backDialog: Boolean) {
            val intent = Intent(context, CreateWalletActivity::class.java).apply {
                putExtra("pinCode", pinCode)
                putExtra("backDialog", backDialog)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Runs the pre-checks in a fixed order and stops at the first failure: mnemonic or private-key
     * validity, then whether that key is already stored, then name uniqueness. It emits either one
     * error or true.
     */
    class WalletValidator(private val activity: CreateWalletActivity, private val name: String) :
        ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            if (activity.hasWords) {
                if (activity.mnemonic) {
                    if (!WalletKeyHelper.isValidMnemonic(activity.words)) {
                        emitter.onError(InvalidMnemonicException())
                        return
                    }
                    // If the mnemonic is already stored under this pin, the error carries that
                    // existing wallet's name for the toast.
                    val storedKey = WalletKeyHelper.findMnemonicKey(activity.pinCode, activity.words)
                    if (storedKey != null) {
                        emitter.onError(WalletAlreadyExistsException(storedKey.name()))
                        return
                    }
                } else {
                    if (!WalletKeyHelper.isValidPrivateKey(activity.words, activity.coinType)) {
                        emitter.onError(InvalidPrivateKeyException())
                        return
                    }
                    val storedKey = WalletKeyHelper.findPrivateKeyWallet(activity.pinCode, activity.words, activity.coinType)
                    if (storedKey != null) {
                        emitter.onError(WalletAlreadyExistsException(storedKey.name()))
                        return
                    }
                }
            }

            // Runs in both modes and after the key checks, so an invalid or duplicate key is
            // reported before a duplicate name.
            if (WalletKeyHelper.hasDuplicateName(name, activity.pinCode)) {
                emitter.onError(DuplicateWalletNameException())
                return
            }
            emitter.onNext(true)
        }
    }

    /**
     * Uses the static ClickUtil fields, so the last click is shared by every view that uses them.
     * A click passes when there is no earlier click, when at least interval ms have passed, or
     * when the view id differs. For example, with a 500 ms interval, same-view taps at 1000 and
     * 1300 let only the first through.
     */
    class DebouncedClickListener(
        private val interval: Long,
        private val activity: CreateWalletActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val nowTime = System.currentTimeMillis()
            val firstClick =
                ClickUtil.lastClickTime == 0L || nowTime - ClickUtil.lastClickTime >= interval || ClickUtil.lastClickViewId != v.id
            // The time is stored even for rejected clicks, so with the taps above a third tap at
            // 1600 is also dropped, because 1600 minus 1300 is only 300.
            ClickUtil.lastClickTime = nowTime
            ClickUtil.lastClickViewId = v.id
            if (!firstClick) {
                return;
            }
            // The dialog opened here is closed by the error branch below or later by the create or
            // import paths.
            if (!activity.isProgressDialogShowing) {
                activity.showProgressDialog(false)
            }
            // The trimmed name is what both the validator and the create or import calls receive.
            val name = activity.findViewById<ClearEditText>(R.id.et_wallet_name).text.toString().trim().toString()
            AppLogger.log(activity, "timeline", "0: ${System.currentTimeMillis()}")
            Observable.create(WalletValidator(activity, name)).compose(ServiceLocator.forProvider(activity))
                .subscribe(
                    ConsumerAdapter<Boolean> {
                        if (activity.hasWords) {
                            activity.importWallet(name)
                        } else {
                            activity.createWallet(name)
                        }
                    },
                    ConsumerAdapter<Throwable> {
                        when (it) {
                            is InvalidMnemonicException -> AppLogger.showToast(activity, activity.getString(R.string.invalid_mnemonic))
                            is InvalidPrivateKeyException -> AppLogger.showToast(
                                activity,
                                activity.getString(R.string.invalid_private_key)
                            )

                            is WalletAlreadyExistsException -> AppLogger.showToast(
                                activity,
                                activity.getString(R.string.alread_imported_wallet, it.walletName)
                            )

                            is DuplicateWalletNameException -> AppLogger.showToast(
                                activity,
                                activity.getString(R.string.already_wallet_name_exist)
                            )

                            else -> AppLogger.showToast(activity, it.message)
                        }
                        activity.dismissProgressDialog()
                    })
        }
    }

    /**
     * Adapts a Kotlin lambda to the RxJava Consumer interface so it can be passed to subscribe.
     */
    class ConsumerAdapter<T>(private val function: (T) -> Unit) : Consumer<T> {
        override fun accept(t: T) {
            function.invoke(t)
        }
    }

    /**
     * Builds a key from the name and pin for every supported coin, then makes it current. A null
     * key returns without further steps.
     */
    private fun createWallet(name: String) {
        val activity = this
        Observable.create<StoredKey> {
            it.onNext(
                StoredKeyUtil.createWalletWithName(
                    name,
                    pinCode,
                    StoredKeyUtil.MULTI_DICTIONARY,
                    CoinConfig.SUPPORT_COINS
                )
            )
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<StoredKey>(this) {
                override fun onSuccess(storedKey: StoredKey?) {
                    if (storedKey == null) {
                        return
                    }
                    // The previous wid and stored key id are captured before the switch, so
                    // onStoredKeyReady can restore them if the server binding fails.
                    val oldWid = AppModule.provideXWID()
                    val oldStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
                    // CloseCreateAndImportEvent is posted before the current stored key id changes.
                    EventBus.getDefault().post(CloseCreateAndImportEvent())
                    StoredKeyUtil.setCurrentStoredKeyId(storedKey.identifier())
                    // Clears every notification this app has posted.
                    NotificationManagerCompat.from(activity).cancelAll()
                    onStoredKeyReady(storedKey, oldStoredKeyId, oldWid)
                }

                // Closes the dialog before the base observer handles the error.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                }
            })
    }

    /**
     * A mnemonic is imported for all supported coins; a private key is parsed for coinType and
     * imported for that coin only. Unlike createWallet, no close event is posted before the
     * switch; it is posted later in onStoredKeyReady.
     */
    private fun importWallet(name: String) {
        val activity = this
        Observable.create<StoredKey> {
            it.onNext(
                if (mnemonic) {
                    StoredKeyUtil.importWallet(
                        words,
                        name,
                        pinCode,
                        CoinConfig.SUPPORT_COINS
                    )
                } else {
                    StoredKeyUtil.importWallet(
                        WalletKeyHelper.parsePrivateKey(words, coinType),
                        name,
                        pinCode, coinType
                    )
                }
            )
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<StoredKey>(this) {
                override fun onSuccess(storedKey: StoredKey?) {
                    AppLogger.log(this, "timeline", "2: ${System.currentTimeMillis()}")
                    if (storedKey != null) {
                        val oldWid = AppModule.provideXWID()
                        val oldStoredKeyId = StoredKeyUtil.getCurrentStoredKeyId()
                        StoredKeyUtil.setCurrentStoredKeyId(storedKey.identifier())
                        NotificationManagerCompat.from(activity).cancelAll()
                        onStoredKeyReady(storedKey, oldStoredKeyId, oldWid)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.import_mnemonic_failed))
                    }
                }

                // Every error shows the same import-failed message instead of the error text.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtil.show(getString(R.string.import_mnemonic_failed))
                }
            })
    }

    /**
     * First step of the server chain. On code 0 with a non-empty w_id, it asks the server to
     * initialise that wid with the xpub JSON. A missing wid or a non-zero code becomes an error
     * carrying the text or the server message.
     */
    class WidFetcher(private val walletApi: WalletApi2) : Function<HttpResult<WidData.Wid>, Observable<HttpResult<WidData.Wid>>> {
        override fun apply(t: HttpResult<WidData.Wid>): Observable<HttpResult<WidData.Wid>> {
            return if (t.code == 0) {
                val widData = t.data
                if (widData == null || TextUtils.isEmpty(
                        widData.w_id
                    )
                ) {
                    Observable.error(Throwable("wid is null"))
                } else walletApi.initWalletWithWid(
                    widData.w_id,
                    TokenUrlBuilder.getXpubJson(false)
                )
            } else {
                Observable.error(Throwable(t.message))
            }
        }
    }

    /**
     * Second step of the server chain. On code 0 it makes the returned w_id current, links it to
     * the new stored key, marks imported wallets as backed up, and continues with the wallet cache
     * refresh. A non-zero code becomes an error with the server message.
     */
    class WidBindingMapper(private val storedKeyId: String, private val activity: CreateWalletActivity) :
        Function<HttpResult<WidData.Wid>, Observable<Boolean>> {
        override fun apply(widResponse: HttpResult<WidData.Wid>): Observable<Boolean> {
            return if (widResponse.code == 0) {
                val w_id = widResponse.data.w_id
                AppModule.setXWID(w_id)
                StoredKeyUtil.addWid(storedKeyId, w_id)
                if (activity.hasWords) {
                    StoredKeyUtil.saveBackupStatus(storedKeyId, true)
                }
                WalletSignatureManager.refreshWalletCache(activity.pinCode, w_id, false)
            } else {
                Observable.error(Throwable(widResponse.message))
            }
        }
    }

    /**
     * Needs a non-empty key identifier and a client id; otherwise it only closes the progress
     * dialog, and the new key stays stored and current. Offline, it binds a placeholder wid
     * locally; online, it runs the two-step server chain.
     */
    private fun onStoredKeyReady(
        storedKey: StoredKey,
        oldStoredKeyId: String?,
        oldWid: String?
    ) {
        if (storedKey.identifier() != null && storedKey.identifier().isNotEmpty()) {
            val clientId = TokenUrlBuilder.getWalletIdentifier()
            if (!clientId.isNullOrEmpty()) {
                AppLogger.log(this, "timeline", "3: ${System.currentTimeMillis()}")
                if (!NetworkUtil.isNetworkConnected(this)) {
                    // The placeholder is the prefix no_net followed by the current milliseconds,
                    // so each offline wallet gets a distinct value.
                    val offlineWid = "no_net" + System.currentTimeMillis()
                    AppModule.setXWID(offlineWid)
                    StoredKeyUtil.addWid(storedKey.identifier(), offlineWid)
                    if (hasWords) {
                        StoredKeyUtil.saveBackupStatus(storedKey.identifier(), true)
                    }
                    // The sticky post keeps WalletUpdatedEvent for subscribers that register
                    // later, while the other three events reach only current subscribers.
                    EventBus.getDefault().postSticky(WalletUpdatedEvent())
                    EventBus.getDefault().post(SwitchWalletEvent())
                    EventBus.getDefault().post(WalletListChangedEvent())
                    EventBus.getDefault().post(CloseCreateAndImportEvent())
                    // An import goes straight to the main screen's wallet tab; a new wallet goes
                    // to the success screen with its identifier.
                    if (hasWords) {
                        MainActivity.start(this, "wallet")
                    } else {
                        AddSuccessActivity.start(this, pinCode, storedKey.identifier(), 0)
                    }
                    finish()
                    return
                }
                // The request runs off the main thread and the result is delivered on the main thread; the
                // callbacks then touch views and start activities.
                val walletApi = ServiceLocator.createService(WalletApi2::class.java)
                // The fetch result feeds WidFetcher and then WidBindingMapper, so the wid is saved
                // locally only after both server calls return code 0.
                walletApi.fetchWid(GetWidBody(clientId)).flatMap(WidFetcher(walletApi))
                    .flatMap(
                        WidBindingMapper(
                            storedKey.identifier(),
                            this
                        )
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                        override fun onSuccess(t: Boolean) {
                            // If the screen is no longer alive, nothing is posted, closed or
                            // started.
                            if (!CheckLifecycleUtil.isAlive(this@CreateWalletActivity)) {
                                return
                            }
                            EventBus.getDefault().postSticky(WalletUpdatedEvent())
                            EventBus.getDefault().post(SwitchWalletEvent())
                            EventBus.getDefault().post(WalletListChangedEvent())
                            EventBus.getDefault().post(CloseCreateAndImportEvent())
                            dismissProgressDialog()
                            AppLogger.log(this, "timeline", "6: ${System.currentTimeMillis()}")
                            if (hasWords) {
                                MainActivity.start(this@CreateWalletActivity, "wallet")
                            } else {
                                AddSuccessActivity.start(
                                    this@CreateWalletActivity,
                                    pinCode,
                                    storedKey.identifier(),
                                    0
                                )
                            }
                            finish()
                        }

                        // Rolls back a failed binding: it deletes the new key and restores the wid
                        // and stored key id captured before the switch. A dead screen skips the
                        // rollback entirely.
                        override fun onError(error: ApiException?) {
                            if (!CheckLifecycleUtil.isAlive(this@CreateWalletActivity)) {
                                return
                            }
                            StoredKeyUtil.deleteWallet(storedKey.identifier())
                            AppModule.setXWID(oldWid)
                            StoredKeyUtil.setCurrentStoredKeyId(oldStoredKeyId)
                            dismissProgressDialog()
                            ToastUtil.show(error?.message)
                        }
                    })
            } else {
                // A missing client id leaves the new key in place and only closes the dialog.
                dismissProgressDialog()
            }
        } else {
            dismissProgressDialog()
        }
    }
}
