/*
 * Shows and saves a QR-code backup of a wallet's mnemonic, encrypted with a separate QR password.
 * The stored key named by storedKeyId is decrypted with the wallet pin.
 * StoredKeyUtils.encryptQRMnemonicV2 then re-encrypts it with the QR password and reminder, and
 * the result is drawn as a QR bitmap on screen by loadQrCode. The complete button renders the same
 * data into an off-screen layout that writeBitmapToFile saves as a JPEG. After a successful save,
 * a dialog offers to scan the code, which opens ScanV2Activity with the plain mnemonic for
 * verification. The MMKV flag "preQrBackNoSuccess" is set true when the wallet is ready and
 * cleared only after a save succeeds.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding

import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.StorageUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtils
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.CreateOrImportSuccessEvent
import com.walletconnect.ServiceLocator
import com.walletconnect.ScanBusiness
import io.reactivex.Observable
import com.dallavan.wallet.util.BitmapUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.dallavan.wallet.util.ClickUtil.lastClickTime
import com.dallavan.wallet.util.ClickUtil.lastClickViewId
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets

import org.greenrobot.eventbus.ThreadMode

/**
 * Every method that touches the key reloads it from disk through storedKeyId and pin, so both must
 * be filled by handleIntent before any QR work runs.
 */
class MnemonicEncryBackup3Activity : CreateWalletBaseActivity<ViewBinding>() {
    /**
     * Identifier of the stored key file; handleIntent rejects the launch when it is empty.
     */
    private var storedKeyId = ""
    /**
     * Wallet password from the "pwd" extra, passed as UTF-8 bytes to decryptMnemonic each time the
     * mnemonic is needed.
     */
    private var pin = ""
    /**
     * Decrypts the mnemonic again and hands it, with the key id and flags, to ScanV2Activity so
     * the scanned QR can be verified against it; any exception is only logged.
     */
    private fun launchScanActivity() {
        try {
            val key = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
            var mnemonic: String? = null
            if (key != null) {
                mnemonic = key.decryptMnemonic(pin.toByteArray(StandardCharsets.UTF_8))
            }
            // A missing key or empty mnemonic ends here silently, without opening the scanner or
            // showing a message.
            if (TextUtils.isEmpty(mnemonic)) {
                return
            }
            val bundle = Bundle()
            bundle.putSerializable("business", ScanBusiness.VERIFY_QR_MNEMONIC)
            bundle.putString("storedKeyId", storedKeyId)
            bundle.putString("mnemonic", mnemonic)
            bundle.putInt("from", fromPage)
            bundle.putBoolean("isFirstCreate", firstCreate)
            val intent = Intent(this@MnemonicEncryBackup3Activity, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(TAG, "launchScanActivity:" + e.message)
        }
    }

    /**
     * QR encryption password; handleIntent requires it to be non-empty.
     */
    private var qrPassword = ""
    /**
     * Reminder stored alongside the QR encryption; it may be empty, since handleIntent does not
     * check it.
     */
    private var qrPasswordRemind = ""
    /**
     * Starts at 1, but initializeView always overwrites it with -1 before it is forwarded as the
     * "from" extra.
     */
    private var fromPage = 1
    private var firstCreate = true

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_wallet_encry4
    }

    override fun getTitleId(): Int {
        return R.string.encryption_information_backup
    }

