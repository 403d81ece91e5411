/*
 * Shows a newly created wallet's mnemonic as a QR code encrypted with pwdQr, and lets the user
 * save a backup image of it and then scan that code. requestData calls loadQrImage, which builds a
 * StoredKey from pwd, fills the inherited mnemonic field and puts the QR on screen. Tapping
 * tx_complete renders a second QR from that same mnemonic field into an off-screen layout and
 * writes it as a JPEG on a background thread. A successful write opens a dialog that leads to
 * camera permission and ScanV2Activity. EventBus events for backup success, create or import
 * success, or too long in background close the screen.
 */
package com.dallavan.wallet.module.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.viewbinding.ViewBinding
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.module.create.mnemonic.CreateWalletBaseActivity
import com.dallavan.wallet.module.create.mnemonic.ForwardScanDialog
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
import com.walletconnect.InvalidMnemonicException
import com.walletconnect.BackUpSuccessEvent
import com.dallavan.wallet.util.BitmapUtil
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.CreateOrImportSuccessEvent
import com.walletconnect.ScanBusiness
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.StoredKey

open class CreateWalletEncry4Activity : CreateWalletBaseActivity<ViewBinding>() {
    /**
     * Wallet password. Its bytes are both the StoredKey password and the key for decryptMnemonic,
     * and it is passed on to the scanner.
     */
    private var pwd: String = ""
    /**
     * pwdQr and pwdQrRemind are handed unchanged to encryptQRMnemonicV2 in both QR builders.
     */
    private var pwdQr: String = ""
    private var pwdQrRemind: String = ""
    private var stepIndex: Int = 1
    private var isFirstWallet: Boolean = true

