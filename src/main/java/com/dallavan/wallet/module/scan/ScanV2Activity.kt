/*
 * Runs a QR scanner, fed by the camera or by an image picked from the gallery, and handles the
 * decoded text according to the ScanBusiness in the launching intent's "business" extra. Camera
 * reads and gallery decodes both go through onQRCodeRead. Depending on the business, that method
 * returns the text to the caller under "scanData", has verifyAddress check it on the server,
 * passes it to handleWalletConnectResult, or starts a mnemonic password dialog that leads into the
 * inherited goCreateWallet flow and then onWalletCreated. The camera and the scan-line animation
 * start in onResume and stop or pause in onPause, and two EventBus events close the screen.
 */
package com.dallavan.wallet.module.scan

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import com.qrcodeview.QRCodeReaderView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.databinding.ActivityScanV2Binding
import com.dallavan.wallet.model.response.transfer.AddressValue
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.create.mnemonic.CreateWalletBaseActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.wallet.walletmanage.CreateSuccessActivity
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MnemonicUtil
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtils
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.BitmapDecoder
import com.walletconnect.ChainHelper
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.EncryptedMnemonicSuccessEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.QrDecoder
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletApi2
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.ThreadMode
import com.walletconnect.ScanBusiness

class ScanV2Activity : CreateWalletBaseActivity<ActivityScanV2Binding>(),
    QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Built lazily by startScanLineAnimation and reused on every later resume instead of being
     * recreated.
     */
    private var scanLineAnimator: ObjectAnimator? = null
    /**
     * Starts false and is flipped only by toggleTorch, which keeps the icon and the camera torch
     * in step with it.
     */
    private var torchOn: Boolean = false
    /**
     * Defaults to true until handleIntent overwrites it; it is forwarded to CreateSuccessActivity
     * both here and in the VERIFY_QR_MNEMONIC case with from == 1.
     */
    private var firstCreate = true

    /**
     * Passes the fields that handleMnemonicQr fills (importMode, walletName, password,
     * importSource) together with firstCreate on to the success screen.
     */
    override fun onWalletCreated() {
        CreateSuccessActivity.LAUNCHER.start(
            this, importMode, firstCreate, walletName, password, importSource
        )
    }

    /**
     * Called by the reader view for camera scans and directly by the gallery path with null
     * points. A null text becomes an empty string. Branches that return handle the text
     * themselves; the others fall through to the shared "scanData" result at the end.
     */
    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        var result = text.orEmpty()
        AppLogger.log(this, TAG, "onQRCodeRead")
        // Only camera scans supply points, so the overlay stays empty for gallery images.
        if (CheckDataUtil.hasData(points)) {
            binding.pointsOverlayView.setPoints(points)
        }
        // With no extras the screen logs an error and finishes without setResult, so the caller
        // gets Android's default RESULT_CANCELED.
        val bundle =
            intent.extras ?: return AppLogger.logError(this, "bundle can not be null!").also { finish() }
        // The intent must carry a "business" extra, because a null value makes this cast to a
        // non-null type throw.
        when (val business = intent.getSerializableExtra("business") as ScanBusiness) {
            ScanBusiness.ADDRESS, ScanBusiness.ADDRESS_OR_PAYMENT -> {
                val item = (bundle.getSerializable("tokenItem") as TokenItem)
                val coinType = item.type

                // For ADDRESS_OR_PAYMENT, a valid payment URI is checked only through its
                // originAddress and the whole URI is returned unchanged. Any other input, and
                // every ADDRESS scan, is stripped by removePrefixAndArguments, and the stripped
                // text is both validated and returned.
                if (business == ScanBusiness.ADDRESS_OR_PAYMENT
                    && PaymentURI.validate(result)
                ) {
                    val paymentURI: PaymentURI = PaymentURI.parse(result)
                    val address = paymentURI.originAddress
                    if (!isValidAddress(coinType, address)) {
                        // Returns without setResult or finish, so the screen stays open for
                        // another scan.
                        ToastUtil.showInBottom(getString(R.string.address_invalid_error))
                        return
                    }
                } else {
                    result = AddressUtil.removePrefixAndArguments(coinType, result)
                    if (!isValidAddress(coinType, result)) {
                        ToastUtil.showInBottom(getString(R.string.address_invalid_error))
                        return
                    }
                }
            }
            ScanBusiness.REMARK -> {
                val item = (bundle.getSerializable("tokenItem") as TokenItem)
                // For XRP items the remark must pass isPositiveInteger; remarks for other coins
                // are returned exactly as scanned.
                if (CoinUtil.isXRP(item) && !RegexUtil.isPositiveInteger(result)) {
                    ToastUtil.showInBottom(getString(R.string.xrp_memo_1_error))
                    return
                }
            }
            ScanBusiness.HOME_SCAN -> {
                // payment URIs are returned as scanned, without an address check
                if (!PaymentURI.validate(result)) {
                    // Text that is not a payment URI goes to handleWalletConnectResult if it looks
                    // like WalletConnect or the screen was opened with from == 1. Otherwise an
                    // empty string shows an error, and anything else is checked asynchronously by
                    // verifyAddress.
                    if (WCSession.validate(result) ||
                        intent.getIntExtra("from", 0) == 1 ||
                        ChainHelper.isWcV2Uri(result) ||
                        intent.getIntExtra("from", 0) == 1
                    ) {
                        handleWalletConnectResult(result)
                    } else {
                        if (result.isEmpty()) {
                            ToastUtil.show(getString(com.dallavan.wallet.R.string.invalid_qr_code))
                        } else {
                            verifyAddress(result)
                        }
                    }
                    // Each of these paths sets its own result or stays open, so the generic return
                    // below must be skipped.
                    return
                }
            }

            // Mnemonic scans never return text to the caller; the outcome is decided after the
            // password dialog in handleMnemonicQr.
            ScanBusiness.IMPORT_QR_MNEMONIC,
            ScanBusiness.CREATE_QR_MNEMONIC,
            ScanBusiness.VERIFY_QR_MNEMONIC -> {
                handleMnemonicQr(business, result, bundle)
                return
            }
            // Non-empty text is returned as scanned. Empty text shows scan_failed and leaves the
            // scanner open.
            ScanBusiness.IMPORT_QR -> {
                if (result.isNotEmpty()) {
                    returnScanResult(result)
                    return
                } else {
                    ToastUtil.showInBottom(getString(R.string.scan_failed))
                }
                return
            }
            // Returned without any validation, even when the text is empty.
            ScanBusiness.PRIVATEKEY -> {
                returnScanResult(result)
                return
            }
            ScanBusiness.WALLETCONNECT -> {
                handleWalletConnectResult(result)
                return
            }
            else -> {}
        }
        // Reached by ADDRESS, ADDRESS_OR_PAYMENT, REMARK, HOME_SCAN payment URIs, and CUSTOM,
        // which has no branch here and falls to else.
        val resultData = Bundle().also {
            it.putString("scanData", result)
        }
        val data = Intent().also { it.putExtras(resultData) }
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * An empty address short-circuits to false before AddressUtil.checkAddress is consulted.
     */
    fun isValidAddress(coinType: String, address: String): Boolean {
        if (TextUtils.isEmpty(address)) {
            return false
        }
        return AddressUtil.checkAddress(coinType, address)
    }

    /**
     * Asks WalletApi2.checkAddress about the raw scanned text. If code is 0 and isIs_valid is
     * true, the text is returned under "scanData". If code is 0 but the address is not valid,
     * invalid_qr_code is shown. If code is non-zero, the server's message is shown. In both
     * failure cases the screen stays open.
     */
    fun verifyAddress(result: String) {
        ServiceLocator.createService(WalletApi2::class.java).checkAddress(result)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressValue>>(this) {
                override fun onSuccess(t: HttpResult<AddressValue>?) {
                    // A null response ends silently, with no toast and no result.
                    val res = t ?: return
                    val msg = if (res.code == 0) {
                        if (res.data.isIs_valid) {
                            val data = Intent()
                            val bundle = Bundle()
                            bundle.putString("scanData", result)
                            data.putExtras(bundle)
                            setResult(RESULT_OK, data)
                            finish()
                            return
                        }
                        getString(R.string.invalid_qr_code)
                    } else {
                        res.message
                    }
                    ToastUtil.show(msg)
                }

                // Request failures show only the exception message and keep the scanner open.
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Returns the enum ordinal, so reordering the ScanBusiness constants changes the number
     * returned.
     */
    fun getBusinessCode(): Int {
        (intent.getSerializableExtra("business") as ScanBusiness).let {
            return it.ordinal
        }
    }

    /**
     * Rejects empty text and text that fails isValidQRMnemonic, then asks for the backup password,
     * using the reminder stored for this mnemonic as a hint. Inside the listener, "mnemonic" is
     * the value handed back by the dialog, which shadows this parameter, and pwd is not used here.
     */
    fun handleMnemonicQr(business: ScanBusiness, mnemonic: String, bundle: Bundle) {
        if (TextUtils.isEmpty(mnemonic)) {
            ToastUtil.showInBottom(getString(R.string.scan_failed))
            return
        }
        if (!MnemonicUtil.isValidQRMnemonic(mnemonic)) {
            ToastUtil.showInBottom(getString(R.string.scan_failed))
            return
        }
        val tip = StoredKeyUtils.getMnemonicPwdRemind(mnemonic)
        val dialog = InputMnemonicPwdDialog.newInstance(tip, mnemonic)
        dialog.listener2 = object : InputMnemonicPwdDialog.ResultListener {
            override fun onPasswordResult(pass: Boolean, mnemonic: String, pwd: String) {
                if (!pass) {
                    ToastUtil.showInBottom(getString(R.string.scan_failed))
                    return
                }
                when (business) {
                    ScanBusiness.CREATE_QR_MNEMONIC -> {
                        // The "!!" on "mnemonic" and on "pwd" makes these extras mandatory for
                        // CREATE_QR_MNEMONIC. Only an exact match with the passed mnemonic
                        // proceeds. If absent, walletName falls back to a generated default and
                        // importSource falls back to "create".
                        val old = bundle.getString("mnemonic")!!
                        if (mnemonic != old) {
                            ToastUtil.showInBottom(getString(R.string.mnemonic_backup_verify_error))
                        } else {
                            password = bundle.getString("pwd")!!
                            walletName = bundle.getString("walletName")
                                ?: StoredKeyUtil.createDefaultMultiWalletName()
                            importSource = bundle.getString("type") ?: "create"
                            // Qualified with the activity because the callback parameter of the
                            // same name would otherwise be assigned.
                            this@ScanV2Activity.mnemonic = mnemonic
                            // These inherited fields must be set before goCreateWallet, because
                            // onWalletCreated later reads importMode, walletName, password and
                            // importSource from them.
                            importMode = true
                            useAllCoins = true
                            goCreateWallet(isQrBackUp = true)
                        }
                    }
                    // On a match, BackUpSuccessEvent is posted and then "from" selects the next
                    // step. A value of 1 opens the success screen in non-import mode. A value of 0
                    // refreshes home and opens MainActivity. Any other value, including the
                    // default -1, posts EncryptedMnemonicSuccessEvent. All three cases then
                    // finish.
                    ScanBusiness.VERIFY_QR_MNEMONIC -> {
                        val oldMnemonic = bundle.getString("mnemonic") ?: ""
                        val oldMnemonicId = bundle.getString("storedKeyId")
                        val from = bundle.getInt("from", -1)
                        if (mnemonic == oldMnemonic) {
                            EventBus.getDefault().post(BackUpSuccessEvent())
                            when (from) {
                                1 -> {
                                    CreateSuccessActivity.LAUNCHER.start(
                                        this@ScanV2Activity,
                                        false,
                                        firstCreate,
                                        walletName,
                                        password,
                                        importSource
                                    )
                                }

                                0 -> {
                                    // This activity is itself registered for WalletHomeEvent, so
                                    // this post also reaches onCreateOrImportSuccessEvent below,
                                    // which calls finish.
                                    EventBus.getDefault().post(WalletHomeEvent())
                                    ToastUtil.show(getString(R.string.wallet_backup_success))
                                    MainActivity.start(this@ScanV2Activity, "wallet")
                                }

                                else -> {
                                    ToastUtil.show(getString(R.string.set_success))
                                    LogUtil.d(TAG, "密文助记词备份")
                                    EventBus.getDefault().post(EncryptedMnemonicSuccessEvent())
                                }
                            }
                            finish()
                        } else {
                            ToastUtil.showInBottom(getString(R.string.mnemonic_backup_verify_error))
                        }
                    }
                    // Unlike CREATE, import does not compare mnemonics. It requires the "pwd" and
                    // "coin" extras, with "coin" used as the derivationPath, and calls
                    // goCreateWallet without the QR-backup flag.
                    ScanBusiness.IMPORT_QR_MNEMONIC -> {
                        password = bundle.getString("pwd")!!
                        walletName = bundle.getString("walletName")
                            ?: StoredKeyUtil.createDefaultMultiWalletName()
                        importSource = bundle.getString("type") ?: "create"
                        derivationPath = bundle.getString("coin")!!
                        this@ScanV2Activity.mnemonic = mnemonic
                        importMode = true
                        useAllCoins = true
                        goCreateWallet()
                    }
                    else -> {}
                }
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Puts "scanData" straight onto the intent rather than into a separate Bundle; callers still
     * read it under the same extras key.
     */
    fun returnScanResult(result: String) {
        setResult(RESULT_OK, Intent().also {
            it.putExtra("scanData", result)
        })
        finish()
    }

    /**
     * With from == 1, any non-empty text is accepted. Otherwise the text must pass
     * WCSession.validate or give a parseChainId result of 2. For example, a non-empty arbitrary
     * string with from == 1 is returned as is, while the same string without that flag fails both
     * checks and shows invalid_qr_code.
     */
    fun handleWalletConnectResult(result: String) {
        if (intent.getIntExtra("from", 0) == 1) {
            if (result.isEmpty()) {
                ToastUtil.show(getString(com.dallavan.wallet.R.string.invalid_qr_code))
                return
            }
        } else {
            val uri = result
            if (!WCSession.validate(uri) && ChainHelper.parseChainId(result) != 2) {
                ToastUtil.show(getString(com.dallavan.wallet.R.string.invalid_qr_code))
                return
            }
        }

        setResult(RESULT_OK, Intent().also {
            it.putExtras(
                Bundle().also { bd ->
                    bd.putString("scanData", result)
                })
        })
        finish()
    }

    /**
     * The first call builds an animator that moves imageBack's translationY to 300 dp, converted
     * to pixels by dp2pxF. Each sweep lasts 2000 ms and the animation repeats indefinitely. Every
     * resume calls start again on the same instance.
     */
    fun startScanLineAnimation() {
        if (scanLineAnimator == null) {
            val viewH = 300
            val end: Float = ScreenUtil.dp2pxF(viewH.toFloat())
            val anim = ObjectAnimator.ofFloat(binding.imageBack, "translationY", end)
            anim.duration = 2000
            anim.repeatCount = ValueAnimator.INFINITE
            scanLineAnimator = anim
        }
        scanLineAnimator?.start()
    }

    /**
     * Only pauses, keeping the instance so the next onResume can start it again.
     */
    fun pauseScanLineAnimation() {
        scanLineAnimator?.pause()
    }

    /**
     * The "gallery" view serves as the torch button, since requestData wires its click here. The
     * state flips first, so the icon and the torch always receive the new value.
     */
    fun toggleTorch() {
        torchOn = !torchOn
        val resId = if (torchOn) {
            R.drawable.ic_nav_home_scan_light_on
        } else {
            R.drawable.ic_nav_home_scan_light_off
        }
        binding.gallery.setImageResource(resId)
        binding.qrdeReaderView.setTorchEnabled(torchOn)
    }

    /**
     * A WalletHomeEvent, including the one this screen posts after a verified backup, closes the
     * scanner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(createOrImportSuccessEvent: WalletHomeEvent) {
        finish()
    }

    /**
     * A missing extra counts as true and a null intent counts as false. The method returns true in
     * every case.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        firstCreate = intent != null && intent.getBooleanExtra("isFirstCreate", true)
        return true
    }

    /**
     * Only a REQUEST_QR_DECODE result with RESULT_OK is decoded. The text it yields goes through
     * onQRCodeRead with null points, so gallery images follow exactly the same business rules as
     * camera scans.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.log(this, TAG, "onActivityResult requestCode = $requestCode | resultCode = $resultCode")
        if (data == null) {
            return
        }
        val requestCode2 = requestCode
        if (requestCode2 == REQUEST_QR_DECODE) {
            dismissProgressDialog()
            if (resultCode == RESULT_OK) {
                val uri = data.data
                if (uri == null) {
                    AppLogger.logError(this, getString(R.string.get_picture_failed))
                }
                val appContext = AppModule.provideContext()
                var bitmap: Bitmap? = BitmapDecoder.decodeUri(appContext, uri)
                // For ADDRESS_OR_PAYMENT with a KDA token, the bitmap is decoded again with
                // decodeKdaUri, replacing the first decode. This path requires a "tokenItem"
                // extra.
                if ((intent.getSerializableExtra("business") as ScanBusiness) == ScanBusiness.ADDRESS_OR_PAYMENT) {
                    val kda =
                        (intent.extras?.getSerializable("tokenItem") as TokenItem).let {
                            CoinUtil.isKDA(it)
                        }
                    if (kda) {
                        bitmap = BitmapDecoder.decodeKdaUri(appContext, uri)
                    }
                }
                QrDecoder.decode(bitmap, object : QrDecoder.Callback {
                    override fun onDecoded(bitmap: Bitmap?, result: String?) {
                        // An empty decode result is reported as scan_failed rather than passed on
                        // as empty text.
                        if (TextUtil.isEmpty(result)) {
                            ToastUtil.showInBottom(getString(R.string.scan_failed))
                        } else {
                            onQRCodeRead(result, null)
                        }
                    }

                    override fun onFailed() {
                        ToastUtil.showInBottom(getString(R.string.scan_failed))
                    }
                })
            }
        }
    }

    /**
     * Closes the scanner after a long time in the background, but only if the isAlive check still
     * passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        if (CheckLifecycleUtil.isAlive(this)) {
            finish()
        }
    }

    /**
     * Releases the camera and pauses the animation here; onResume restarts both.
     */
    override fun onPause() {
        super.onPause()
        binding.qrdeReaderView.stopCamera()
        pauseScanLineAnimation()
    }

    override fun onResume() {
        super.onResume()
        binding.qrdeReaderView.startCamera()
        startScanLineAnimation()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.flashImage.setOnClickListener { finish() }
        binding.textHint.setOnClickListener {
            // isFastClick drops rapid repeat taps, so the picker is not launched twice.
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // If no app can handle ACTION_PICK, the exception is caught and printed, and the
            // scanner keeps running.
            try {
                val innerIntent =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(innerIntent, REQUEST_QR_DECODE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun requestData() {
        super.requestData()

        // Used as an expression without an else, so a new ScanBusiness value needs a title branch
        // here. For REMARK, XRP items get the suffix "Tag" and all other coins get "Memo".
        val title = when (intent.getSerializableExtra("business") as ScanBusiness) {
            ScanBusiness.ADDRESS, ScanBusiness.ADDRESS_OR_PAYMENT, ScanBusiness.CUSTOM -> getString(
                R.string.import_address_account
            )
            ScanBusiness.REMARK -> {
                val item = intent.getSerializableExtra("tokenItem") as TokenItem
                val suffix = if (CoinUtil.isXRP(item)) "Tag" else "Memo"
                getString(
                    R.string.personal_alias_degradation,
                    suffix
                )
            }

            ScanBusiness.IMPORT_QR -> {
                getString(R.string.import_identity_qr_address)
            }

            ScanBusiness.IMPORT_QR_MNEMONIC, ScanBusiness.CREATE_QR_MNEMONIC, ScanBusiness.VERIFY_QR_MNEMONIC -> {
                getString(R.string.qr_backup_mnemonic_scan_hint)
            }

            ScanBusiness.WALLETCONNECT -> {
                if (intent.getIntExtra("from", 0) == 1) {
                    getString(R.string.wallet_connect_userop_qr_scan_hint)
                } else {
                    getString(R.string.wallet_connect_qr_scan_hint)
                }
            }

            ScanBusiness.HOME_SCAN -> {
                getString(R.string.scan_qr_hint)
            }

            ScanBusiness.PRIVATEKEY -> {
                getString(R.string.privatekey_scan_preview)
            }
        }
        binding.title.text = title
        // Sets the autofocus interval to 2000 ms, then wires the scan listener and the torch
        // toggle and starts the back camera.
        binding.qrdeReaderView.setAutofocusInterval(2000L)
        binding.qrdeReaderView.setOnQRCodeReadListener(this)
        binding.qrdeReaderView.setBackCamera()
        binding.gallery.setOnClickListener { toggleTorch() }
        binding.qrdeReaderView.startCamera()
    }

    override fun setUpStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    companion object {
        private const val TAG = "ScanV2Activity"
        /**
         * Request code for the gallery picker, matched in onActivityResult.
         */
        private const val REQUEST_QR_DECODE = 18999
    }
}
