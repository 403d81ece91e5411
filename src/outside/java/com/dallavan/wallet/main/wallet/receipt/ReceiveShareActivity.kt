/*
 * Shows a receive card for one token with its symbol, address, chain name and a 200dp QR code,
 * plus a requested amount when one was passed in. The same fillShareView routine fills both the
 * on-screen layout and a second layout inflated off-screen, which is rendered to a bitmap for
 * saving or sharing. Save and share both ask for storage permission first. They render and write
 * files on the io scheduler and report back on the main thread, with subscriptions bound to the
 * activity's DESTROY event. All displayed data comes from the intent extras read in handleIntent.
 */
package com.dallavan.wallet.main.wallet.receipt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItemDetail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import coin.TokenUtils
import toast.ToastUtils
import avatar.AddressAvatarHelper
import common.ClickUtils
import common.DensityUtils
import common.PaymentUri
import common.QrCodeUtils
import common.StringUtils
import common.ImageFileUtils
import common.AppContext
import log.Logger

class ReceiveShareActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun open(context: Context, tokenItem: TokenItemDetail, address: String, amount: String?) {
            val intent = Intent(context, ReceiveShareActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("amount", amount ?: "")
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }

    /**
     * Set in handleIntent; fillShareView reads all three, so calling it before then throws an
     * uninitialized-property exception.
     */
    private lateinit var mTokenItem: TokenItemDetail
    private lateinit var mAddress: String
    private lateinit var mAmount: String

    fun shareImageFile(path: String) {
        val file = File(path)
        val imageUri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this, "com.dallavan.wallet.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        Logger.debug("ReceiptActivity", "imageUri = " + imageUri.path)
        Logger.debug("ReceiptActivity", "mimeType = " + contentResolver.getType(imageUri))
        val intent = Intent()
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.type = "image/*"
        startActivity(Intent.createChooser(intent, getString(2131755948)))
    }

    override fun getContentLayoutId(): Int {
        return 2131492946
    }

    override fun handleIntent(intent: Intent?) {
        mAddress = intent?.getStringExtra("address") ?: ""
        mAmount = intent?.getStringExtra("amount") ?: ""
        // The token extra is required: casting a missing extra to the non-null type throws.
        mTokenItem = intent?.getSerializableExtra("tokenItem") as TokenItemDetail
    }

    override fun initializeView() {
        super.initializeView()
        fillShareView(findViewById<RelativeLayout>(R.id.rl_receive_share))
    }

