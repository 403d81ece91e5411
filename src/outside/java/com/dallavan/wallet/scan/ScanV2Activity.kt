/*
 * Scans QR codes from the camera or from a picked gallery image and turns the decoded text into an
 * activity result. The meaning of the result depends on the ScanBusiness passed in the "business"
 * extra. Every read goes through a(), which dispatches on that value: payment URIs and addresses
 * are checked against the token type, WalletConnect text is checked by WCSession or only for
 * emptiness, and encrypted mnemonics open a password dialog answered by MnemonicConfirmListener.
 * requestData sets the tip text and starts the reader view, onResume and onPause drive the reader
 * and the scan-line animation, and an EventBus background-time event closes the screen.
 */
package com.dallavan.wallet.scan

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import com.qrcodeview.QRCodeReaderView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.main.main.MainActivityNew
import com.dallavan.wallet.main.wallet.walletmanage.CreateWalletActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.walletconnect.models.session.WCSession
import com.dallavan.wallet.zxing.InputMnemonicPwdDialog
import kotlinx.android.synthetic.main.activity_scan_v2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import background.BackgroundTimer
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.CheckDataUtil
import utils.NumberUtils
import utils.PaymentUri
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import coin.CoinUtil
import qrdecode.QRCodeDecoder
import image.ImageUtils
import com.walletconnect.AppLogger
import com.walletconnect.BackUpSuccessEvent
import wallet.AddressValidator
import wallet.WalletManager
import com.walletconnect.ScanBusiness

/**
 * Passed to the reader view with setOnQRCodeReadListener in requestData, so camera reads arrive in
 * a().
 */
class ScanV2Activity: BaseActionbarActivity(), QRCodeReaderView.b_2 {
    /**
     * Created lazily on the first startScanLine and reused afterwards; pauseScanLine only pauses
     * it, so the same instance is restarted on resume.
     */
    private var scanLineAnimator: ObjectAnimator? = null
    /**
     * Starts false, so the torch is off until the first tap on image_light.
     */
    private var torchOn = false

    /**
     * Empty text fails before AddressValidator is consulted; otherwise validity is decided for the
     * given token type string.
     */
    private fun checkAddress(type: String, arg: String): Boolean {
        if (TextUtils.isEmpty(arg)) {
            return false
        }
        return AddressValidator.isValid(type, arg)
    }

    /**
     * An empty cipher, or one WalletManager does not accept as a QR mnemonic, only shows the error
     * toast. Otherwise the dialog gets the password reminder taken from the cipher, and the
     * listener gets the business and the launch extras so it can tell import from verify.
     */
    private fun showMnemonicPwdDialog(
        business: ScanBusiness,
        cipher: String,
        bundle: Bundle
    ) {
        if (TextUtils.isEmpty(cipher)) {
            ToastUtil.show(getString(R.string.str_error_qr_code))
            return
        }
        if (WalletManager.isValidQRMnemonic(cipher)) {
            val pwdRemind = WalletManager.getPwdRemind(cipher)
            val dialog = InputMnemonicPwdDialog.newInstance(pwdRemind, cipher)
            dialog.setOnPasswordConfirmListener(MnemonicConfirmListener(business, bundle, this))
            dialog.show(supportFragmentManager)
        } else {
            ToastUtil.show(getString(R.string.str_error_qr_code))
        }
    }

