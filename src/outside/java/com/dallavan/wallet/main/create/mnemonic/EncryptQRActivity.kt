/*
 * Shows a wallet's mnemonic as an encrypted QR code, and then lets the user save that QR code as
 * an image and scan it back to check it. requestData reads the intent extras and starts
 * loadQRBitmap. That method decrypts the stored mnemonic with the wallet password, re-encrypts it
 * with pwdQR and pwdQRRemind, and draws the result as a QR code. Saving runs in this order:
 * storage permission, then a bitmap rendered from an off-screen dialog layout, then a JPEG written
 * on a worker thread, then a media scan and a dialog. That dialog's confirm button asks for camera
 * permission and opens ScanV2Activity. The screen closes when EventBus delivers a backup-success
 * event or a background-time-limit event.
 */
package com.dallavan.wallet.main.create.mnemonic

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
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
import bitmaps.ViewBitmapUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.scan.ScanBusiness
import com.dallavan.wallet.scan.ScanV2Activity
import events.BackUpSuccessEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.FileOutputStream
import logging.Logger
import mainthread.MainScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import schedulers.IoScheduler
import utils.ClickUtils
import utils.DefaultObserver
import utils.DensityUtils
import utils.ImageUtils
import utils.QrCodeUtils
import utils.ToastUtils
import wallets.WalletManager

/**
 * 加密备份
 */
class EncryptQRActivity : BaseActionbarActivity() {
    /**
     * The wallet password from the "pwd" extra. It is used only to decrypt the stored mnemonic and
     * is reset to "" when the extra is missing.
     */
    private var password: String = ""
    private var storedKeyId: String = ""
    /**
     * Not read on this screen. It is forwarded unchanged to the scan screen and defaults to -1.
     */
    private var from: Int = -1
    /**
     * The password that encrypts the QR content. pwdQRRemind, the next field, is passed along with
     * it to WalletManager.encryptMnemonic.
     */
    private var pwdQR: String = ""
    private var pwdQRRemind: String = ""

    override fun getContentLayoutId(): Int {
        return R.layout.activity_qr_encrypt
    }

    override fun getTitleId(): Int {
        return R.string.backup
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        finish()
    }

    /**
     * Rapid repeated clicks are dropped by ClickUtils.isFastClick before the storage permission
     * request starts the save flow.
     */
    fun onSaveAndCheck(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }

        requestStoragePermission()
    }

    /**
     * If the wallet has no stored key, mnemonic stays null, and that null is still passed to
     * encryptMnemonic. Both the QR shown on screen and the saved image get their content from
     * here.
     */
    private fun buildEncryptedMnemonic(): String {
        var mnemonic: String? = null
        val wallet = WalletManager.findWallet(storedKeyId)
        val storedKey = WalletManager.loadStoredKey(wallet)
        if (storedKey != null) {
            mnemonic = storedKey.decryptMnemonic(password.toByteArray())
        }
        return WalletManager.encryptMnemonic(mnemonic, pwdQRRemind, pwdQR)
    }

    private fun loadQRBitmap() {
        // The bitmap is built inside the Observable's create block, so any exception thrown while
        // decrypting or encrypting reaches onError.
        Observable.create<Bitmap> { emitter -> createQRBitmap(emitter) }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<Bitmap>(this) {
                override fun onSuccess(bitmap: Bitmap) {
                    showContent()
                    // The wallet is looked up again here just to read its name for the title text.
                    val wallet = WalletManager.findWallet(storedKeyId)
                    val storedKey = WalletManager.loadStoredKey(wallet)
                    // 更新钱包名称
                    findViewById<TextView>(R.id.tx_wallet_name).text = storedKey?.name()
                    // 更新QR Code
                    val imageQR = findViewById<ImageView>(R.id.image_qr)
                    imageQR.setImageBitmap(bitmap)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Swaps the progress view for the error state. The cause is also logged.
                    showNetError()
                    Logger.e("EncryptQRActivity", e.message)
                }
            })
    }

    private fun createQRBitmap(emitter: ObservableEmitter<Bitmap>) {
        val encryptMnemonic = buildEncryptedMnemonic()
        // The QR code is a 200dp by 200dp square, converted to pixels for the current screen
        // density.
        val bitmap = QrCodeUtils.createQRCode(encryptMnemonic, DensityUtils.dp2px(200f), DensityUtils.dp2px(200f))
        if (bitmap == null) {
            emitter.onError(Throwable("QRBitmap create failed"))
        } else {
            emitter.onNext(bitmap)
        }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * The fields must be filled in before loadQRBitmap, because the bitmap creation reads
     * storedKeyId, password, pwdQR and pwdQRRemind.
     */
    override fun requestData() {
        super.requestData()
        val intent = intent
        password = intent?.getStringExtra("pwd") ?: ""
        storedKeyId = intent?.getStringExtra("storedKeyId") ?: ""
        from = intent?.getIntExtra("from", -1) ?: -1
        pwdQR = intent?.getStringExtra("pwdQR") ?: ""
        pwdQRRemind = intent?.getStringExtra("pwdQRRemind") ?: ""

        // The progress state stays up until loadQRBitmap calls showContent or showNetError.
        showProgress()
        loadQRBitmap()
    }

    fun showEncryptQRDetailDialog(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        val dialog = EncryptBackupSafeNoticeDialog()
        dialog.show(supportFragmentManager)
    }

    companion object {
        /**
         * The extra keys here must match the ones read in requestData, or the fields fall back to
         * their defaults.
         */
        public fun start2(
            context: Context,
            pwd: String,
            storedKeyId: String,
            from: Int,
            pwdQR: String,
            pwdQRRemind: String
        ) {
            val intent = Intent(context, EncryptQRActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", from)
            intent.putExtra("pwdQR", pwdQR)
            intent.putExtra("pwdQRRemind", pwdQRRemind)
            context.startActivity(intent)
        }

        /**
         * Inflates dialog_save_encrypt_qr without attaching it to the screen and fills in the
         * wallet name and the QR code. It then renders the whole layout into a 360 by 640 bitmap.
         * If the encrypted string is empty, the stream gets an error instead.
         */
        private fun createQRDialogBitmap(activity: EncryptQRActivity, emitter: ObservableEmitter<Bitmap?>) {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_save_encrypt_qr, null, false)
            val walletNameView = dialogView.findViewById<TextView>(R.id.tx_wallet_name)
            val wallet = WalletManager.findWallet(activity.storedKeyId)
            val storedKey = WalletManager.loadStoredKey(wallet)
            walletNameView.text = storedKey?.name()
            val qrView = dialogView.findViewById<ImageView>(R.id.image_qr)
            val encryptMnemonic: String = activity.buildEncryptedMnemonic()
            if (!TextUtils.isEmpty(encryptMnemonic)) {
                qrView.setImageBitmap(QrCodeUtils.createQRCode(encryptMnemonic, DensityUtils.dp2px(200F), DensityUtils.dp2px(200F)))
                emitter.onNext(ViewBitmapUtils.createBitmap(dialogView, 360F, 640F))
            } else {
                emitter.onError(Throwable("Create encrypt mnemonic failed"))
            }
        }

        private fun showForwardScanDialog(activity: EncryptQRActivity, file: File) {
            // Broadcasts a media-scanner request so the saved image shows up for other apps. After
            // that, the dialog whose confirm button starts the camera flow is shown.
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            val dialog = ForwardScanDialog()
            dialog.setListener(object : ForwardScanDialog.ConfirmListener {
                override fun onConfirmClick(v: View) {
                    activity.scanQRCode()
                }
            });
            dialog.show(activity.supportFragmentManager)
        }

        /**
         * If permission is granted, the scan screen opens. If it is denied, a dialog explains why
         * the camera is needed, and nothing else happens.
         */
        private fun handleCameraPermission(activity: EncryptQRActivity, granted: Boolean) {
            if (granted) {
                activity.launchScanActivity()
            } else {
                activity.showCameraPermissionDialog()
            }
        }

        /**
         * Does nothing. The positive button only dismisses the dialog, which AlertDialog buttons
         * do by default.
         */
        private fun ignoreDialogClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Decrypts the mnemonic again and passes it in plain text to ScanV2Activity, so the scanned QR
     * code can be checked with VERIFY_QR_MNEMONIC. It returns silently when the key or the
     * mnemonic is missing. Any exception is logged and the screen stays as it is.
     */
    private fun launchScanActivity() {
        try {
            val activity = this
            val wallet = WalletManager.findWallet(this.storedKeyId)
            val storedKey = WalletManager.loadStoredKey(wallet)
            val mnemonic = storedKey?.decryptMnemonic(this.password.toByteArray())

            if (TextUtils.isEmpty(mnemonic)) {
                return
            }
            val bundle = Bundle()
            bundle.putSerializable("business", ScanBusiness.VERIFY_QR_MNEMONIC)
            bundle.putString("storedKeyId", activity.storedKeyId)
            bundle.putString("mnemonic", mnemonic)
            bundle.putInt("from", activity.from)
            val intent = Intent(activity, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("EncryptQRActivity", "launchScanActivity:" + e.message)
        }
    }

    /**
     * Nothing happens when storage permission is denied. generateAndSaveQR runs only when
     * permission is granted.
     */
    private fun requestStoragePermission() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .compose(ServiceLocator.forProvider(this))
            .subscribeOn(IoScheduler.get())
            .observeOn(MainScheduler.get())
            .subscribe(object : DefaultObserver<Boolean>(this) {
                override fun onSuccess(t: Boolean) {
                    handleStorageResult(t)
                }

                private fun handleStorageResult(granted: Boolean) {
                    if (granted) {
                        generateAndSaveQR()
                    }
                }
            })
    }

    /**
     * The progress dialog is dismissed on both success and error before anything else is done.
     */
    private fun generateAndSaveQR() {
        showProgressDialog(false)
        Observable.create<Bitmap?> { emitter -> createQRDialogBitmap(this, emitter) }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<Bitmap?>(this) {
                override fun onSuccess(t: Bitmap?) {
                    dismissProgressDialog()

                    if (t == null) {
                        ToastUtils.show(getString(R.string.net_error))
                        return
                    }

                    // The JPEG is compressed and written on a new thread so that file I/O stays
                    // off the main thread. The file name is the current time in milliseconds plus
                    // ".jpg", for example "1234.jpg" when the clock reads 1234.
                    Thread {
                        val fileName = System.currentTimeMillis().toString() + ".jpg"
                        saveInBackground(t, fileName)
                    }.start()
                }


                private fun saveInBackground(it: Bitmap, fileName: String) {
                    writeBitmapToFile(it, fileName)
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                    Logger.e("EncryptQRActivity", e.message)
                    ToastUtils.show(getString(R.string.net_error))
                }
            })
    }

    /**
     * This runs on the worker thread. On Android Q and later, the file goes into the app's private
     * files directory and is then handed to ImageUtils.insertImage. On older versions, it is
     * written straight into the public Downloads folder.
     */
    private fun writeBitmapToFile(bitmap: Bitmap, fileName: String): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        val imageFile = if (sdkInt >= Build.VERSION_CODES.Q) {
            File(filesDir, fileName)
        } else {
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        }
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(imageFile)
            // Quality 100 keeps JPEG compression as light as possible, which helps the QR modules
            // stay readable.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()

            if (sdkInt >= Build.VERSION_CODES.Q) {
                ImageUtils.insertImage(this, imageFile.absolutePath, fileName)
            }

            // The dialog is posted to the UI thread because this method runs on the background
            // thread started in generateAndSaveQR.
            runOnUiThread {
                showForwardScanDialog(this@EncryptQRActivity, imageFile)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show(getString(R.string.net_error))
            false
        } finally {
            try {
                // The stream may already be closed, or it may never have opened if
                // FileOutputStream threw an exception. Any error from this second close is
                // ignored.
                fos?.close()
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        val activity = this
        RxPermissions(this).request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(IoScheduler.get())
            .observeOn(MainScheduler.get())
            .subscribe { granted -> handleCameraPermission(activity, granted) }
    }

    private fun showCameraPermissionDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(resources.getString(R.string.camera_permission_tip))
            .setPositiveButton(resources.getString(R.string.i_know)) { dialog, which ->
                ignoreDialogClick(dialog, which)
            }
        val dialog = dialogBuilder.create()
        dialog.show()
        // getButton only returns the button once show() has run, so the styling is applied after
        // the dialog is shown, and the null check covers the case where it is missing.
        val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        if (btnPositive != null) {
            btnPositive.isAllCaps = false
            btnPositive.setTextColor(Color.parseColor("#27ADC7"))
        }
    }
}
