/*
 * A QR scanning screen whose mode (address, memo or tag, QR mnemonic, WalletConnect link or
 * private key) comes from a serializable "business" extra read in requestDatas, which also sets
 * the matching tip text above the scan box. Camera frames, and photos picked through
 * onActivityResult, are decoded by zxingview, which calls back into onScanQRCodeSuccess. Each mode
 * either checks the text and returns it to the caller under the "scanData" key and finishes, or
 * shows a toast and calls startSpot to resume scanning. QR mnemonics go through a password dialog
 * before a backup is verified or an import begins. lastScanTime, lightOn and business are shared
 * state read by the callbacks, and an EventBus background-time event closes the screen.
 */
package com.dallavan.wallet.scan

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.RelativeLayout

import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.base.update.UpdateUtil
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.common.XrpTagUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.common.wallet.AddressUtil
import com.dallavan.wallet.common.wallet.StoredKeyUtil
import com.dallavan.wallet.main.create.mnemonic.event.MnemonicCreatedEvent
import com.dallavan.wallet.main.main.MainActivityNew
import com.dallavan.wallet.main.wallet.walletmanage.CreateWalletActivity
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.walletconnect.models.session.WCSession
import com.dallavan.wallet.zxing.InputMnemonicPwdDialog

import kotlinx.android.synthetic.main.activity_scan.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import wallet.core.jni.CosmosAddress
import com.walletconnect.ScanBusiness

/**
 * Implements QRCodeView.Delegate so the scanner view can report decoded text, ambient brightness
 * changes and camera open errors back to this activity.
 */
class ScanActivity : BaseActionbarActivity(), QRCodeView.Delegate {
    /**
     * Chain code from the "coin" extra; it selects the address prefix handling and the validator,
     * and the value "XRP" switches the remark wording and checks to Tag.
     */
    private var coin: String? = null
    /**
     * Expected mnemonic, compared with the decrypted one in VERIFY_QR_MNEMONIC mode.
     */
    private var mnemonic: String? = null
    /**
     * Password from the extras, passed on to CreateWalletActivity when importing.
     */
    private var pwd: String? = null
    private var storedKeyId: String? = null
    /**
     * Value of the "from" extra, or -1 when it is absent; only 0 opens the main screen after a
     * successful verification.
     */
    private var source: Int = 0
    /**
     * Torch state, flipped only after the open or close call returns without an exception, so the
     * icon stays in step with the light.
     */
    private var lightOn = false
    /**
     * Time of the last accepted scan in milliseconds; 0 means nothing has been accepted yet.
     */
    private var lastScanTime: Long = 0L

    /**
     * ADDRESS is only the initial value; requestDatas replaces it with the intent extra.
     */
    private var business: ScanBusiness = ScanBusiness.ADDRESS

