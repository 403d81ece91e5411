/*
 * Builds a receive card for one token, showing the address, an optional amount, a QR code and
 * chain labels, and lets the user save it as a JPEG or share it as an image. handleIntent copies
 * the extras written by start into lateinit fields, so it must succeed before initializeView or
 * any fill runs. fillReceiptView fills the visible layout and also the fresh, detached copies that
 * the save and share actions inflate and render to a bitmap. File work runs on the IO scheduler,
 * and results return on the main thread, bound to the DESTROY event.
 */
package com.dallavan.wallet.module.wallet.receipt

import android.Manifest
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
import android.widget.TextView
import androidx.core.content.FileProvider
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityReceiveShareBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PaymentURI
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.StorageUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import com.dallavan.wallet.util.BitmapUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class ReceiveShareActivity : BaseBindingActivity<ActivityReceiveShareBinding>() {
    /**
     * Assigned in handleIntent and read by every fill, so reading it before handleIntent sets it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mTokenItem: TokenItemDetail
    private lateinit var mAddress: String
    private lateinit var mAmount: String
    /**
     * Stays 0 unless the token is KDA, and then it feeds both the payment URI and the chain info
     * label.
     */
    private var chainId = 0
    /**
     * Switches titles, labels and the network standard text between the NFT and the coin wording.
     */
    private var mIsNFT: Boolean = false

    @SuppressLint("CheckResult")
    private fun requestStoragePermission(block: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            block.invoke()
        } else {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted: Boolean ->
                    if (granted) {
                        block.invoke()
                    }
                }
        }
    }

    @SuppressLint("CheckResult")
    private fun saveReceipt() {
        // A separate inflated copy is filled and drawn, so the on-screen views stay untouched; the
        // bitmap takes the width and height of the displayed root layout, so that layout must
        // already be measured.
        val root = LayoutInflater.from(this).inflate(getLayoutId(), null, false)
        fillReceiptView(root)
        val bitmap = BitmapUtil.getViewBitmap(root, binding.rootLayout.width, binding.rootLayout.height)
        // Any exception while writing is caught and printed, which leaves uri null and sends
        // share_save_error down the error path; the stream emits one item and never completes.
        Observable.unsafeCreate<Uri> { emitter ->
            var uri: Uri? = null
            try {
                // The name is the current time in milliseconds, for example 1234567890123.jpg.
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val file: File
                // On Q and above the image goes to app-private filesDir and is then copied into
                // Downloads by StorageUtil; below Q it is written straight to public Downloads,
                // which relies on the permission asked for earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = File(filesDir, fileName)
                } else {
                    file = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        fileName
                    )
                }
                FileOutputStream(file).use {
                    // JPEG at quality 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.flush()
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    StorageUtil.copyPrivateImageToDownload(this, file.absolutePath, fileName)
                }
                // On Q and above this points at the private copy, not the Downloads copy.
                uri = Uri.fromFile(file)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (uri == null) {
                emitter.onError(Exception(getString(R.string.share_save_error)))
            } else {
                emitter.onNext(uri)
            }
        }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { uri ->
                    this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                    AppLogger.showToast(
                        this,
                        getString(R.string.share_save_success)
                    )
                    // Success and failure both close the activity after the toast.
                    finish()
                },
                { throwable ->
                    AppLogger.showToast(this, throwable.message)
                    finish()
                }
            )
    }

    @SuppressLint("CheckResult")
    fun shareImage() {
        val root = LayoutInflater.from(this).inflate(getLayoutId(), null, false)
        fillReceiptView(root)
        val bitmap = BitmapUtil.getViewBitmap(root, binding.rootLayout.width, binding.rootLayout.height)
        // StorageUtil writes the bitmap to a private path, and an empty path counts as failure;
        // unlike saving, the activity stays open after sharing.
        Observable.create<String> { emitter ->
            val fileName = StorageUtil.getImagePrivatePath(AppModule.provideContext(), bitmap)
            if (TextUtil.isEmpty(fileName)) {
                emitter.onError(Exception(getString(R.string.screen_save_error)))
            } else {
                emitter.onNext(fileName)
            }
        }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { fileName -> shareImageFile(fileName) },
                { throwable ->  AppLogger.showToast(this, throwable.message) }
            )
    }

    /**
     * From Android N this wraps the file in a FileProvider content URI, and getUriForFile throws
     * IllegalArgumentException when the file is outside the paths set up for that authority; older
     * versions use a file URI.
     */
    private fun shareImageFile(fileName: String) {
        val file = File(fileName)
        val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(this, "com.dallavan.wallet.fileProvider", file)
        else
            Uri.fromFile(file)
        LogUtil.d("ReceiptActivity", "imageUri = ${imageUri.path}")
        LogUtil.d("ReceiptActivity", "mimeType = ${this.contentResolver.getType(imageUri)}")
        val shareIntent = Intent()
        // Lets the app picked in the chooser read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.type = "image/*"
        this.startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
    }

    /**
     * Also used to inflate the detached copies that are drawn for saving and sharing.
     */
    fun getLayoutId(): Int {
        return R.layout.activity_receive_share
    }

    /**
     * The QR code holds the plain address unless an amount is set and PaymentURI knows a scheme
     * for the token; then it holds a payment URI with the address and amount, the contract address
     * when the token has one, and the chainId for KDA.
     */
    private fun fillReceiptView(root: View) {
        val coinCode = mTokenItem.symbol.uppercase(Locale.ROOT)
        var text = mAddress
        if (!TextUtil.isEmpty(mAmount)) {
            val scheme = PaymentURI.parseScheme(mTokenItem)
            if (scheme != null) {
                val builder = PaymentURI.Builder().scheme(scheme).address(mAddress).amount(mAmount)
                if (!TextUtils.isEmpty(mTokenItem.address)) {
                    builder.contractAddress(mTokenItem.address)
                }
                if (CoinUtil.isKDA(mTokenItem)) {
                    builder.chainId(chainId.toString())
                }
                val paymentURI = builder.build()
                text = paymentURI.uri
            }
        }
        // Square QR image, 200 dp on each side, converted to pixels.
        val bitmap = QRCodeUtil.createQRImage(text, ScreenUtil.dp2px(200f), ScreenUtil.dp2px(200f))
        val tv_select_coin_type = root.findViewById<TextView>(R.id.tv_select_coin_type)
        val coinType = if (mIsNFT) {
            // For coins the title is the uppercased symbol plus the receipt string, so symbol
            // "eth" gives "ETH " followed by that text; for NFTs the name is passed through
            // ellipsisMiddle with 23.
            getString(R.string.transfer_share_title, TextUtil.ellipsisMiddle(mTokenItem.name,23))
        } else {
            "$coinCode ${getString(R.string.receipt)}"
        }
        tv_select_coin_type.text = coinType
        root.findViewById<TextView>(R.id.receive_addr_title).text =
            getString(if (mIsNFT) R.string.transfer_address_label else R.string.receiving_address)
        root.findViewById<TextView>(R.id.tv_copy).text =
            getString(if (mIsNFT) R.string.qr_nft_contract_code else R.string.qr_coin_receive_address)

        val tv_receive_addr = root.findViewById<TextView>(R.id.tv_receive_addr)
        tv_receive_addr.text = mAddress
        // Chooses the ERC721 or the ERC20 support string and fills in the token's chain_name.
        root.findViewById<TextView>(R.id.tv_network).text =
            getString(if (mIsNFT) R.string.support_erc721_standard else R.string.support_erc20_standard, mTokenItem.chain_name)
        val iv_code = root.findViewById<ImageView>(R.id.iv_code)
        iv_code.setImageBitmap(bitmap)
        // The amount row is shown only when an amount exists; otherwise it keeps the visibility it
        // had when inflated.
        if (!TextUtils.isEmpty(mAmount)) {
            root.findViewById<View>(R.id.amountLayout).visibility = View.VISIBLE
            val amountText = root.findViewById<TextView>(R.id.amountText)
            amountText.text = mAmount
            val symbolText = root.findViewById<TextView>(R.id.symbolText)
            symbolText.text = mTokenItem.symbol.uppercase(Locale.ROOT)
        }
        val chainInfo = root.findViewById<TextView>(R.id.chainInfo)
        chainInfo.run {
            // Chain info is visible only for KDA tokens and is hidden for all others.
            if (CoinUtil.isKDA(mTokenItem)) {
                visibility = View.VISIBLE
                this.text = getString(R.string.chain_info, chainId.toString())
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Returns false when the intent is null, when the token extra is missing, or when the address
     * is empty.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        // Returns early before the other fields are set, so a missing token leaves them
        // uninitialised.
        mTokenItem = intent.getSerializableExtra("tokenItem") as TokenItemDetail? ?: return false
        mAddress = intent.getStringExtra("address") ?: ""
        mAmount = intent.getStringExtra("amount") ?: ""
        mIsNFT = getIntent().getBooleanExtra("key_is_nft", false)
        if (CoinUtil.isKDA(mTokenItem)) {
            // Other tokens keep chainId at 0 even though start always writes the extra.
            chainId = intent.getIntExtra("chainId", 0)
        }
        // An empty amount is allowed; only the address is required.
        return !TextUtil.isEmpty(mAddress)
    }

    override fun initializeView() {
        super.initializeView()
        // Fills the on-screen layout with the same content that the saved and shared images use.
        fillReceiptView(binding.rootLayout)
    }

    override fun registerListener() {
        super.registerListener()
        // ignore a repeated click on the same view within 500 ms
        binding.closeImage.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // The time and view id are stored even for a rejected click, so with taps at 1000,
            // 1300 and 1700 ms on the same view, the second and third are both rejected, since
            // each gap is under 500 ms.
            val accepted = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (accepted) {
                finish()
            }
        }
        // The coin name view saves the card, while the coin value view shares it.
        val listener = { view: View ->
            if (!ClickUtil.isFastClick(view)) {
                requestStoragePermission { saveReceipt() }
            }
        }
        binding.shareCoinName.setOnClickListener { listener.invoke(it) }
        binding.shareCoinValue.setOnClickListener { view ->
            if (!ClickUtil.isFastClick(view)) {
                requestStoragePermission { shareImage() }
            }
        }
        // Tapping the background root also closes the screen.
        binding.rootLayout.setOnClickListener { finish() }
    }

    companion object {
        /**
         * 通用分享页面，判断是否包含金额不用写特殊的页面
         */
        @JvmStatic
        fun start(context: Context, tokenItem: TokenItemDetail, address: String, amount: String?, chainId: Int, isNft: Boolean) {
            val intent = Intent(context, ReceiveShareActivity::class.java)
            intent.putExtra("address", address)
            // A null amount is stored as an empty string, which fillReceiptView treats as no
            // amount.
            intent.putExtra("amount", if (amount == null) "" else amount)
            intent.putExtra("tokenItem", tokenItem)
            intent.putExtra("chainId", chainId)
            intent.putExtra("key_is_nft", isNft)
            context.startActivity(intent)
        }
    }
}
