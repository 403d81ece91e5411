/*
 * Turns a stored key's mnemonic into a QR code protected by a second password, then saves it to
 * the device gallery as an image that also shows the key name, reporting progress through status.
 * createBitmap loads the key and encrypts the mnemonic on the IO dispatcher. It then publishes
 * both an Android Bitmap and a Compose ImageBitmap of the QR code. save2Album reuses that bitmap,
 * or first starts createBitmap and joins its job. It then renders the share layout, writes it out,
 * and on success records the backup for backupKey and posts BackUpSuccessEvent. launchScanActivity
 * works on its own: it decrypts the mnemonic again and hands it to the scanner so a scanned QR can
 * be checked against it.
 */
package com.dallavan.wallet.compose.modules.wallet.encrypted

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.R
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.BitmapUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MnemonicUtil
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.SaveAlbumStatus
import com.walletconnect.ScanBusiness
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wallet.core.jni.StoredKey

class SaveAlbumStatusViewModel(val context: Context, val storedKeyId: String) : ViewModel() {

    /**
     * Starts at LOADING. Only save2Album moves it to SUCCESS or FAILED, and each of those follows
     * a one-second delay.
     */
    private val _status = MutableStateFlow<SaveAlbumStatus>(SaveAlbumStatus.LOADING)
    val status: StateFlow<SaveAlbumStatus> = _status.asStateFlow()
    private val _keyName = MutableStateFlow("")
    val keyName: StateFlow<String> = _keyName.asStateFlow()
    private val _qrImage = MutableStateFlow<ImageBitmap?>(null)
    val qrImage: StateFlow<ImageBitmap?> = _qrImage.asStateFlow()
    /**
     * This Android Bitmap is kept beside _qrImage because the share layout's ImageView needs a
     * Bitmap. save2Album treats null here as "QR not built yet".
     */
    private val qrBitmap = MutableStateFlow<Bitmap?>(null)
    /**
     * Each createBitmap call overwrites this, so save2Album joins only the most recent build.
     */
    private var createBitmapJob: Job? = null
    /**
     * Set from the constructor id first, then replaced by the id each createBitmap call receives,
     * so the backup recorded on success follows the last build.
     */
    private val _backupKey = MutableStateFlow("")
    val backupKey: StateFlow<String> = _backupKey.asStateFlow()

    init {
        _backupKey.value = storedKeyId
    }