    /**
     * Returns false when the key id, "pwd" or "pwdQR" is missing or empty. The fields are assigned
     * before the final check, so they hold the extras even when false is returned.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        if (TextUtil.isEmpty(storedKeyId)) {
            return false
        }
        pin = intent?.getStringExtra("pwd") ?: ""
        this.qrPassword = intent?.getStringExtra("pwdQR") ?: ""
        this.qrPasswordRemind = intent?.getStringExtra("pwdQRRemind") ?: ""
        return !TextUtil.isEmpty(pin) && !TextUtil.isEmpty(this.qrPassword)
    }

    override fun initializeView() {
        super.initializeView()
        // True when StoredKeyUtil reports no multi stored key yet; forwarded to the scanner as
        // "isFirstCreate".
        firstCreate = !StoredKeyUtil.isMultiStoredKeyExist()
        // Shows the third step indicator row and hides the fourth, then colours two of its
        // segments.
        findViewById<View>(R.id.ll_indicator3)?.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_indicator4)?.visibility = View.GONE
        findViewById<ImageView>(R.id.indicator3_2).setBackgroundColor(getColor(2131099779))
        findViewById<ImageView>(R.id.indicator3_3).setBackgroundColor(getColor(2131099779))
        fromPage = -1
    }


    /**
     * The three subscribers below each close this screen, whichever event arrives first, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent){
        finish()
    }


    override fun registerListener() {
        super.registerListener()
        // Registration is required for the three @Subscribe handlers above to receive events.
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.tx_complete).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 同一控件 500ms 内的重复点击不响应
            val clickable = !(lastClickTime != 0L && currentTimeMillis - lastClickTime < 500L && lastClickViewId == it.id)
            // The timestamp is updated even for an ignored tap, so a steady stream of fast taps
            // stays ignored.
            lastClickTime = currentTimeMillis
            lastClickViewId = it.id
            if (clickable) {
                // Write permission is asked here and again before the file is written in
                // saveQrImage.
                requestWritePermission { saveQrImage() }
            }
        }
    }

    /**
     * Persists the ready wallet's identifiers and marks the QR backup as not done, then shows the
     * progress state while the QR code is built.
     */
    override fun onWalletReady(storedKeyId: String, lastWid: String?, lastStoredKeyId: String?) {
        dismissProgressDialog()
        //设置助记词为未备份
        MMKVUtil.saveBool("preQrBackNoSuccess", true)
        MMKVUtil.saveString("storedKeyId", storedKeyId)
        MMKVUtil.saveString("lastWid", lastWid)
        MMKVUtil.saveString("lastStoredKeyId", lastStoredKeyId)
        showProgress()
        loadQrCode()
    }

    fun disableCompleteButton() {
        findViewById<TextView>(R.id.tx_complete).isEnabled = false
    }