    private fun fillShareView(viewContent: View) {
        // Official tokens keep their symbol's case, and other tokens are upper-cased with the
        // default locale. The requested-amount symbol below is always upper-cased.
        val name = if (TokenUtils.isOfficial(mTokenItem)) mTokenItem.symbol else mTokenItem.symbol.uppercase(Locale.getDefault())
        var qrInfo = mAddress
        // With an amount, the QR code carries a payment URI instead of the bare address
        if (!StringUtils.isEmpty(mAmount)) {
            // If no scheme exists for this token, the QR keeps the bare address even though an
            // amount was given. The contract is added only when the token's address is non-empty.
            PaymentUri.getScheme(mTokenItem)?.let { coin ->
                qrInfo = PaymentUri.Builder().scheme(coin).address(mAddress).amount(mAmount).apply {
                    mTokenItem.address.takeIf { !TextUtils.isEmpty(it) }?.let { contract(it) }
                }.build().uri
            }
        }
        // Width and height are both 200dp converted to pixels, so the code is square at any
        // density.
        val qrcode = QrCodeUtils.createQrCode(qrInfo, DensityUtils.dp2px(200f), DensityUtils.dp2px(200f))
        viewContent.findViewById<TextView>(R.id.tx_coin_name_receive).text =
            name + " " + getString(2131755814)
        viewContent.findViewById<TextView>(R.id.tx_address_receive).text = mAddress
        viewContent.findViewById<TextView>(R.id.tx_chain_receive).text =
            getString(2131755947, mTokenItem.chain_name)
        viewContent.findViewById<ImageView>(R.id.img_qrcode_receive).setImageBitmap(qrcode)
        // Shown only when an amount exists; otherwise the row keeps the visibility the layout
        // gives it.
        if (!mAmount.isEmpty()) {
            viewContent.findViewById<View>(R.id.ll_receipt_request_amount).visibility = View.VISIBLE
            viewContent.findViewById<TextView>(R.id.tx_receipt_request_amount).text = mAmount
            viewContent.findViewById<TextView>(R.id.tx_receipt_request_symbol).text =
                mTokenItem.symbol.uppercase(Locale.getDefault())
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission(block: () -> Unit) {
        // The block runs on the main thread only when permission is granted. A denial does
        // nothing, and the request is dropped if the activity is destroyed first.
        RxPermissions(this).request(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (it) block.invoke() }
    }

    @SuppressLint("CheckResult")
    private fun saveImage() {
        requestStoragePermission {
            Observable.unsafeCreate<Uri> { emitter ->
                val shareView = LayoutInflater.from(this).inflate(2131493220, null, false)
                fillShareView(shareView)
                val bitmap = AddressAvatarHelper.viewToBitmap(shareView)

                val filename = "${System.currentTimeMillis()}.jpg"
                // From Android Q the JPEG is written to app-private storage and then passed to
                // ImageFileUtils.saveToGallery; earlier versions write directly into the public
                // Downloads directory.
                val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File(filesDir, filename)
                } else {
                    val outDir: File? = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    File(outDir, filename)
                }

                var os: FileOutputStream? = null
                var uri: Uri? = null
                try {
                    os = FileOutputStream(file)
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)

                    os.flush()
                    os.close()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageFileUtils.saveToGallery(this, file.absolutePath, filename)
                    }
                    // uri is set only after every step above succeeds, so any exception leaves it
                    // null and the stream emits Uri.EMPTY.
                    uri = Uri.fromFile(file)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Closes the stream when an exception skipped the close above; errors from
                    // this close are ignored.
                    try {
                        os?.close()
                    } catch (e: Exception) {
                    }
                }
                emitter.onNext(uri ?: Uri.EMPTY)
            }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Uri.EMPTY marks a failed save and shows the failure toast. Otherwise a
                    // media-scan broadcast is sent for the file, a success toast is shown and the
                    // screen closes.
                    if (it == null || it == Uri.EMPTY) {
                        ToastUtils.show(this, getString(2131755894))
                    } else {
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it)
                        sendBroadcast(intent)
                        ToastUtils.show(this, getString(2131755895))
                        finish()
                    }
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun shareImage() {
        requestStoragePermission {
            Observable.create<String> { emitter ->
                val shareView = LayoutInflater.from(this).inflate(2131493220, null, false)
                fillShareView(shareView)
                val bitmap = AddressAvatarHelper.viewToBitmap(shareView)
                // The returned path goes to shareImageFile on the main thread; an empty result
                // skips sharing.
                val fileName = ImageFileUtils.saveBitmap(AppContext.getContext(), bitmap)
                emitter.onNext(fileName)
            }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (StringUtils.isEmpty(result)) return@Consumer
                    Logger.info("ReceiveShareActivity", result)
                    shareImageFile(result)
                })
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Taps that ClickUtils.isFastClick flags are ignored, so a burst of taps does not start
        // several saves or shares.
        findViewById<TextView>(R.id.tx_save_receive).setOnClickListener { v -> if (ClickUtils.isFastClick(v)) return@setOnClickListener else saveImage() }
        findViewById<TextView>(R.id.tx_share_receive).setOnClickListener { v -> if (ClickUtils.isFastClick(v)) return@setOnClickListener else shareImage() }
        // Tapping the card's root container closes the screen.
        findViewById<RelativeLayout>(R.id.rl_receive_share).setOnClickListener { finish() }
    }
}
