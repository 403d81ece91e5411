package com.dallavan.wallet.module.create.privatekey

import android.Manifest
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
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.widget.CommonBottomDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.walletconnect.CloseCreateAndImportEvent
import com.walletconnect.hb6
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.m92
import com.walletconnect.mc6
import com.walletconnect.AppLogger
import io.reactivex.ObservableEmitter
import com.walletconnect.tp4
import com.walletconnect.we
import io.reactivex.Observer
import kotlinx.android.synthetic.main.activity_input_private_key.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputPrivateKeyActivity : BaseActionbarActivity() {
    private lateinit var coinType : String
    private lateinit var pwd : String

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeCreateAndImportEvent: CloseCreateAndImportEvent) {
        finish()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_input_private_key
    }

    /**
     * Returning false when the coin or password is missing, or either is empty, means the screen
     * should not continue; both are then used unguarded as lateinit values.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        coinType = intent?.getStringExtra("coin") ?: ""
        this.pwd = intent?.getStringExtra("pwd") ?: ""
        return !TextUtils.isEmpty(coinType) && !TextUtils.isEmpty(pwd)
    }

    private fun scanQRCode() {
        RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(we.a())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(aBoolean: Boolean) {
                        if (aBoolean) {
                            val intent = Intent(this@InputPrivateKeyActivity, ScanV2Activity::class.java)
                            intent.putExtra("business", tp4.PRIVATEKEY)
                            intent.putExtra("pwd", pwd)
                            // Request code 100 must match the check in onActivityResult.
                            startActivityForResult(intent, 100)
                        } else {
                            // When the camera permission is refused only a message is shown and no
                            // scan starts.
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
                if (TextUtils.isEmpty(privateKey)) {
                    tx_error_msg.text = ""
                    tx_confirm.isEnabled = false
                } else {
                    // Each edit is checked against the coin type, so the confirm button only
                    // enables for a key that passes mc6.q.
                    val isValid = mc6.q(privateKey, coinType)
                    tx_error_msg.text = if (isValid) "" else getString(R.string.invalid_private_key)
                    tx_confirm.isEnabled = isValid
                }
            }
        })

        EventBus.getDefault().register(this)
    }

    fun showDetailDialog(v: View) {
        if (ClickUtils.isFastClick(v)) return
        CommonBottomDialog.newInstance(
                getString(R.string.what_is_private_key),
                getString(R.string.private_key_detail)).show(supportFragmentManager)
    }

    fun onConfirmClick(v: View) {
        if (ClickUtils.isFastClick(v)) return

        if (!isProgressDialogShowing) {
            showProgressDialog(false)
        }

        val privateKey = et_private_key.text.toString()
        // Validation and the mc6.d call run inside the stream rather than on the click. An m92
        // error means the key is invalid, and an hb6 error means mc6.d returned an existing entry,
        // whose name is shown. Only a null result goes on to wallet creation.
        Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
            val isValid = mc6.q(privateKey, coinType)
            if (!isValid) {
                emitter.onError(m92())
            } else {
                val key = mc6.d(pwd,
                        privateKey,
                        coinType)
                key?.let {
                    // The returned entry's name is carried to the error handler through hb6 and
                    // read back there with a().
                    emitter.onError(hb6((it.name())))
                }?: let {
                    emitter.onNext(isValid)
                }
            }
        }.compose(ServiceLocator.forProvider(this))
                .subscribe({ isValid: Boolean? ->
                    this.dismissProgressDialog()
                    tx_confirm.isEnabled = true
                    tx_error_msg.text = ""
                    CreateWalletActivity.startWithType(
                            this@InputPrivateKeyActivity,
                            pwd,
                            privateKey,
                            false,
                            coinType)
                }) { throwable: Throwable ->
                    when (throwable) {
                        is m92 -> {
                            // The button is disabled here, as with invalid input in the text
                            // watcher; the other errors leave it enabled so the user can retry.
                            tx_confirm.isEnabled = false
                            tx_error_msg.text = getString(R.string.invalid_private_key)
                        }
                        is hb6 -> {
                            tx_confirm.isEnabled = true
                            tx_error_msg.text = ""
                            AppLogger.showToast(this, getString(R.string.alread_imported_wallet, throwable.a()))
                        }
                        else -> {
                            tx_confirm.isEnabled = true
                            tx_error_msg.text = ""
                            AppLogger.showToast(this, throwable.message)
                        }
                    }
                    this.dismissProgressDialog()
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) return
            if (data != null) {
                // Without extras or scan data the field is left unchanged; a non-empty result is
                // written through setText, which runs the validating watcher.
                val extras = data.extras ?: return
                val scanData = extras.getString("scanData")
                if (TextUtils.isEmpty(scanData)) {
                    AppLogger.showToast(this, getString(R.string.invalid_qr_code))
                    return
                }
                et_private_key.setText(scanData)
            }
        }
    }

    companion object {
        fun start(context: Context, coin: String, pwd: String) {
            val intent = Intent(context, InputPrivateKeyActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }
}