    /**
     * On Android Q and above the action runs at once, because writeBitmapToFile writes to the
     * app's private directory there. Below Q it runs only if WRITE_EXTERNAL_STORAGE is granted; a
     * denial does nothing.
     */
    private fun requestWritePermission(action: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action()
        } else {
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : SimpleObserver<Boolean>(this) {
                    override fun onSuccess(aBoolean: Boolean) {
                        if (aBoolean) action()
                    }
                })
        }
    }

    /**
     * Inflates a detached layout holding the wallet name and a 200 dp QR code, and renders it to a
     * bitmap. On success the bitmap is written on a new thread; an error or a null bitmap shows
     * the failure toast.
     */
    private fun saveQrImage() {
        showProgressDialog(false)
        Observable.create<Bitmap?> { emitter ->
            val view = LayoutInflater.from(this)
                .inflate(R.layout.view_save_encrypt_qr, null, false)

            val tvWalletName = view.findViewById<TextView>(R.id.tx_wallet_name)
            val key = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
            tvWalletName.text = key?.name()
            val imageQR = view.findViewById<ImageView>(R.id.image_qr)

            // An empty encryption result takes the error path, so no image is drawn or saved.
            val encrypt = getEncryptedMnemonic()
            if (TextUtils.isEmpty(encrypt)) {
                emitter.onError(Throwable("Create encrypt mnemonic failed"))
                return@create
            }
            imageQR.setImageBitmap(
                QRCodeUtil.createQRImage(
                    encrypt, ScreenUtil.dp2px(200F), ScreenUtil.dp2px(
                        200F
                    )
                )
            )
            // The off-screen layout is measured and drawn at 360 by 640 before being emitted.
            val newBitmap = BitmapUtil.loadBitmapFromView(view, 360F, 640F)
            emitter.onNext(newBitmap)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Bitmap?>(this) {
                override fun onSuccess(bitmap: Bitmap?) {
                    dismissProgressDialog()
                    if (bitmap == null) {
                        ToastUtil.show(getString(R.string.failed_to_generate))
                        return
                    }
                    requestWritePermission {
                        // Compression and file I/O run on a plain background thread;
                        // writeBitmapToFile posts its own UI updates with runOnUiThread.
                        Thread {
                            this@MnemonicEncryBackup3Activity.writeBitmapToFile(
                                bitmap,
                                "${System.currentTimeMillis()}.jpg"
                            )
                        }.start()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                    LogUtil.e(TAG, e.message)
                    ToastUtil.show(getString(R.string.failed_to_generate))
                }
            })
    }

    /**
     * Reloads the key and decrypts the mnemonic with pin. When the key cannot be loaded, mnemonic
     * stays null and is still passed to encryptQRMnemonicV2 with the QR password and reminder.
     */
    fun getEncryptedMnemonic(): String? {
        val key = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
        var mnemonic: String? = null
        if (key != null) {
            mnemonic = key.decryptMnemonic(pin.toByteArray(StandardCharsets.UTF_8))
        }
        val en =
            StoredKeyUtils.encryptQRMnemonicV2(mnemonic, qrPassword, qrPasswordRemind)
        return en
    }

    /**
     * Builds the on-screen QR code from the same encrypted text the saved image uses. A null
     * bitmap is turned into an error that showError displays.
     */
    fun loadQrCode() {
        Observable.create<Bitmap> { emitter ->
            val encrypt = getEncryptedMnemonic()
            val bitmap =
                QRCodeUtil.createQRImage(
                    encrypt, ScreenUtil.dp2px(200F), ScreenUtil.dp2px(200F)
                )
            if (bitmap == null) {
                emitter.onError(Throwable("QRBitmap create failed"))
                return@create
            }
            emitter.onNext(bitmap)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Bitmap>(this) {
                override fun onSuccess(bitmap: Bitmap) {
                    showContent()
                    // The key is loaded once more only to show its name above the QR code.
                    val key =
                        StoredKeyUtil.loadStoredKey(
                            StoredKeyUtil.createStorePath(
                                storedKeyId
                            )
                        )
                    findViewById<TextView>(R.id.tx_wallet_name).text = key?.name()
                    findViewById<ImageView>(R.id.image_qr).setImageBitmap(bitmap)
                    findViewById<ImageView>(R.id.iv_qr_bg)?.visibility = View.VISIBLE
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    showError(e.message)
                    LogUtil.e(TAG, e.message)
                }
            })
    }


    /**
     * Each data request rebuilds the QR code through refreshQrCode.
     */
    override fun requestData() {
        super.requestData()
        refreshQrCode()
    }

    /**
     * Declared open as a hook around loadQrCode.
     */
    open fun refreshQrCode() {
        loadQrCode()
    }

    /**
     * Writes a JPEG at quality 100. Below Q it goes straight to the public Downloads directory. On
     * Q and above it goes to filesDir and is then copied to Downloads by StorageUtil. It returns
     * true only when every step succeeds, and is called off the UI thread.
     */
    fun writeBitmapToFile(bitmap: Bitmap, fileName: String): Boolean {
        val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q 及以上版本，保存到应用私有目录
            File(filesDir, fileName)
        } else {
            // Android Q 以下版本，保存到外部存储
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        }
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            // The stream is closed here and again in finally; exceptions from the second close are
            // swallowed.
            out.close()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 将文件复制到公共下载目录
                StorageUtil.copyPrivateImageToDownload(
                    this, file.absolutePath,
                    fileName
                )
            }



            // Cleared only after the write, and any copy to Downloads, complete without throwing,
            // so a failed save leaves the backup marked as not done.
            MMKVUtil.saveBool("preQrBackNoSuccess", false)
            runOnUiThread {
                notifySavedAndShowDialog(file)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                ToastUtil.show(getString(R.string.failed_to_generate))
            }
            return false
        } finally {
            try {
                out?.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Sends a media-scanner broadcast with the file's Uri, then shows ForwardScanDialog, whose
     * confirm button starts scanQRCode.
     */
    private fun notifySavedAndShowDialog(file: File) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(file)
        intent.data = contentUri
        this@MnemonicEncryBackup3Activity.sendBroadcast(intent)

        val dialog = ForwardScanDialog()
        dialog.setConfirmClickListener(object : ForwardScanDialog.OnConfirmClickListener {
            @SuppressLint("CheckResult")
            override fun onConfirmClick(v: View) {
                scanQRCode()
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Asks for CAMERA permission, bound until the activity is destroyed. A grant opens the scanner
     * through launchScanActivity; a denial shows the explanation dialog.
     */
    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent<Boolean>(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { granted: Boolean? ->
                if (granted!!) {
                    launchScanActivity()
                } else {
                    showConfirmDialog()
                }
            }
    }

    /**
     * Tells the user the camera permission is needed; the OK button only dismisses the dialog and
     * does not ask again.
     */
    private fun showConfirmDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.need_Camera_permissions))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button?.let {
            button.isAllCaps = false
            button.setTextColor(getColor(2131099682))
        }
    }

    companion object Launcher {
        private const val TAG = "CreateWalletEncry4Activity"

        /**
         * Puts the four extras under the keys handleIntent reads. pwd, storedKeyId and pwdQR must
         * be non-empty or handleIntent returns false; pwdQRRemind may be empty.
         */
        fun start(
            context: Context,
            pwd: String,
            storedKeyId: String,
            pwdQR: String,
            pwdQRRemind: String
        ) {
            val intent = Intent(context, MnemonicEncryBackup3Activity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("pwdQR", pwdQR)
            intent.putExtra("pwdQRRemind", pwdQRRemind)
            context.startActivity(intent)
        }
    }
}
