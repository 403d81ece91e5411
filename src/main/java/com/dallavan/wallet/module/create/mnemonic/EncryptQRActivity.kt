/*
 * Shows a wallet's mnemonic as a password-encrypted QR code, lets the user save it as an image,
 * and then offers to scan it back. requestData fills the fields from the intent extras and starts
 * loadQrCode. loadQrCode decrypts the stored key's mnemonic with the wallet password, re-encrypts
 * it with the QR password and reminder, and displays the QR bitmap. Saving renders a separate
 * layout to a bitmap and writes it as a JPEG on a worker thread. It then shows a dialog that
 * requests the camera and opens the scanner with the plain mnemonic. EventBus registration lets
 * backup-success and long-background events close the screen.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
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
import androidx.compose.runtime.internal.StabilityInferred

import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.StorageUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.BackUpSuccessEvent
import com.dallavan.wallet.util.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.ObservableEmitter
import com.walletconnect.ServiceLocator
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets

import org.greenrobot.eventbus.ThreadMode

import wallet.core.jni.StoredKey

@StabilityInferred(parameters = 0)
class EncryptQRActivity : BaseActionbarActivity() {
    /**
     * Wallet password used to decrypt the stored key's mnemonic; it is an empty string when the
     * extra is absent.
     */
    private var password = ""
    /**
     * Identifier that StoredKeyUtil.createStorePath turns into a key-file path each time the
     * stored key is loaded.
     */
    private var storedKeyId = ""
    /**
     * Set to -1 when the extra is missing.
     */
    private var from = -1
    /**
     * The QR password and the reminder below are both passed to encryptQRMnemonicV2 to build the
     * QR payload.
     */
    private var qrPassword = ""
    private var qrPasswordRemind = ""

    override fun getContentLayoutId(): Int {
        return R.layout.activity_encrypt_qr
    }

    override fun getTitleId(): Int {
        return R.string.confirm_backup
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is required for the two @Subscribe handlers below to receive events.
        EventBus.getDefault().register(this)
    }

    public override fun requestData() {
        super.requestData()
        intent?.apply {
            // Missing string extras fall back to empty strings, so the fields are never null.
            password = getStringExtra("pwd") ?: ""
            storedKeyId = getStringExtra("storedKeyId") ?: ""
            from = getIntExtra("from", -1)
            qrPassword = getStringExtra("pwdQR") ?: ""
            qrPasswordRemind = getStringExtra("pwdQRRemind") ?: ""
        }
        // The progress state stays until loadQrCode's observer calls showContent or showError.
        showProgress()
        loadQrCode()
    }

    fun showEncryptQRDetailDialog(view: View) {
        // Repeated taps inside ClickUtil's window are ignored.
        if (ClickUtil.isFastClick(view)) {
            return
        }

        EncryptBackupSafeNoticeDialog().show(supportFragmentManager)
    }

    private fun loadQrCode() {
        // Loading and encryption run inside the Observable, so an exception thrown there reaches
        // the observer's onError and not the caller.
        Observable.create { encryptQRCodeEmitter: ObservableEmitter<Bitmap> ->
            // 将助记词加密
            val encryptMnemonic = encryptMnemonicForQr()
            LogUtil.d("EncryptQRActivity", "encrypt = $encryptMnemonic")
            val decryptQRMnemonic = StoredKeyUtils.decryptQRMnemonicV2(encryptMnemonic, qrPassword)
            // Only whether the round trip succeeded is logged, not the decrypted text.
            LogUtil.d("EncryptQRActivity", "decrypt = " + if (TextUtils.isEmpty(decryptQRMnemonic)) "failed" else "ok")

            // The QR code is 200 dp square, converted to pixels for the current screen.
            val qrImage = QRCodeUtil.createQRImage(
                encryptMnemonic,
                ScreenUtil.dp2px(200f),
                ScreenUtil.dp2px(200f)
            )
            // A null image is reported as an error, so the screen shows the error state and not an
            // empty image view.
            if (null == qrImage) {
                encryptQRCodeEmitter.onError(Throwable("QRBitmap create failed"))
                return@create
            }
            // One bitmap is emitted and no onComplete follows.
            encryptQRCodeEmitter.onNext(qrImage)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Bitmap>(this) {
                override fun onSuccess(bitmap: Bitmap) {
                    showContent()
                    // The key is loaded again here only to read its name; if the key is missing,
                    // the name view is set to null.
                    val wallet = StoredKeyUtil.loadStoredKey(
                        StoredKeyUtil.createStorePath(storedKeyId)
                    )
                    findViewById<TextView>(R.id.tx_wallet_name).text = wallet?.name()
                    findViewById<ImageView>(R.id.image_qr).setImageBitmap(bitmap)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    showError(e.message)
                    LogUtil.e("EncryptQRActivity", e.message)
                }
            })
    }

    /**
     * Builds the QR payload. It loads the key, decrypts the mnemonic with the wallet password as
     * UTF-8 bytes, then encrypts it with the QR password and reminder. A missing key passes a null
     * mnemonic into encryptQRMnemonicV2.
     */
    private fun encryptMnemonicForQr(): String {
        val wallet = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
        val mnemonic = wallet?.decryptMnemonic(password.toByteArray(StandardCharsets.UTF_8))
        return StoredKeyUtils.encryptQRMnemonicV2(mnemonic, qrPassword, qrPasswordRemind)
    }

    /**
     * Closes the screen on the main thread once a backup-success event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        // The camera permission result chooses between opening the scanner and showing the
        // settings hint; the subscription ends at DESTROY.
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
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
     * The dialog only informs the user; its positive button just closes it.
     */
    private fun showConfirmDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.jump_to_settings))
            .setPositiveButton(resources.getString(R.string.yes)) { _: DialogInterface?, _: Int -> }
        val dialog = builder.create()
        dialog.show()
        // getButton is read after show() because AlertDialog creates its buttons only when the
        // dialog is shown.
        val btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        btnPositive?.apply {
            isAllCaps = false // set button text is not all caps
            setTextColor(this@EncryptQRActivity.getColor(R.color.tab_blue))
        }
    }

    private fun launchScanActivity() {
        // Any failure while loading or decrypting is logged, and the scanner is not opened.
        try {
            val wallet = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
            val mnemonic = wallet?.decryptMnemonic(password.toByteArray(StandardCharsets.UTF_8))
            // Without a decrypted mnemonic there is nothing to verify against, so nothing is
            // opened.
            if (TextUtils.isEmpty(mnemonic)) {
                return
            }
            val bundle = Bundle()
            // Tells the scanner to verify a mnemonic QR, and passes the plain mnemonic and key id
            // for the comparison.
            bundle.putSerializable("business", ScanBusiness.VERIFY_QR_MNEMONIC)
            bundle.putString("storedKeyId", storedKeyId)
            bundle.putString("mnemonic", mnemonic)
            bundle.putInt("from", -1)
            val intent = Intent(this, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("EncryptQRActivity", "launchScanActivity:" + e.message)
        }
    }

    /**
     * Closes the screen on the main thread when this background-time event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        finish()
    }

    fun onSaveAndCheck(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // Storage access is confirmed before the share image is built.
        saveQRPermissionCheckAndRequest {
            generateAndSaveQr()
        }
    }

    private fun generateAndSaveQr() {
        showProgressDialog(false)
        Observable.create { encryptBitmapEmitter: ObservableEmitter<Bitmap> ->
            createShareImage(encryptBitmapEmitter)
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Bitmap?>(this) {
                override fun onSuccess(bitmap: Bitmap?) {
                    dismissProgressDialog()
                    // If no bitmap arrives, a save-failed toast is shown and nothing is written.
                    bitmap ?: kotlin.run {
                        ToastUtil.show(getString(R.string.save_failed))
                        return
                    }
                    // Permission is checked a second time before writing; on Q and later, both
                    // checks run their action directly.
                    saveQRPermissionCheckAndRequest {
                        saveBitmapInBackground(bitmap)
                    }
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                    LogUtil.e("EncryptQRActivity", e.message)
                    ToastUtil.show(getString(R.string.save_failed))
                }
            })
    }

    private fun saveQRPermissionCheckAndRequest(action: () -> Unit) {
        // On Android Q (API 29) and later, no storage permission is requested, because the file is
        // first written to app-private storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action()
        } else {
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(ServiceLocator.forProvider(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Boolean>(this) {
                    override fun onSuccess(t: Boolean) {
                        // A denied permission drops the action without any message.
                        if (t) action()
                    }
                })
        }
    }

    private fun saveBitmapInBackground(bitmap: Bitmap) {
        // The JPEG is written on a plain thread so file I/O stays off the main thread. The outcome
        // is reported to the user through runOnUiThread.
        Thread {
            bitmap.apply {
                // The file name is a millisecond timestamp followed by .jpg, so successive saves
                // get distinct names.
                saveBitmapToFile(this@apply, "${System.currentTimeMillis()}.jpg")
            }
        }.start()
    }

    private fun saveBitmapToFile(bitmap: Bitmap, fileName: String): Boolean {
        // On Q and later, the image goes to the app's files directory and is then copied to
        // Downloads. Earlier versions write straight into the public Downloads folder.
        val qrFilePath: File?
        val folder: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = filesDir
            qrFilePath = File(folder, fileName)
        } else {
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            qrFilePath = File(folder, fileName)
        }
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(qrFilePath)
            // Quality 100 is JPEG's maximum quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            // The stream is closed before the copy step reads the file; the finally block closes
            // it again and ignores any error.
            fos.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The copy to Downloads runs after close, so the complete JPEG is present on disk.
                StorageUtil.copyPrivateImageToDownload(this, qrFilePath.absolutePath, fileName)
            }
            // This method runs on the worker thread, so the dialog and the failure toast are
            // posted to the UI thread.
            runOnUiThread {
                showSavedDialog(qrFilePath)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                showSaveFailed()
            }
            false
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
            }
        }
    }

    private fun showSavedDialog(qrFilePath: File) {
        // The media-scanner broadcast asks for the saved file to be indexed so that gallery apps
        // can see it.
        sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(qrFilePath)
            )
        )

        val dialog = ForwardScanDialog()
        dialog.setConfirmClickListener(object : ForwardScanDialog.OnConfirmClickListener {
            override fun onConfirmClick(v: View) {
                // Confirming moves on to the camera step, where the user scans the saved QR.
                scanQRCode()
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun showSaveFailed() {
        ToastUtil.show(getString(R.string.save_failed))
    }

    private fun createShareImage(emitter: ObservableEmitter<Bitmap>) {
        // The layout is inflated without a parent; it exists only to be rendered off-screen into a
        // bitmap.
        val layout =
            LayoutInflater.from(this).inflate(R.layout.layout_encrypt_qr, null, false)
        val walletNameTextView = layout.findViewById<TextView>(R.id.walletNameTextView)
        val wallet: StoredKey? = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
        walletNameTextView.text = wallet?.name()
        val backupQrImageView = layout.findViewById<ImageView>(R.id.backupWalletQrImageView)
        val encryptMnemonic = encryptMnemonicForQr()
        // An empty payload is reported as an error, which the observer turns into a save-failed
        // toast.
        if (TextUtils.isEmpty(encryptMnemonic)) {
            emitter.onError(Throwable("Create encrypt mnemonic failed"))
            return
        }
        backupQrImageView.setImageBitmap(
            QRCodeUtil.createQRImage(
                encryptMnemonic,
                ScreenUtil.dp2px(200.0f),
                ScreenUtil.dp2px(200.0f)
            )
        )
        // The layout is rendered at 360 by 640 through BitmapUtil and emitted as the share image.
        emitter.onNext(BitmapUtil.loadBitmapFromView(layout, 360f, 640f))
    }

    companion object {
        /**
         * Puts the arguments into the extras under the same keys that requestData reads; the key
         * names must match on both sides.
         */
        fun start(context: Context, pwd: String, storedKeyId: String, from: Int, pwdQR: String, pwdQRRemind: String) {
            val intent = Intent(context, EncryptQRActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", from)
            intent.putExtra("pwdQR", pwdQR)
            intent.putExtra("pwdQRRemind", pwdQRRemind)
            context.startActivity(intent)
        }
    }
}
