/*
 * An import screen that takes a private key for one coin type, either typed or scanned, checks it
 * and hands it to wallet creation. handleIntent reads the coin and pwd extras and returns false
 * when either is empty; the coin type becomes the title and is used in every validity check. Each
 * edit is validated live. A scan result is written into the field, so it passes through the same
 * text watcher. The confirm click repeats validation and looks up an existing wallet in a stream
 * composed with ServiceLocator.forProvider before starting CreateWalletActivity. A
 * CloseCreateAndImportEvent received on the main thread finishes the screen.
 */
package com.dallavan.wallet.module.create.privatekey

import android.Manifest
import android.widget.TextView
import android.widget.EditText
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.wallet.walletmanage.CreateWalletActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.widget.CommonBottomDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.walletconnect.CloseCreateAndImportEvent
import com.walletconnect.WalletAlreadyExistsException
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.InvalidPrivateKeyException
import com.walletconnect.WalletKeyHelper
import com.walletconnect.AppLogger
import io.reactivex.ObservableEmitter
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputPrivateKeyActivity : BaseActionbarActivity() {
    private val et_private_key: EditText
        get() = findViewById(R.id.et_private_key)
    private val tx_confirm: TextView
        get() = findViewById(R.id.tx_confirm)
    private val tx_error_msg: TextView
        get() = findViewById(R.id.tx_error_msg)
    /**
     * Assigned only in handleIntent; reading either property before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coinType : String
    private lateinit var pwd : String

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeCreateAndImportEvent: CloseCreateAndImportEvent) {
        finish()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_input_private_key
    }

    override fun handleIntent(intent: Intent?): Boolean {
        coinType = intent?.getStringExtra("coin") ?: ""
        this.pwd = intent?.getStringExtra("pwd") ?: ""
        return !TextUtils.isEmpty(coinType) && !TextUtils.isEmpty(pwd)
    }

    private fun scanQRCode() {
        // The permission stream is bound to the activity's DESTROY event, so a result arriving
        // after destruction is dropped. It is observed on the main thread because onNext starts an
        // activity or shows a toast.
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(aBoolean: Boolean) {
                        if (aBoolean) {
                            val intent = Intent(this@InputPrivateKeyActivity, ScanV2Activity::class.java)
                            // The scanner receives the PRIVATEKEY business type and the password,
                            // and its result returns to onActivityResult under request code 100.
                            intent.putExtra("business", ScanBusiness.PRIVATEKEY)
                            intent.putExtra("pwd", pwd)
                            startActivityForResult(intent, 100)
                        } else {
                            // A denied permission only shows a toast; errors from the request are
                            // swallowed by the empty onError.
                            AppLogger.showToast(this, getString(R.string.missing_camera_permission))
                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    override fun onRightLastIconClick(v: View) {
        scanQRCode()
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.ic_scan
    }

    override fun initializeView() {
        super.initializeView()
        // Shows the coin type read in handleIntent as the action bar title.
        mTxTitle.text = coinType
    }

    override fun registerListener() {
        super.registerListener()
        et_private_key.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val privateKey = s?.toString() ?: ""
                // Empty text clears the error and disables confirm without calling the validator.
                if (TextUtils.isEmpty(privateKey)) {
                    tx_error_msg.text = ""
                    tx_confirm.isEnabled = false
                } else {
                    // Each edit is checked against the coin type, so the confirm button only
                    // enables for a key that passes WalletKeyHelper.isValidPrivateKey.
                    val isValid = WalletKeyHelper.isValidPrivateKey(privateKey, coinType)
                    tx_error_msg.text = if (isValid) "" else getString(R.string.invalid_private_key)
                    tx_confirm.isEnabled = isValid
                }
            }
        })

        // EventBus registration happens with the listeners, so CloseCreateAndImportEvent is only
        // received after registerListener has run.
        EventBus.getDefault().register(this)
    }

    fun showDetailDialog(v: View) {
        // Ignores rapid repeated taps so that the dialog is not shown twice.
        if (ClickUtil.isFastClick(v)) return
        CommonBottomDialog.newInstance(
                getString(R.string.what_is_private_key),
                getString(R.string.private_key_detail)).show(supportFragmentManager)
    }

    fun onConfirmClick(v: View) {
        // Guards against a double tap starting two lookups.
        if (ClickUtil.isFastClick(v)) return

        // The progress dialog is shown only if it is not already up; both the success and the
        // error paths dismiss it.
        if (!isProgressDialogShowing) {
            showProgressDialog(false)
        }

        val privateKey = et_private_key.text.toString()
        // Validation and the WalletKeyHelper.findPrivateKeyWallet call run inside the stream
        // rather than on the click. An InvalidPrivateKeyException means the key is invalid, and a
        // WalletAlreadyExistsException means the lookup returned an existing entry,
        // whose name is shown. Only a null result goes on to wallet creation.
        Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
            val isValid = WalletKeyHelper.isValidPrivateKey(privateKey, coinType)
            if (!isValid) {
                emitter.onError(InvalidPrivateKeyException())
            } else {
                val key = WalletKeyHelper.findPrivateKeyWallet(pwd,
                        privateKey,
                        coinType)
                // Because onError returns Unit rather than null, the elvis branch runs only when
                // findPrivateKeyWallet returns null, and it then emits true.
                key?.let {
                    // The returned entry's name is carried to the error handler through
                    // WalletAlreadyExistsException.walletName.
                    emitter.onError(WalletAlreadyExistsException(it.name()))
                }?: let {
                    emitter.onNext(isValid)
                }
            }
        }.compose(ServiceLocator.forProvider(this))
                .subscribe({ isValid: Boolean? ->
                    this.dismissProgressDialog()
                    // On success the error is cleared and the button re-enabled before moving on,
                    // so returning to this screen leaves it ready for another attempt.
                    tx_confirm.isEnabled = true
                    tx_error_msg.text = ""
                    // The password, key and coin type are passed on; this screen stays open until
                    // a CloseCreateAndImportEvent arrives.
                    CreateWalletActivity.startWithType(
                            this@InputPrivateKeyActivity,
                            pwd,
                            privateKey,
                            false,
                            coinType)
                }) { throwable: Throwable ->
                    when (throwable) {
                        is InvalidPrivateKeyException -> {
                            // A key rejected at confirm time keeps the button disabled until the
                            // next edit validates it again.
                            tx_confirm.isEnabled = false
                            tx_error_msg.text = getString(R.string.invalid_private_key)
                        }
                        is WalletAlreadyExistsException -> {
                            tx_confirm.isEnabled = true
                            tx_error_msg.text = ""
                            // The toast fills the existing wallet's name into the
                            // alread_imported_wallet string.
                            AppLogger.showToast(this, getString(R.string.alread_imported_wallet, throwable.walletName))
                        }
                        else -> {
                            tx_confirm.isEnabled = true
                            tx_error_msg.text = ""
                            // Any other failure, such as one thrown inside findPrivateKeyWallet,
                            // is shown by its message and leaves the button enabled for a retry.
                            AppLogger.showToast(this, throwable.message)
                        }
                    }
                    this.dismissProgressDialog()
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used by scanQRCode.
        if (requestCode == 100) {
            // Cancelled or failed scans are ignored, and an OK result without extras also returns
            // quietly.
            if (resultCode != Activity.RESULT_OK) return
            if (data != null) {
                val extras = data.extras ?: return
                val scanData = extras.getString("scanData")
                if (TextUtils.isEmpty(scanData)) {
                    AppLogger.showToast(this, getString(R.string.invalid_qr_code))
                    return
                }
                // setText fires the text watcher, so the scanned key is validated and the confirm
                // button updated as if it had been typed.
                et_private_key.setText(scanData)
            }
        }
    }

    companion object {
        /**
         * Both extras must be non-empty, or handleIntent returns false.
         */
        fun start(context: Context, coin: String, pwd: String) {
            val intent = Intent(context, InputPrivateKeyActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }
}