    /**
     * Returns the scanned text unchanged under "scanData" with RESULT_OK and closes.
     */
    private fun returnPrivateKey(result: String?, bundle: Bundle) {
        val intent = Intent()
        intent.putExtra("scanData", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun handleWalletConnect(result: String) {
        // A "from" of 1 relaxes the check to non-empty text only; any other value, including the
        // default 0, requires WCSession.validate to pass.
        val intentType = intent.getIntExtra("from", 0)
        if (intentType == 1) {
            if (result.isEmpty()) {
                ToastUtil.show(getString(R.string.str_invalid_walletconnect_url))
                return
            }
        } else {
            if (!WCSession.validate(result)) {
                ToastUtil.show(getString(R.string.str_invalid_walletconnect_url))
                return
            }
        }

        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("scanData", result)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    /**
     * Handles every read: camera reads come with corner points, and gallery decodes call it with
     * null points. Null text becomes an empty string so the checks below never see null.
     */
    override fun a(text: String?, points: Array<PointF>?) {
        var result = text
        if (result == null) {
            result = ""
        }
        AppLogger.debug(this, "ScanV2Activity", "onQRCodeRead")
        // The overlay is only updated when points exist, so gallery decodes leave it unchanged.
        if (CheckDataUtil.hasData(points)) {

            points_overlay_view.setPoints(points)
        }
        // Without extras no business or tokenItem can be read, so the screen closes with no
        // result.
        val bundle = intent.extras
        if (bundle == null) {
            AppLogger.error(this, "bundle can not be null!")
            finish()
            return
        }
        val business = intent.getSerializableExtra("business") as ScanBusiness
        when (business) {
            // A payment URI is returned as scanned; any other text goes to handleWalletConnect,
            // which applies its own check and toast.
            ScanBusiness.HOME_SCAN -> {
                // 首页扫描，满足付款或walletconnect任一即可
                if (PaymentUri.isPaymentUri(result)) {
                    finishScan("scanData", result)
                    return
                } else {
                    handleWalletConnect(result)
                    return
                }
            }
            ScanBusiness.ADDRESS_OR_PAYMENT -> {
                // 地址输入或付款，满足任一即可
                val item = bundle.getSerializable("tokenItem") as TokenItem
                val type = item.type
                if (PaymentUri.isPaymentUri(result)) {
                    // Only the address embedded in the payment URI is validated, but the whole URI
                    // is returned, so the caller still gets any other URI fields.
                    val addr = PaymentUri.parse(result).getAddress()
                    if (checkAddress(type, addr)) {
                        finishScan("scanData", result)
                        return
                    }
                } else {
                    // Plain text is first reduced to an address for the token type, and that
                    // extracted address, not the raw scan, is what is returned.
                    result = AddressValidator.extractAddress(type, result)
                    if (checkAddress(type, result)) {
                        finishScan("scanData", result)
                        return
                    }
                }
            }
            ScanBusiness.VERIFY_QR_MNEMONIC, ScanBusiness.IMPORT_QR_MNEMONIC -> {
                // Both mnemonic cases return here; the dialog listener decides what happens next.
                showMnemonicPwdDialog(business, result!!, bundle)
                return
            }
            ScanBusiness.ADDRESS -> {
                val item = bundle.getSerializable("tokenItem") as TokenItem
                val type = item.type
                // Same extraction as the plain-text branch above, but payment URIs get no special
                // handling here.
                result = AddressValidator.extractAddress(type, result)
                if (checkAddress(type, result)) {
                    finishScan("scanData", result)
                    return
                }
            }
            // For XRP the tag must be numeric, so "12345" is returned while "abc" shows
            // import_tag_error and keeps scanning. Any other coin accepts the text as a memo
            // unchanged.
            ScanBusiness.REMARK -> {
                var skip = false
                val item = bundle.getSerializable("tokenItem") as TokenItem
                if (CoinUtil.isXRP(item) && !NumberUtils.isNumeric(result)) {
                    ToastUtil.show(getString(R.string.import_tag_error))
                    return
                } else {
                    skip = true
                }
                if (skip) {
                    finishScan("scanData", result)
                    return
                }
            }
            ScanBusiness.WALLETCONNECT -> {
                handleWalletConnect(result)
                return
            }
            // No format check is made on private-key scans.
            ScanBusiness.PRIVATEKEY -> {
                returnPrivateKey(result, bundle)
                return
            }
            else -> {
                AppLogger.error(this, "check your business!")
                finish()
                return
            }
        }

        // Reached only when ADDRESS or ADDRESS_OR_PAYMENT validation fails; every other branch
        // returns. The scanner stays open for another read.
        ToastUtil.show(getString(R.string.str_invalid_address))
    }

    /**
     * Returns a single string under the given key with RESULT_OK and closes.
     */
    private fun finishScan(key: String, value: String?) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString(key, value)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns the enum's numeric business code; the cast throws if the "business" extra is
     * missing.
     */
    fun getScanBusiness(): Int {
        return (intent.getSerializableExtra("business") as ScanBusiness).business
    }

    override fun handleIntent(intent: Intent) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan_v2
    }

    /**
     * Only gallery picks that return data are handled. The background timer is reset first,
     * whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.debug(this, "ScanV2Activity", "onActivityResult")
        if (data != null) {
            if (requestCode == 18999) {
                BackgroundTimer.reset()
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data.data
                    if (uri == null) {
                        AppLogger.error(this, getString(R.string.str_select_file_error))
                    }

                    // The picked image is decoded to a bitmap and scanned. Decoded text is sent to
                    // a() with null points, so gallery scans obey the same business rules as
                    // camera scans.
                    QRCodeDecoder.decode(
                        ImageUtils.decodeUri(AppContext.getContext(), uri),
                        object : QRCodeDecoder.Callback {
                            override fun onFailure() {
                                ToastUtil.show(getString(R.string.str_error_qr_code))

                            }

                            override fun onSuccess(bitmap: Bitmap?, result: String?) {
                                if (TextUtil.isEmpty(result)) {
                                    ToastUtil.show(getString(R.string.str_error_qr_code))

                                } else {
                                    this@ScanV2Activity.a(result, null)
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Ignored when CheckLifecycleUtil reports the activity is no longer alive; otherwise the
     * scanner closes with no result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        finish()
    }

    /**
     * Stops the reader and pauses the scan line while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        if (qrdecoderview != null) {
            qrdecoderview.k()
        }
        pauseScanLine()
    }

    /**
     * Resumes the reader and starts the scan line; start() replays the animation from its
     * beginning.
     */
    override fun onResume() {
        super.onResume()
        if (qrdecoderview != null) {
            qrdecoderview.j()
        }
        startScanLine()

    }

    /**
     * EventBus registration is what delivers onBgMoreThanLimitTime. The photo button ignores rapid
     * repeat taps through ClickUtil, and its request code 18999 must match the one checked in
     * onActivityResult.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        image_finish.setOnClickListener {
            finish()
        }
        tx_photo.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(i, 18999)
        }
    }

    /**
     * The tip text is chosen per business. REMARK reads tokenItem from the same extras a() uses
     * and shows "Tag" for XRP and "Memo" for other coins. WALLETCONNECT text depends on the same
     * "from" value that handleWalletConnect checks.
     */
    override fun requestData() {
        super.requestData()
        val business = intent.getSerializableExtra("business") as ScanBusiness
        tx_tip.text = when (business) {
            ScanBusiness.HOME_SCAN -> getString(R.string.scan_for_payemnt_or_walletconnect)
            ScanBusiness.ADDRESS, ScanBusiness.ADDRESS_OR_PAYMENT -> getString(R.string.camera_for_qr)

            ScanBusiness.IMPORT_QR_MNEMONIC, ScanBusiness.VERIFY_QR_MNEMONIC -> getString(R.string.please_scan_encrypt_qr)
            ScanBusiness.REMARK -> {
                val item = intent.getSerializableExtra("tokenItem") as TokenItem
                getString(
                    R.string.camera_for_remark,
                    if (CoinUtil.isXRP(item)) "Tag" else "Memo"
                )

            }
            ScanBusiness.WALLETCONNECT -> if (intent.getIntExtra("from", 0) == 1) {
                getString(R.string.please_scan_qr_1)
            } else {
                getString(R.string.please_scan_qr)
            }
            ScanBusiness.PRIVATEKEY -> getString(R.string.please_scan_private_key_qr_code)
        }
        // Autofocus runs every 2000 ms. Registering this activity as listener is what routes
        // camera reads into a().
        qrdecoderview.setAutofocusInterval(2000L)
        qrdecoderview.setOnQRCodeReadListener(this)
        qrdecoderview.i()
        image_light.setOnClickListener {
            toggleTorch()
        }
        qrdecoderview.j()

    }

    override fun setUpStatusBar() {
        StatusBarUtil.setColor(this, Color.TRANSPARENT, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The line slides from its current position to 300 dp down over 2000 ms, then jumps back and
     * repeats without end.
     */
    private fun startScanLine() {
        if (scanLineAnimator == null) {
            val height = ScreenUtil.dp2px(300f)
            scanLineAnimator = ObjectAnimator.ofFloat(
                iv_scan_line, "translationY", height
            ).apply {
                duration = 2000
                repeatCount = ObjectAnimator.INFINITE
            }
        }
        scanLineAnimator?.start()
    }

    private fun pauseScanLine() {
        scanLineAnimator?.pause()
    }

    /**
     * Icon and torch are switched from the same flag, so the icon always shows the torch state.
     */
    private fun toggleTorch() {
        torchOn = !torchOn
        image_light.setImageResource(
            if (torchOn) R.drawable.icon_flash_on else R.drawable.icon_flash_off
        )
        qrdecoderview.setTorchEnabled(torchOn)
    }


    companion object {
    }

    /**
     * Answers the password dialog. Import opens wallet creation, while verify compares the scanned
     * mnemonic with the one passed in the launch extras. An unchecked result shows the QR error
     * toast.
     */
    private class MnemonicConfirmListener(
        private val business: ScanBusiness,
        private val bundle: Bundle,
        private val activity: ScanV2Activity
    ) :
        InputMnemonicPwdDialog.OnPasswordConfirmListener {
        override fun onPasswordConfirmed(
            checked: Boolean,
            mnemonic: String,
            pwd: String
        ) {
            if (checked) {
                if (business != ScanBusiness.VERIFY_QR_MNEMONIC) {
                    if (business == ScanBusiness.IMPORT_QR_MNEMONIC) {
                        // The launch extras must contain "pwd"; the non-null assertion throws
                        // otherwise. This screen stays open after wallet creation starts.
                        val word: String = bundle.getString("pwd")!!
                        CreateWalletActivity.start(activity, word, mnemonic, true)
                    }
                } else {
                    val bundleMnemonic: String = bundle.getString("mnemonic")!!
                    val storedKeyId: String = bundle.getString("storedKeyId")!!
                    // Defaults to -1, so a missing value never opens the main wallet screen.
                    val from = bundle.getInt("from", -1)
                    // On a match the backup is marked done, BackUpSuccessEvent is posted, and the
                    // scanner closes. A mismatch only shows a toast and leaves the dialog flow
                    // open for another try.
                    if (mnemonic == bundleMnemonic) {
                        ToastUtil.show(activity.getString(R.string.verify_successful))
                        WalletManager.updateBackupState(storedKeyId, true)
                        EventBus.getDefault().post(BackUpSuccessEvent())
                        if (from == 0) {
                            MainActivityNew.start(activity, "wallet")
                        }
                        activity.finish()
                    } else {
                        ToastUtil.show(activity.getString(R.string.mnemonic_error))
                    }
                }
            } else {
                ToastUtil.show(activity.getString(R.string.str_error_qr_code))
            }
        }
    }
}
