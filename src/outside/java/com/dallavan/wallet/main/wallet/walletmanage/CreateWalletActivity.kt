/*
 * Runs the last step of creating a new wallet or importing one from a mnemonic or private key: the
 * user names the wallet and confirms. The launch intent supplies the PIN, the key text and the
 * mode flags, and handleIntent copies them into fields. The confirm handler validates the input,
 * then calls createWallet or importWallet, which build the StoredKey through WalletManager.
 * saveWalletAndFinish then fetches a wid for the device, initialises the wallet on the server,
 * binds the wid and generates addresses through InitWalletMapper and SaveWalletMapper. On success
 * it broadcasts EventBus events and moves on to the next screen.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.main.main.MainActivityNew
import com.dallavan.wallet.mode.body.wallet.GetWidBody
import com.dallavan.wallet.widget.MessageDialog
import toast.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.android.synthetic.main.activity_create_wallet.*
import schedulers.IoScheduler
import org.greenrobot.eventbus.EventBus
import mainthread.MainScheduler
import util.ActivityUtils
import util.ClickUtils
import util.DefaultObserver
import util.KeyboardUtils
import util.ToastUtils
import watcher.SimpleTextWatcher
import api.ApiUtilNew
import api.WalletApi
import wallet.core.jni.StoredKey
import createevents.CloseCreateAndImportEvent
import reportevents.ReportInfoEvent
import walletevents.SwitchWalletEvent
import manageevents.WalletCountUpdateEvent
import keys.KeyFormatter
import manager.WalletManager
import coins.SupportCoins

class CreateWalletActivity : BaseActionbarActivity() {
    /**
     * PIN passed on to every WalletManager and KeyFormatter call; SaveWalletMapper reads it
     * through the internal getter to generate addresses.
     */
    internal var pinCode = ""
        private set
    /**
     * Mnemonic phrase or private-key text to import; empty means create a new wallet.
     */
    private var words = ""
    /**
     * Used only on the private-key path; startWithWords always leaves it empty.
     */
    private var coinType = ""
    private var backDialog = false
    /**
     * Defaults to true when the extra is absent, so a launch without it is treated as a mnemonic
     * import.
     */
    private var isMnemonic = true
    /**
     * Derived from words and read by SaveWalletMapper to decide whether to enable transaction
     * push.
     */
    internal var importMode = false
        private set

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_wallet
    }

    override fun getTitleId(): Int {
        // The title follows importMode, so it matches the intent only if handleIntent has already
        // run.
        return if (importMode) R.string.import_wallet else R.string.create_wallet
    }

    override fun handleIntent(intent: Intent?) {
        pinCode = intent?.getStringExtra(PIN_CODE) ?: ""
        words = intent?.getStringExtra(WORDS) ?: ""
        coinType = intent?.getStringExtra(COIN_TYPE) ?: ""
        backDialog = intent?.getBooleanExtra(BACK_DIALOG, false) ?: false
        isMnemonic = intent?.getBooleanExtra(IS_MNEMONIC, true) ?: true
        // For example, startWithPin sends no WORDS extra, so words is "" and importMode is false;
        // startWithWords with a phrase makes it true.
        importMode = (words.isNotEmpty())
    }

    override fun initializeView() {
        super.initializeView()
        tx_confirm.text =
            if (importMode) getString(R.string.import_) else getString(
                R.string.create
            )
        val name = WalletManager.defaultWalletName()
        et_wallet_name.setText(name)
        // A null default name places the caret at 0; otherwise it goes to the end of the prefilled
        // name.
        et_wallet_name.setSelection(name?.length ?: 0)
        // Waits 300 ms before showing the keyboard for the name field.
        et_wallet_name.postDelayed({
            KeyboardUtils.showSoftInput(this, et_wallet_name)
        }, 300)
    }

    override fun onBackClick(view: View?) {
        // Only startWithBackDialog can set backDialog, and when it is set, leaving the screen
        // needs a confirmation.
        if (backDialog) {
            MessageDialog(getString(R.string.discard_change_tips))
                .setOnConfirmListener { finish() }.show(supportFragmentManager)
        } else {
            finish()
        }
    }

    override fun registerListener() {
        super.registerListener()
        et_wallet_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Confirm stays disabled while the name is empty or made only of spaces.
                tx_confirm.isEnabled = !s.isNullOrBlank()
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // An empty field uses the smaller 14sp size; the field switches to 16sp once it
                // has text.
                et_wallet_name.textSize = if (s.isNullOrEmpty()) 14f else 16f
            }
        })
        // Checks run in this order: tap debounce, key validity, duplicate key (import only),
        // duplicate name. The first failure shows a toast and stops.
        tx_confirm.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            if (importMode) {
                if (isMnemonic) {
                    if (!KeyFormatter.isValidMnemonic(words)) {
                        ToastUtil.show(
                            this,
                            getString(R.string.invalid_mnemonics)
                        )
                        return@setOnClickListener
                    }
                    // A non-null result means a stored wallet already holds this mnemonic, and
                    // that wallet's name is shown in the toast.
                    val walletByMnemonic =
                        KeyFormatter.findKeyByMnemonic(pinCode, words)
                    if (walletByMnemonic != null) {
                        ToastUtil.show(
                            this,
                            getString(
                                R.string.duplicate_mnemonic,
                                walletByMnemonic.name()
                            )
                        )
                        return@setOnClickListener
                    }
                } else {
                    // A private key is checked against the chosen coinType, not on its own.
                    if (!KeyFormatter.isValidPrivateKey(words, coinType)) {
                        ToastUtil.show(
                            this,
                            getString(R.string.invalid_private_key)
                        )
                        return@setOnClickListener
                    }
                    // A non-null result means a stored wallet already holds this private key for
                    // coinType.
                    val walletByPrivateKey =
                        KeyFormatter.findKeyByPrivateKey(pinCode, words, coinType)
                    if (walletByPrivateKey != null) {
                        ToastUtil.show(
                            this,
                            getString(
                                R.string.duplicate_mnemonic,
                                walletByPrivateKey.name()
                            )
                        )
                        return@setOnClickListener
                    }
                }
            }
            val walletName = et_wallet_name.text.toString()
            // The trimmed name is used for the duplicate check and is also the saved name, so "
            // Main " is stored as "Main".
            val trimName = walletName.trim()
            if (KeyFormatter.isNameTaken(trimName, pinCode)) {
                ToastUtil.show(this, getString(R.string.duplicate_wallet_name))
                return@setOnClickListener
            }
            if (importMode) {
                importWallet(trimName)
            } else {
                createWallet(trimName)
            }
        }
    }

    private fun createWallet(walletName: String) {
        // The progress dialog stays up through the whole chain until saveWalletAndFinish or an
        // error dismisses it.
        showProgressDialog(false)
        // The wallet is built inside Observable.create, so the work runs only on subscription, and
        // the ServiceLocator transformer is applied first.
        Observable.create<StoredKey> { e: ObservableEmitter<StoredKey> ->
            e.onNext(
                WalletManager.createWallet(
                    walletName,
                    pinCode,
                    WalletManager.defaultPath,
                    SupportCoins.coinList
                )
            )
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<StoredKey>(this) {
                override fun onData(storedKey: StoredKey?) {
                    if (storedKey == null) {
                        return
                    }
                    // Tells other create/import screens to close before the server steps run.
                    EventBus.getDefault().post(CloseCreateAndImportEvent())
                    // Marks the new key as the current wallet before the server steps, which may
                    // still fail.
                    WalletManager.saveCurrentWalletId(storedKey.identifier())
                    NotificationManagerCompat.from(this@CreateWalletActivity)
                        .cancelAll()
                    saveWalletAndFinish(storedKey)
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                }
            })
    }

    private fun importWallet(walletName: String) {
        showProgressDialog(false)
        // A mnemonic import derives keys for SupportCoins.coinList on the default path; a
        // private-key import covers only coinType.
        Observable.create<StoredKey> { e: ObservableEmitter<StoredKey> ->
            e.onNext(
                if (isMnemonic) WalletManager.importMnemonicWallet(
                    words,
                    walletName,
                    pinCode,
                    WalletManager.defaultPath,
                    SupportCoins.coinList
                ) else WalletManager.importPrivateKeyWallet(
                    KeyFormatter.formatPrivateKey(words, coinType),
                    walletName,
                    pinCode,
                    coinType
                )
            )
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<StoredKey>(this) {
                override fun onData(storedKey: StoredKey?) {
                    if (storedKey != null) {
                        WalletManager.saveCurrentWalletId(storedKey.identifier())
                        NotificationManagerCompat.from(this@CreateWalletActivity)
                            .cancelAll()
                        saveWalletAndFinish(storedKey)
                    } else {
                        // A null key from the import is treated as a failure: the dialog is
                        // dismissed and the import error toast is shown.
                        dismissProgressDialog()
                        ToastUtils.showToast(getString(R.string.import_wallet_error))
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                    ToastUtils.showToast(getString(R.string.import_wallet_error))
                }
            })
    }

    /**
     * Runs the server registration for a locally stored key, then navigates away; it needs a
     * non-empty key id and device id.
     */
    private fun saveWalletAndFinish(storedKey: StoredKey) {
        val keyId = storedKey.identifier()
        // An empty key id or device id only dismisses the dialog. The key stays stored and no
        // toast is shown.
        if (keyId == null || keyId.isEmpty()) {
            dismissProgressDialog()
            return
        }
        val uuid = ApiUtilNew.getDeviceId()
        if (uuid == null || uuid.isEmpty()) {
            dismissProgressDialog()
            return
        }
        // Steps in the chain: getWid for the device, then InitWalletMapper initialises the wallet
        // with that wid, then SaveWalletMapper binds the wid and yields the address-generation
        // result.
        ServiceLocator.createService(
            WalletApi::class.java
        ).getWid(GetWidBody(uuid))
            .flatMap(InitWalletMapper())
            .flatMap(
                SaveWalletMapper(
                    keyId,
                    this@CreateWalletActivity
                )
            )
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(
                this
            ) {
                override fun onSuccess(aBoolean: Boolean) {
                    // If the activity has died, the result is dropped and no events or navigation
                    // happen.
                    if (!ActivityUtils.isActivityAlive(this@CreateWalletActivity)) {
                        return
                    }
                    // ReportInfoEvent is sticky, so a subscriber that registers later still
                    // receives it.
                    EventBus.getDefault().postSticky(ReportInfoEvent())
                    EventBus.getDefault().post(SwitchWalletEvent())
                    EventBus.getDefault().post(WalletCountUpdateEvent())
                    EventBus.getDefault().post(CloseCreateAndImportEvent())
                    dismissProgressDialog()
                    // An import returns to the main screen on its "wallet" tab. A new wallet goes
                    // to AddSuccessActivity with the PIN and key id.
                    if (importMode) {
                        MainActivityNew.start(this@CreateWalletActivity, "wallet")
                    } else {
                        AddSuccessActivity.start(
                            this@CreateWalletActivity,
                            pinCode,
                            keyId,
                            0
                        )
                    }
                    finish()
                }

                override fun onError(err: ApiException?) {
                    if (!ActivityUtils.isActivityAlive(this@CreateWalletActivity)) {
                        return
                    }
                    // A failed import deletes the key it just stored. A newly created key is kept.
                    if (importMode) {
                        WalletManager.deleteWallet(keyId)
                    }
                    dismissProgressDialog()
                    ToastUtils.showToast(err?.message)
                }
            })
    }

    companion object {
        /**
         * Intent extra keys shared by handleIntent and the start helpers below.
         */
        private const val PIN_CODE = "pinCode"
        private const val WORDS = "words"
        private const val COIN_TYPE = "coinType"
        private const val BACK_DIALOG = "backDialog"
        private const val IS_MNEMONIC = "isMnemonic"

        /**
         * Opens the screen to create a new wallet: no key text, so importMode is false.
         */
        fun startWithPin(context: Context, pinCode: String?) {
            val intent = Intent(context, CreateWalletActivity::class.java)
            intent.putExtra(PIN_CODE, pinCode)
            context.startActivity(intent)
        }

        /**
         * Mnemonic entry point; coinType is passed as "" and is ignored on the mnemonic path.
         */
        @JvmStatic
        fun startWithWords(
            context: Context, pinCode: String?,
            words: String, isMnemonic: Boolean
        ) {
            startWithType(context, pinCode, words, isMnemonic, "")
        }

        /**
         * A non-empty words value makes the screen open in import mode.
         */
        fun startWithType(
            context: Context, pinCode: String?,
            words: String, isMnemonic: Boolean, coinType: String
        ) {
            val intent = Intent(context, CreateWalletActivity::class.java)
            intent.putExtra(PIN_CODE, pinCode)
            intent.putExtra(WORDS, words)
            intent.putExtra(IS_MNEMONIC, isMnemonic)
            intent.putExtra(COIN_TYPE, coinType)
            context.startActivity(intent)
        }

        /**
         * Create-mode launch whose back press asks for confirmation when backDialog is true.
         */
        fun startWithBackDialog(
            context: Context,
            pinCode: String?,
            backDialog: Boolean
        ) {
            val intent = Intent(context, CreateWalletActivity::class.java)
            intent.putExtra(PIN_CODE, pinCode)
            intent.putExtra(BACK_DIALOG, backDialog)
            context.startActivity(intent)
        }
    }
}