    companion object {
        /**
         * The extra keys written here must match the ones handleIntent reads.
         */
        fun start(context: Context, pwd: String, pwdQR: String, pwdQRRemind: String) {
            val intent = Intent(context, CreateWalletEncry4Activity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("pwdQR", pwdQR)
            intent.putExtra("pwdQRRemind", pwdQRRemind)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_create_wallet_encry4

    override fun getTitleId(): Int = R.string.menu_create_mnemonic

    override fun handleIntent(intent: Intent?): Boolean {
        pwd = intent?.getStringExtra("pwd") ?: ""
        pwdQr = intent?.getStringExtra("pwdQR") ?: ""
        pwdQrRemind = intent?.getStringExtra("pwdQRRemind") ?: ""
        // Accepts the intent only when pwd and pwdQr are both non-empty, while pwdQrRemind may be
        // empty.
        return !TextUtil.isEmpty(pwd) && !TextUtil.isEmpty(pwdQr)
    }

    override fun initializeView() {
        super.initializeView()
        // True when StoredKeyUtil reports that no multi stored key exists yet.
        isFirstWallet = !StoredKeyUtil.isMultiStoredKeyExist()
        // Switches the header to the four-step indicator and colours steps 2 and 3 as reached.
        findViewById<View>(R.id.ll_indicator4)?.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_indicator3)?.visibility = View.GONE
        findViewById<ImageView>(R.id.indicator4_2).setBackgroundColor(getColor(R.color.color_5576f6))
        findViewById<ImageView>(R.id.indicator4_3).setBackgroundColor(getColor(R.color.color_5576f6))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        finish()
    }


    override fun registerListener() {
        super.registerListener()
        // Registration is needed for the three @Subscribe handlers below to receive events.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tx_complete).setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // 500毫秒内同一视图的重复点击不处理
            val isValidClick =
                !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            // ClickUtil holds one shared time and view id, and they are updated even for ignored
            // taps. For example, taps on this view at 1000, 1300 and 1700 ms are all dropped after
            // the first, because each gap (300, 400) is under 500 ms from the last recorded tap.
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (isValidClick) {
                runWithStoragePermission {
                    generateAndSaveQrCode()
                }
            }
        }
    }


    private fun generateAndSaveQrCode() {
        // Off-screen version of the QR: layout_qr_back_up is inflated with no parent, filled, and
        // drawn into a 360x640 bitmap. It uses the mnemonic field, so it depends on loadQrImage
        // having already set it.
        Observable.create<Bitmap> {
            val inflate = LayoutInflater.from(this).inflate(R.layout.layout_qr_back_up, null, false)
            val txWalletName: TextView = inflate.findViewById(R.id.tx_wallet_name)
            val key = pwd.toByteArray()
            val walletName = StoredKeyUtil.createDefaultMultiWalletName()
            txWalletName.text = walletName
            val imgQrCode: ImageView = inflate.findViewById(R.id.image_qr)

            val storedKey = StoredKey(walletName, key)
            storedKey.identifier()
            val qrMnemonic =
                StoredKeyUtils.encryptQRMnemonicV2(mnemonic, pwdQr, pwdQrRemind)
            val qrSize = ScreenUtil.dp2px(200f)
            val qrCode =
                QRCodeUtil.createQRImage(qrMnemonic, qrSize, qrSize)
            imgQrCode.setImageBitmap(qrCode)

            val bitmap = BitmapUtil.loadBitmapFromView(inflate, 360F, 640F)
            // The bitmap is drawn before this check, but a null QR still ends the stream with
            // InvalidMnemonicException instead of emitting.
            if (qrCode == null) {
                it.onError(InvalidMnemonicException())
            } else {
                it.onNext(bitmap)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs before the null check, so the progress dialog is dismissed even when
                    // the failure toast is shown.
                    dismissProgressDialog()
                    if (it == null) {
                        ToastUtil.show(getString(R.string.failed_to_generate))
                        return@subscribe
                    }
                    // Storage permission is checked again here, before the write, as well as at
                    // the click.
                    runWithStoragePermission {
                        // JPEG compression and file I/O run on a plain thread, so
                        // writeBitmapToFile must post its UI work back with runOnUiThread.
                        Thread {
                            // Names the file after the current epoch milliseconds, e.g.
                            // 1234567890123.jpg, so repeated saves do not overwrite each other.
                            val imageName = System.currentTimeMillis().toString() + ".jpg"
                            writeBitmapToFile(
                                it,
                                imageName
                            )
                        }.start()
                    }
                },
                {
                    ToastUtil.show(it.message)
                }
            )
    }

    private fun writeBitmapToFile(bitmap: Bitmap, fileName: String): Boolean {
        // From Q on, the file goes to the app's private files directory and is then copied to
        // Downloads. Below Q, it is written straight into public Downloads, which needs
        // WRITE_EXTERNAL_STORAGE.
        val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 在Android Q及以上版本，将文件保存到应用私有目录
            File(filesDir, fileName)
        } else {
            // 在Android 10以下版本，尝试保存到公共目录
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            // The finally block closes the stream again, which covers exceptions thrown before
            // this line.
            fos.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 在Android Q及以上版本中添加到媒体库
                StorageUtil.copyPrivateImageToDownload(
                    this@CreateWalletEncry4Activity,
                    file.absolutePath,
                    fileName)
            }
            //修改是否备份完成flag
            MMKVUtil.saveBool("preQrBackNoSuccess", false)
            runOnUiThread {
                // Asks the media scanner to index the file so it shows up in gallery apps.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)
                    )
                )
                // Confirming this dialog is the only path shown that leads to scanQRCode and the
                // scanner.
                ForwardScanDialog().apply {
                    setConfirmClickListener(object : ForwardScanDialog.OnConfirmClickListener {
                        override fun onConfirmClick(v: View) {
                            scanQRCode()
                        }

                    })
                    show(supportFragmentManager)
                }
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
                fos?.close()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    private fun runWithStoragePermission(onGranted: () -> Unit) {
        // From Q on, no runtime permission is requested, because the write goes to app-private
        // storage first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            onGranted()
        } else {
            RxPermissions(this@CreateWalletEncry4Activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(ServiceLocator.forProvider(this@CreateWalletEncry4Activity))
                .subscribe(object : SimpleObserver<Boolean>(this@CreateWalletEncry4Activity) {
                    // A denied permission does nothing, with no message shown, so the tap appears
                    // to have no effect.
                    override fun onSuccess(granted: Boolean) {
                        if (granted) {
                            onGranted()
                        }
                    }
                })
        }
    }