    fun createBitmap(
        securityPwd: String,
        qrPwd: String,
        storedKeyId: String,
        pwdHint: String
    ) {
        createBitmapJob = viewModelScope.launch {
            _backupKey.value = storedKeyId
            val key =
                StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storedKeyId))
            // A key that fails to load leaves the name empty instead of aborting.
            _keyName.value = key?.name() ?: ""
            val encryptedMnemonic = withContext(Dispatchers.IO) {
                encryptQrMnemonic(securityPwd, qrPwd, key, pwdHint)
            }
            LogUtil.d(
                "SaveAlbumStatusViewModel",
                "storedKeyId: $storedKeyId"
            )
            LogUtil.d(
                "SaveAlbumStatusViewModel",
                "encryptMnemonic: $encryptedMnemonic"
            )
            // The QR code is a square 188 dp per side, converted to pixels.
            qrBitmap.value =
                QRCodeUtil.createQRImage(
                    encryptedMnemonic,
                    ScreenUtil.dp2px(188f),
                    ScreenUtil.dp2px(188f)
                )
            // A failed build only shows a toast here; status is left alone, and save2Album emits
            // FAILED.
            if (qrBitmap.value == null) {
                ToastUtil.show("QRBitmap create failed")
            } else {
                _qrImage.value = qrBitmap.value!!.asImageBitmap()
            }
        }
    }

    fun encryptQrMnemonic(
        securityPwd: String,
        confirmPwd: String,
        storedKey: StoredKey?,
        pwdHint: String
    ): String {
        // A null key passes a null mnemonic on, and MnemonicUtil decides the outcome.
        val mnemonic = storedKey?.decryptMnemonic(securityPwd.toByteArray())
        return MnemonicUtil.encryptQRMnemonicV2(mnemonic, confirmPwd, pwdHint)
    }

    fun launchScanActivity(context: Context, storedKeyId: String, securityPwd: String, type: String) {
        try {
            // "create" decrypts the key held by AppModule; any other type loads the key file for
            // storedKeyId.
            val mnemonic = if (type == "create") {
                AppModule.getStoredKey().decryptMnemonic(securityPwd.toByteArray())
            } else {
                val keyStore = StoredKeyUtil.loadStoredKey(
                    StoredKeyUtil.createStorePath(storedKeyId)
                )
                keyStore?.decryptMnemonic(securityPwd.toByteArray())?.toString() ?: ""
            }
            // An empty mnemonic, including one from a key that would not load, returns without
            // starting the scanner.
            if (mnemonic.isEmpty()) return
            val bundle = Bundle()
            bundle.putSerializable("business", ScanBusiness.VERIFY_QR_MNEMONIC)
            bundle.putString("storedKeyId", storedKeyId)
            bundle.putString("mnemonic", mnemonic)
            bundle.putInt("from", -1)
            // True only for the "create" flow.
            bundle.putBoolean("isFirstCreate", type == "create")
            val intent = Intent(context, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure while decrypting or launching is only logged.
            LogUtil.e("launchScanActivity: " + e.message)
        }
    }

    /**
     * The defaults matter only for the inner call, which runs after the bitmap exists and so never
     * builds a QR code with them.
     */
    fun save2Album(
        context: Context,
        securityPwd: String = "",
        qrPwd: String = "",
        storedKeyId: String = "",
        pwdHint: String = ""
    ) {
        _status.value = SaveAlbumStatus.LOADING
        if (qrBitmap.value == null) {
            createBitmap(securityPwd, qrPwd, storedKeyId, pwdHint)
            // createBitmap only starts a coroutine, so its job is awaited before qrBitmap is
            // checked; FAILED is then emitted after one second if no bitmap was produced.
            viewModelScope.launch {
                createBitmapJob?.join()
                if (qrBitmap.value == null) {
                    ToastUtil.show("QRBitmap create failed")
                    delay(1000)
                    _status.emit(SaveAlbumStatus.FAILED)
                } else {
                    // qrBitmap is set now, so this call goes straight to the saving branch.
                    save2Album(context)
                }
            }
        } else {
            viewModelScope.launch {
                // The layout is inflated without a parent and rendered off-screen at 360 by 640
                // before saving.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_backup_share, null, false)
                val name = view.findViewById<TextView>(R.id.tvName)
                val qrCode = view.findViewById<ImageView>(R.id.ivQrCode)
                name.text = _keyName.value
                qrCode.setImageBitmap(qrBitmap.value!!)
                val viewBitmap = BitmapUtil.loadBitmapFromView(view, 360f, 640f)
                val uri = withContext(Dispatchers.IO) {
                    BitmapUtil.saveBitmapToGallery(context, viewBitmap)
                }
                // A null uri means the gallery save failed.
                if (uri != null) {
                    delay(1000)
                    _status.emit(SaveAlbumStatus.SUCCESS)
                    // The backup is recorded and BackUpSuccessEvent posted only after the gallery
                    // save returned a uri, and only after SUCCESS has already been emitted to
                    // observers.
                    withContext(Dispatchers.IO) {
                        BackupUtil.saveEncryptedBackup(_backupKey.value)
                        EventBus.getDefault().post(BackUpSuccessEvent())
                    }
                } else {
                    // The failure path keeps the same one-second pause as the success path before
                    // emitting.
                    delay(1000)
                    _status.emit(SaveAlbumStatus.FAILED)
                }
            }
        }
    }
}