    companion object {
        private const val TAG = "ScanActivity"
        /**
         * Request code used to start the photo picker and matched again in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE_PHOTO = 18999
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan
    }

    /**
     * Copies the launch extras into fields, wires the scanner to this delegate, lays out the torch
     * button and picks the tip text for the current mode.
     */
    override fun requestDatas() {
        super.requestDatas()
        val intent = intent
        coin = intent.getStringExtra("coin")
        business = intent.getSerializableExtra("business") as ScanBusiness
        source = intent.getIntExtra("from", -1)
        storedKeyId = intent.getStringExtra("storedKeyId")
        mnemonic = intent.getStringExtra("mnemonic")
        pwd = intent.getStringExtra("pwd")
        zxingview.setDelegate(this)
        // Limits decoding to QR codes, so other barcode formats are not reported.
        zxingview.setType(BarcodeType.ONLY_QR_CODE, null)

        // place the torch button below the scan box
        val margin = zxingview.scanBoxView.framingRect.bottom + ScreenUtil.dp2px(30f)

        (rl_light_container.layoutParams as RelativeLayout.LayoutParams).apply {
            // The margin is the bottom of the scan box frame plus 30dp; reassigning layoutParams
            // is what makes the view apply the change.
            topMargin = margin
            rl_light_container.layoutParams = this
        }

        // Used as an expression, this when must cover every ScanBusiness value, so adding a new
        // mode requires a tip here.
        val tip = when (business) {
            ScanBusiness.ADDRESS -> getString(R.string.scan_address_tip)

            ScanBusiness.REMARK -> {
                // For example, coin "XRP" gives "Tag" in the tip, and any other coin gives "Memo".
                val chain = if ("XRP" == coin) "Tag" else "Memo"
                getString(R.string.scan_memo_tip, chain)
            }
            ScanBusiness.VERIFY_QR_MNEMONIC, ScanBusiness.IMPORT_QR_MNEMONIC -> getString(R.string.qr_mnemonic_tip)

            ScanBusiness.WALLETCONNECT -> getString(R.string.walletconnect_qr_tip)

            ScanBusiness.PRIVATEKEY -> getString(R.string.private_qr_tip)

        }
        zxingview.scanBoxView.tipText = tip
    }

    override fun setUpStatusBar() {
        StatusBarUtil.setColor(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun registerListener() {
        super.registerListener()
        // Registration lets onBgMoreThanLimitTime receive events on the main thread.
        EventBus
            .getDefault()
            .register(this@ScanActivity)
        image_finish.setOnClickListener { finish() }
        tx_photo.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {

                // Ignores rapid repeat taps so the picker is not opened twice.
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                // Below API 19 a generic image chooser is used; on newer versions the external
                // image gallery is picked from directly.
                val pickIntent: Intent =
                    if (Build.VERSION.SDK_INT < 19) Intent()
                        .apply {
                            type = "image/*"
                            action = Intent.ACTION_GET_CONTENT
                        }
                    else Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(pickIntent, REQUEST_CODE_CHOOSE_PHOTO)
            }
        })
        rl_light_container.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                try {
                    if (lightOn) {
                        zxingview.closeFlashlight()
                        image_light.setImageResource(R.drawable.qr_torch_s)
                    } else {
                        zxingview.openFlashlight()
                        image_light.setImageResource(R.drawable.qr_torch)
                    }
                    lightOn = !lightOn
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.show(e.message)
                }
            }
        })


    }


    /**
     * Adds a low-light warning line to the tip once when the scene is dark and removes it when it
     * is bright again. For example, a tip "Scan" becomes "Scan\n<warning>", and indexOf finds the
     * newline so substring restores "Scan".
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val currTipText = zxingview.scanBoxView.tipText
        val mnemonic = "\n" + getString(R.string.dark_env_attention)
        if (isDark) {
            if (!currTipText.contains(mnemonic)) {
                zxingview.scanBoxView.tipText = currTipText + mnemonic
            }
        } else {
            if (currTipText.contains(mnemonic)) {
                val index = currTipText.indexOf(mnemonic)
                zxingview.scanBoxView.tipText = currTipText.substring(0, index)
            }
        }
    }

    /**
     * Synchronized so the lastScanTime check and update cannot interleave between calls.
     */
    @Synchronized
    override fun onScanQRCodeSuccess(result: String?) {

        LogUtil.d(TAG, "QR code success result received")
        val text = result
        // The scanner stops after a result, so every rejected path must call startSpot or scanning
        // stays paused.
        if (text == null || TextUtils.isEmpty(text)) {
            ToastUtil.show(getString(R.string.invalid_qr))
            zxingview.startSpot()
        } else {
            val currTime = System.currentTimeMillis()
            // Debounce: a result at 5000 sets lastScanTime; one at 5600 is 600ms later and is
            // dropped, while one at 6100 is 1100ms later and is accepted. The first scan always
            // passes because lastScanTime is 0.
            if (lastScanTime > 0L && currTime - lastScanTime < 1000L) {
                LogUtil.d(TAG, "currentTime = $currTime", "delt = "+(currTime - lastScanTime))
                zxingview.startSpot()
                return
            }
            LogUtil.d(TAG, "success delt = " + (currTime - lastScanTime))
            lastScanTime = currTime
            // Vibrates only for results that pass the debounce, before any mode check.
            vibrate2()
            when(business) {
                ScanBusiness.ADDRESS ->{
                    // The address is stripped of its chain prefix first, and only the stripped
                    // form is checked and returned.
                    val address = removeAddressPrefix(text)
                    if (isValidAddress(address)) {
                        val intent = Intent().apply {
                            val bundle = Bundle().apply { putString("scanData", address) }
                            putExtras(bundle)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        zxingview.startSpot()
                        ToastUtil.show(getString(R.string.not_valid_address))
                    }
                }

                // Both mnemonic modes share the cipher handling; the mode is used again inside the
                // password callback.
                ScanBusiness.VERIFY_QR_MNEMONIC, ScanBusiness.IMPORT_QR_MNEMONIC ->{
                    LogUtil.d(TAG, "cipher received")
                    handleMnemonicCipher(text)
                }

                ScanBusiness.REMARK ->{
                    LogUtil.d(TAG, "REMARK = $text")
                    // Only XRP tags are checked; for every other coin any non-empty text is
                    // returned as the memo.
                    if ("XRP" == coin &&
                        !XrpTagUtil.isValidTag(text)
                    ) {
                        zxingview.startSpot()
                        ToastUtil.show(getString(R.string.memo_invalid))
                    } else {
                        val i =
                            Intent().apply {
                                val bundle = Bundle().apply { putString("scanData", text) }
                                putExtras(bundle)
                            }
                        setResult(Activity.RESULT_OK, i)
                        finish()
                    }
                }
                ScanBusiness.WALLETCONNECT ->{
                    if (WCSession.validate(text)) {
                        val intent = Intent().apply {
                            val bundle = Bundle().apply { putString("scanData", text) }
                            putExtras(bundle)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        zxingview.startSpot()
                        ToastUtil.show(getString(R.string.not_valid_walletconnect_qr))
                    }
                }
                // The private key text is returned as scanned, with no format check in this
                // activity.
                ScanBusiness.PRIVATEKEY ->{
                    val intent = Intent().apply {
                        val bundle = Bundle().apply { putString("scanData", text) }
                        putExtras(bundle)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        }
    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错")
    }

    /**
     * Closes the scanner when the app has stayed in the background past the limit reported by this
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(event: BgMoreThanLimitTimeEvent) {
        finish()
    }

    /**
     * Returns uri.path for file or schemeless URIs. For content URIs it reads the MediaStore DATA
     * column of the first row. Other schemes, an empty cursor, a missing column or a query
     * exception give null, and the cursor is closed in every case.
     */
    private fun getPathFromUri(uri: Uri?): String? {
        uri ?: return null

        var path: String? = null
        val scheme = uri.scheme
        if (TextUtils.isEmpty(scheme) || TextUtils.equals("file", scheme)) {
            path = uri.path
        } else if (TextUtils.equals("content", scheme)) {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            var cursor: Cursor? = null
            try {
                cursor = contentResolver.query(uri, proj, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(proj[0])
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
            } finally {
                cursor?.close()
            }
        }
        return path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e(TAG, "onActivityResult")
        if (data != null) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE_PHOTO -> {
                    // Runs whenever the picker returns with data, even if the result is not OK.
                    UpdateUtil.resetBgTime()
                    if (resultCode == RESULT_OK) {
                        val uri = data.data ?: return
                        val path = getPathFromUri(uri)
                        LogUtil.d(TAG, path)

                        // Decodes from a bitmap loaded from the URI when one is produced, and
                        // otherwise falls back to the file path, which may be null.
                        val bitmap = AppContext.getContext().let { BitmapUtil.getBitmapFromUri(it, uri) }
                        if(bitmap !=null){
                            zxingview.decodeQRCode(bitmap)
                        }else{
                            zxingview.decodeQRCode(path)
                        }

                    }
                }
                else -> {}
            }

        }
        // Runs for every result, including null data, so scanning resumes after any child activity
        // returns.
        zxingview.startSpotAndShowRect()
    }

    private fun removeAddressPrefix(address: String): String {
        return AddressUtil.removePrefix(coin, address)
    }

    private fun isValidAddress(address:String):Boolean{
        if(TextUtils.isEmpty(address)){
            return false
        }
        // CoinEx chain addresses are checked as Cosmos-style addresses with the "coinex" prefix;
        // all other coins go through AddressUtil.
        if (CoinUtil.isCoinExChain(coin)) {
            return CosmosAddress.isValid(address,"coinex")
        }
        return AddressUtil.isValidAddress(coin, address)
    }

    /**
     * A single 200ms vibration as scan feedback.
     */
    private fun vibrate2() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }


    /**
     * Checks a scanned mnemonic cipher, asks for its password in a dialog showing the stored
     * password hint, and then acts on the decrypted mnemonic according to the mode.
     */
    private fun handleMnemonicCipher(cipher: String) {
        if (TextUtils.isEmpty(cipher)) {
            zxingview.startSpot()
            ToastUtil.show(getString(R.string.invalid_qr))
            return
        } else if (StoredKeyUtil.isValidQRMnemonic(cipher)) {
            val pwdRemind = StoredKeyUtil.getPwdRemind(cipher)
            val dialog = InputMnemonicPwdDialog.newInstance(pwdRemind, cipher)
            dialog.setCallback(object : InputMnemonicPwdDialog.MnemonicPwdCallback {
                override fun onResult(isSuccess: Boolean, tMne: String, tPwd: String) {
                    if (isSuccess) {
                        when (business) {
                            ScanBusiness.VERIFY_QR_MNEMONIC -> {
                                // Decrypting is not enough to verify: the mnemonic must match the
                                // one this screen was given.
                                if (tMne != mnemonic) {
                                    zxingview.startSpot()
                                    ToastUtil.show(getString(R.string.wallet_not_verify))
                                } else {
                                    ToastUtil.show(getString(R.string.backup_wallet_success))
                                    // Marks the key as backed up and posts MnemonicCreatedEvent
                                    // before leaving, so subscribers see the new state.
                                    StoredKeyUtil.updateBackupState(storedKeyId, true)
                                    EventBus
                                        .getDefault()
                                        .post(MnemonicCreatedEvent())
                                    if (source == 0) {
                                        MainActivityNew.start(this@ScanActivity, "wallet")
                                    }
                                    finish()
                                }
                            }
                            ScanBusiness.IMPORT_QR_MNEMONIC ->{
                                // Import opens wallet creation with the decrypted mnemonic but
                                // does not finish this screen.
                                CreateWalletActivity.start(this@ScanActivity, pwd, tMne, true)
                            }else->{}
                        }


                    } else {
                        // A failed decryption resumes scanning so another code can be tried.
                        zxingview.startSpot()
                        ToastUtil.show(getString(R.string.invalid_qr))
                    }
                }
            })
            dialog.setOnCancelListener(object : OnDialogCancelListener {
                override fun onCancel() {
                    // Cancelling the dialog also resumes scanning, since the scanner is still
                    // paused from the last result.
                    zxingview.startSpot()
                }
            })
            dialog.show(supportFragmentManager)


        } else {
            zxingview.startSpot()
            ToastUtil.show(getString(R.string.invalid_qr))
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera is started on every onStart and stopped in onStop, so returning from the
        // picker or another screen restarts preview and spotting.
        zxingview.startCamera()
        zxingview.startSpotAndShowRect()
    }

    override fun onStop() {
        zxingview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Frees the scanner's resources before the activity is torn down.
        zxingview.onDestroy()
        super.onDestroy()
    }

}