    override fun requestData() {
        super.requestData()
        loadQrImage()
    }

    /**
     * 获取助记词和二维码
     */
    open fun loadQrImage() {
        // A StoredKey named with the default multi-wallet name is built from the password bytes,
        // and its mnemonic is decrypted with those same bytes.
        Observable.create<ImageBitmap> {
            val key = pwd.toByteArray()
            val walletName = StoredKeyUtil.createDefaultMultiWalletName()
            // This view call is posted to the main thread from inside the io-scheduled block.
            runOnUiThread { findViewById<TextView>(R.id.tx_wallet_name).text = walletName }
            val storedKey = StoredKey(walletName, key)
            // A null result becomes an empty string, which is then encrypted into the QR as is.
            mnemonic = storedKey.decryptMnemonic(key) ?: ""
            storedKey.identifier()
            val qrMnemonic =
                StoredKeyUtils.encryptQRMnemonicV2(mnemonic, pwdQr, pwdQrRemind)
            val qrSize = ScreenUtil.dp2px(200f)
            val qrCode =
                QRCodeUtil.createQRImage(qrMnemonic, qrSize, qrSize)
            // A null QR surfaces as a toast carrying the exception's message through the error
            // handler below.
            if (qrCode == null) {
                it.onError(InvalidMnemonicException())
            } else {
                // Wrapped as a Compose ImageBitmap and turned back into an Android Bitmap at
                // setImageBitmap.
                it.onNext(qrCode.asImageBitmap())
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val imageQr = findViewById<ImageView>(R.id.image_qr)
                    imageQr.setImageBitmap(it.asAndroidBitmap())
                    // The QR background appears only after a QR has loaded, so it stays hidden on
                    // failure.
                    findViewById<ImageView>(R.id.iv_qr_bg)?.visibility = View.VISIBLE
                },
                {
                    ToastUtil.show(it.message)
                }
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        // 返回到之前的页面
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        // Camera permission is bound until DESTROY, so a result arriving after the screen is
        // destroyed is dropped.
        RxPermissions(this).request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aBoolean ->
                if (aBoolean) {
                    launchScanActivity()
                } else {
                    showPermissionRationaleDialog()
                }
            }
    }
    /**
     * 引导用户开启相机权限
     */
    private fun showPermissionRationaleDialog() {
        // Explains why scanning cannot start. Its OK button only closes the dialog.
        val builder = AlertDialog.Builder(
            this
        )
        val msg = resources.getString(R.string.need_Camera_permissions)
        builder.setMessage(msg)
            .setPositiveButton(
                resources.getString(R.string.ok)
            ) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
        // getButton returns a button only after show, which is why the styling comes after
        // dialog.show.
        val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        if (positive != null) {
            positive.isAllCaps = false
            positive.setTextColor(getColor(R.color.color_14141E))
        }
    }
    private fun launchScanActivity() {
        try {
            val bundle = Bundle()
            // Marks the scan as the QR-mnemonic creation flow and passes the password and
            // decrypted mnemonic in the extras.
            bundle.putSerializable("business", ScanBusiness.CREATE_QR_MNEMONIC)
            bundle.putString("pwd", pwd)
            bundle.putString("mnemonic",mnemonic)
            val intent = Intent(this@CreateWalletEncry4Activity, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)

        } catch (e: Exception) {
            // A launch failure is only logged and the user stays on this screen.
            LogUtil.e("ImportWalletActivity3", "launchCaptureActivity$e")
        }
    }
}
