/*
 * Shows a transaction's details as a centered share card and lets the user save that card as a
 * JPEG or send it to another app. The bundle from newInstance fills the token and detail fields,
 * and initializeViews binds the on-screen card while Glide caches the NFT image in memory. Save
 * and share each inflate a separate copy of the share layout and fill it through bindShareViews
 * using the cached bitmap. They render that copy at captureView's measured size, then write the
 * image on an io thread before returning to the main thread. Every button click first passes a
 * debounce that keeps its state in the shared ClickUtil fields.
 */
package com.dallavan.wallet.module.wallet.txdetail

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.wrapper.TxDetail
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.StorageUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MTextView
import com.bumptech.glide.request.target.CustomTarget
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.walletconnect.ImageLoader
import io.reactivex.schedulers.Schedulers
import com.dallavan.wallet.util.BitmapUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.MemoUtil
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream

class TransDetailShareDialog : BaseDialog() {
    /**
     * Both lateinit fields are set only in initializeViews from the arguments bundle.
     * bindShareViews reads them, so calling it earlier, or with no arguments, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTtxDetail: TxDetail
    private lateinit var mTokenItem: TokenItem
    /**
     * Stays null when the "jsonObject" argument is empty or Gson cannot parse it.
     */
    private var txJsonObject: JsonObject? = null

    /**
     * Filled by the Glide callback in initializeViews. It stays null until that load finishes, or
     * for good if the load fails, and then the captured card falls back to the empty-NFT drawable.
     */
    private var nftBitmap: Bitmap? = null
    private var shareContainer: View? = null
    private var saveButton: View? = null
    private var shareButton: View? = null
    private var closeButton: View? = null
    private var cancelButton: View? = null
    /**
     * Its measured width and height set the size at which the off-screen share layout is drawn
     * into a bitmap.
     */
    private var captureView: View? = null

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_transaction_detail_share
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(26f)
            // Gives 26dp of horizontal inset on each side of the centered dialog.
            right = ScreenUtil.dp2px(26f)
        }
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        // Without arguments it returns before any view lookup, so the button fields stay null and
        // the safe calls in registerListener attach nothing.
        val bundle = arguments ?: return
        mTokenItem = bundle.getSerializable("tokenItem") as TokenItem
        mTtxDetail = bundle.getSerializable("txDetail") as TxDetail

        // Defaults to an empty string, so a missing key skips parsing instead of passing null to
        // Gson.
        val jsonStr = bundle.getString("jsonObject", "")
        if (!AppLogger.isEmpty(jsonStr)) {
            try {
                txJsonObject = Gson().fromJson(jsonStr, JsonObject::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val container = contentView.findViewById<View>(R.id.view_share_content)
        val layoutParams = container.layoutParams
        // Height is 62.8% of the screen height, truncated. For example, a 2000px screen gives
        // 1256px.
        layoutParams.height = (ScreenUtil.getScreenHeight() * 0.628).toInt()
        container.layoutParams = layoutParams

        shareContainer = contentView.findViewById(R.id.share_container)
        saveButton = contentView.findViewById(R.id.save_layout)
        shareButton = contentView.findViewById(R.id.share_layout)
        closeButton = contentView.findViewById(R.id.share_container)
        cancelButton = contentView.findViewById(R.id.cancel_share)
        captureView = contentView.findViewById(R.id.capture_view)

        // The capture layout is bound synchronously right before it is drawn, so it cannot wait
        // for a network image. The NFT image is fetched ahead of time here as a bitmap with 12px
        // rounded corners and kept in nftBitmap.
        Glide.with(requireContext()).asBitmap()
            .load(mTtxDetail.nft_image)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    nftBitmap = resource
                }

                // Left empty, so nftBitmap keeps its reference after Glide clears the target.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        // The on-screen card is bound with useBiamap false, so its NFT icon is loaded
        // asynchronously by ImageLoader instead of from the cache.
        bindShareViews(shareContainer!!)
    }

    override fun registerListener() {
        super.registerListener()
        saveButton?.setOnClickListener {
            // A second tap on the same button within 500ms is dropped. See canClick for how the
            // shared timestamp is updated.
            if (!canClick(it, 500L)) return@setOnClickListener
            // On API 28 and below the save happens only after write permission is granted.
            withStoragePermission {
                saveImageToGallery()
            }
        }
        shareButton?.setOnClickListener {
            if (!canClick(it, 500L)) return@setOnClickListener
            withStoragePermission {
                shareCapturedImage()
            }
        }
        cancelButton?.setOnClickListener {
            if (!canClick(it, 500L)) return@setOnClickListener
            dismiss()
        }
        closeButton?.setOnClickListener {
            if (!canClick(it, 500L)) return@setOnClickListener
            dismiss()
        }
    }

    /**
     * The action must run on whatever thread RxPermissions emits on, because both actions inflate
     * and draw views.
     */
    @SuppressLint("CheckResult")
    private fun withStoragePermission(block: () -> Unit) {
        // From API 29 (Q) the block runs at once with no permission request, since saving there
        // goes through app-private storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            block()
            return
        }

        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
                    // A denial does nothing at all: no message is shown and the dialog stays open.
                    block()
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun saveImageToGallery() {
        // Inflated with no parent, so the copy is never attached to the window. bindShareViews is
        // called with true so the NFT image comes from nftBitmap before the bitmap is drawn.
        val inflate =
            LayoutInflater.from(activity).inflate(getShareLayoutId(), null, false)
        bindShareViews(inflate, true)
        // If captureView was not found, nothing is drawn or saved.
        val view = captureView ?: return
        val bitmap = BitmapUtil.getViewBitmap(inflate, view.measuredWidth, view.measuredHeight)

        // The file work runs on the io scheduler and the result is observed on the main thread.
        // bindUntilEvent disposes the chain at the fragment's DESTROY event, so no toast or
        // dismiss runs on a destroyed dialog.
        Observable.unsafeCreate<Uri> {
            // A millisecond timestamp makes the name unique for each save.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file: File
            var uri: Uri? = null
            var fos: FileOutputStream? = null
            val sdkVersion = Build.VERSION.SDK_INT
            // API 29 and above writes to the app's filesDir and then has StorageUtil copy the file
            // into Downloads. Lower versions write straight into the public Downloads directory,
            // which needs the permission requested by withStoragePermission.
            if (sdkVersion >= 29) {
                file = File(activity?.filesDir, fileName)
            } else {
                val rootDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                file = File(rootDir, fileName)
            }
            try {
                fos = FileOutputStream(file)
                // Uses JPEG at quality 100, the highest setting, so the saved card keeps full
                // detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                if (sdkVersion >= 29) {
                    StorageUtil.copyPrivateImageToDownload(
                        activity,
                        file.absolutePath,
                        fileName
                    )
                }
                // uri is set only after every step above succeeds. On API 29 and above it points
                // at the private copy, not the Downloads copy.
                uri = Uri.fromFile(file)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream is closed a second time here so it is still closed when an exception
                // was thrown before the close inside the try.
                try {
                    fos?.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Any caught failure leaves uri null. The error then carries the base_no_permissions
            // text, whatever the real cause.
            if (uri == null) {
                it.onError(Exception(getString(R.string.base_no_permissions)))
            } else {
                it.onNext(uri)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                // The scanner broadcast with the file URI asks the media store to index the new
                // image. Both the success and the failure branches dismiss the dialog.
                activity?.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        it
                    )
                )
                AppLogger.showToast(this, getString(R.string.save_qrcode_success))
                dismiss()
            }, {
                AppLogger.showToast(this, it.message)
                dismiss()
            })
    }

    @SuppressLint("CheckResult")
    private fun shareCapturedImage() {
        val inflate =
            LayoutInflater.from(activity).inflate(getShareLayoutId(), null, false)
        bindShareViews(inflate, true)
        val view = captureView ?: return

        val bitmap = BitmapUtil.getViewBitmap(inflate, view.measuredWidth, view.measuredHeight)
        // StorageUtil.getImagePrivatePath writes the bitmap on the io thread and returns its path.
        // An empty path becomes an error carrying the share_local_failed text.
        Observable.create<String> {
            val imagePrivatePath = StorageUtil.getImagePrivatePath(AppModule.provideContext(), bitmap)
            if (TextUtil.isEmpty(imagePrivatePath)) {
                it.onError(Exception(getString(R.string.share_local_failed)))
            } else {
                it.onNext(imagePrivatePath)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                // On success the dialog stays open behind the chooser. Only the failure branch
                // dismisses it.
                shareImageFile(it)
            }, {
                AppLogger.showToast(this, it.message)
                dismiss()
            })
    }

    /**
     * Fills either the on-screen container or a freshly inflated capture copy, so both layouts
     * must share these ids. Lookups without ?. assume the id exists in the layout passed as v, and
     * throw a NullPointerException if it does not. useBiamap picks the cached nftBitmap over the
     * asynchronous ImageLoader.
     */
    @SuppressLint("SetTextI18n")
    fun bindShareViews(
        v: View,
        useBiamap: Boolean = false
    ) {
        AppLogger.log(this, mTtxDetail.toString())
        val tokenItem = mTokenItem
        // Only NFT tokens show the property block and the icon card, and every other token hides
        // both.
        if (tokenItem is TokenItemNFT) {
            v.findViewById<View>(R.id.nft_property_layout)?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.icon_cardview)?.visibility = View.VISIBLE

            // NFT
            if (useBiamap) {
                if (nftBitmap != null) {
                    v.findViewById<ImageView>(R.id.icon_iv).setImageBitmap(nftBitmap)
                } else {
                    v.findViewById<ImageView>(R.id.icon_iv)
                        .setImageResource(R.drawable.iconfont_empty_nft_detail)
                }
            } else {
                // Asynchronous load with loading and error placeholders. This suits only the
                // on-screen card, which is not drawn to a bitmap right away.
                ImageLoader.loadImage(
                    context,
                    mTtxDetail.nft_image,
                    v.findViewById(R.id.icon_iv),
                    50,
                    ContextCompat.getDrawable(requireContext(), R.drawable.icon_empty_wallet),
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.iconfont_empty_nft_detail
                    )
                )
            }

            v.findViewById<TextView>(R.id.nft_name).text =
                TextUtil.ellipsisMiddle(mTtxDetail.nft_name, 23)
            val format =
                getString(R.string.nft_token_id, TextUtil.ellipsisMiddle(mTtxDetail.token_id, 23))
            v.findViewById<TextView>(R.id.nft_id).text = format

        } else {
            v.findViewById<View>(R.id.nft_property_layout)?.visibility =
                View.GONE
            v.findViewById<View>(R.id.icon_cardview)?.visibility = View.GONE
        }

        // TRX
        if (CoinUtil.isTRX(mTokenItem)) {
            if (mTtxDetail.type.isNotEmpty()) {
                when (mTtxDetail.type) {
                    "WithdrawExpireUnfreezeContract", "WithdrawBalanceContract" -> {
                    }

                    "FreezeBalanceV2Contract" -> {
                        if (mTtxDetail.resouceCode == 0) {
                            v.findViewById<View>(R.id.bandwidth_type_title_tv)?.visibility =
                                View.VISIBLE
                            v.findViewById<View>(R.id.bandwidth_type_value_tv)?.visibility =
                                View.VISIBLE
                            v.findViewById<TextView>(R.id.bandwidth_type_value_tv).text =
                                getString(R.string.bandwidth) + " + " + getString(R.string.stake)
                        } else if (mTtxDetail.resouceCode == 1) {
                            v.findViewById<View>(R.id.bandwidth_type_title_tv)?.visibility =
                                View.VISIBLE
                            v.findViewById<View>(R.id.bandwidth_type_value_tv)?.visibility =
                                View.VISIBLE
                            v.findViewById<TextView>(R.id.bandwidth_type_value_tv).text =
                                getString(R.string.energy) + " + " + getString(R.string.stake)
                        }

                    }
                }
            }
        }

        //交易状态
        v.findViewById<ImageView>(R.id.status_iv)
            .setImageResource(mTtxDetail.statusIcon)
        v.findViewById<TextView>(R.id.status_tv).text =
            mTtxDetail.statusDescribe

        //交易数量
        v.findViewById<TextView>(R.id.value_tv).text =
            when (mTtxDetail.io) {
                1 -> "+" + NumberUtils.show3Comma(mTtxDetail.value)

                -1 -> "-" + NumberUtils.show3Comma(mTtxDetail.value)

                else -> {
                    NumberUtils.show3Comma(mTtxDetail.value).toString()
                }
            }
        //交易币种
        v.findViewById<TextView>(R.id.coin_tv).text =
            mTtxDetail.coin
        //交易时间
        v.findViewById<TextView>(R.id.time_tv).text =
            TimeUtil.formatLong2Time(mTtxDetail.time)

        //交易链
        v.findViewById<TextView>(R.id.chain_tv).text =
            AppModule.getChainFullName(mTokenItem.type)

        //交易手续费
        v.findViewById<TextView>(R.id.fee_tv).text =
            mTtxDetail.fee

        //交易优先费
        v.findViewById<TextView>(R.id.gas_tip_tv).apply {
            // The priority-fee row is hidden when gasTip is empty, so chains without one show no
            // blank line.
            if (AppLogger.isEmpty(mTtxDetail.gasTip)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = mTtxDetail.gasTip
            }
        }

        v.findViewById<TextView>(R.id.block_txt).apply {
            if (mTtxDetail.blockChain.isNotEmpty()) {
                visibility = View.VISIBLE
                text = mTtxDetail.blockChain
            } else visibility = View.GONE
        }

        // Energy and net values are shown for tokens on the TRX chain. net_layout is only ever
        // hidden here, so in the TRX case it keeps whatever visibility the layout gives it.
        if (CoinUtil.isBlockchainOfTRX(mTokenItem)) {
            v.findViewById<View>(R.id.energy_layout)?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.line2)?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.line3)?.visibility = View.VISIBLE

            v.findViewById<TextView>(R.id.energy_tv).text =
                mTtxDetail.energy
            v.findViewById<TextView>(R.id.net_tv).text =
                mTtxDetail.net
        } else {
            v.findViewById<View>(R.id.energy_layout)?.visibility = View.GONE
            v.findViewById<View>(R.id.net_layout)?.visibility = View.GONE
            v.findViewById<View>(R.id.line2)?.visibility = View.GONE
            v.findViewById<View>(R.id.line3)?.visibility = View.GONE
        }

        // 备注
        if (MemoUtil.isMemoOrTag(mTtxDetail.tokenItem.type)) {
            v.findViewById<View>(R.id.memo_id_tv)?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.memo_tv)?.visibility = View.VISIBLE
            val memoId = MemoUtil.getMemoTitle(requireActivity(), mTtxDetail.tokenItem.type)
            v.findViewById<TextView>(R.id.memo_id_tv).text = memoId
            v.findViewById<TextView>(R.id.memo_tv).text = if (mTtxDetail.memo.isNotEmpty()) {
                mTtxDetail.memo
            } else "--"
        } else {
            v.findViewById<View>(R.id.memo_id_tv)?.visibility = View.GONE
            v.findViewById<View>(R.id.memo_tv)?.visibility = View.GONE
        }

        // The hash title and the hash value are both keyed on txId, so they appear or vanish
        // together.
        v.findViewById<TextView>(R.id.url_txt).visibility =
            if (AppLogger.isEmpty(mTtxDetail.txId)) View.GONE else View.VISIBLE

        //交易哈希
        v.findViewById<MTextView>(R.id.url_tv).apply {
            if (AppLogger.isEmpty(mTtxDetail.txId)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setMText(mTtxDetail.txId)
                setTextSize(14f)
                setTextColor(context.getColor(R.color.color_24283C))
                minHeight = ScreenUtil.dp2px(20f)
            }

        }

        //解锁时间
        v.findViewById<TextView>(R.id.unlock_time_title).visibility =
            if (mTtxDetail.unlockTime > 0L) View.VISIBLE else View.GONE

        val unlockTimeTv = v.findViewById<TextView>(R.id.unlock_time_tv)
        // Only positive unlock times are shown, formatted as "yyyy-MM-dd HH:mm". The title above
        // uses the same test so the pair stays in step.
        if (mTtxDetail.unlockTime > 0) {
            unlockTimeTv.apply {
                visibility = View.VISIBLE
                text = TimeUtil.formatLong2Time(mTtxDetail.unlockTime, "yyyy-MM-dd HH:mm")
            }
        } else {
            unlockTimeTv.visibility = View.GONE
        }

        //发送方别名
        v.findViewById<TextView>(R.id.order_number_tv).apply {
            // order_number_tv holds the sender alias and exchange_tv holds the receiver alias.
            // Each is hidden when its alias is empty.
            if (mTtxDetail.fromAlias.isNotEmpty()) {
                visibility = View.VISIBLE
                text = mTtxDetail.fromAlias
            } else visibility = View.GONE
        }

        //接收方别名
        v.findViewById<TextView>(R.id.exchange_tv).apply {
            if (mTtxDetail.toAlias.isNotEmpty()) {
                visibility = View.VISIBLE
                text = mTtxDetail.toAlias
            } else visibility = View.GONE
        }


        //源链ID
        if (mTtxDetail.chainId.isNotEmpty()) {
            v.findViewById<View>(R.id.chain_id_title)?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.chain_id_value)?.visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.chain_id_value).text =
                mTtxDetail.chainId
            // The title becomes from_chain only for io -1, and otherwise keeps the layout's text.
            // Each layout copy is bound once, so no earlier text is carried over.
            if (mTtxDetail.io == -1) {
                v.findViewById<TextView>(R.id.chain_id_title).text =
                    getString(R.string.from_chain)
            }
        } else {
            v.findViewById<View>(R.id.chain_id_title)?.visibility = View.GONE
            v.findViewById<View>(R.id.chain_id_value)?.visibility = View.GONE
        }

        //目标链ID
        if (mTtxDetail.targetChainId.isNotEmpty()) {
            v.findViewById<View>(R.id.target_chain_id_title)?.visibility = View.VISIBLE
            v.findViewById<View>(R.id.target_chain_id_value)?.visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.target_chain_id_value).text =
                mTtxDetail.targetChainId
            // Mirror of the chainId rule: the target_chain title is set only for io 1.
            if (mTtxDetail.io == 1) {
                v.findViewById<TextView>(R.id.target_chain_id_title).text =
                    getString(R.string.target_chain)
            }
        } else {
            v.findViewById<View>(R.id.target_chain_id_title)?.visibility = View.GONE
            v.findViewById<View>(R.id.target_chain_id_value)?.visibility = View.GONE
        }

        //订单编号
        v.findViewById<TextView>(R.id.tv_opid).apply {
            // The title and value rows for opId are both hidden when opId is empty.
            visibility = if (AppLogger.isEmpty(mTtxDetail.opId)) {
                View.GONE
            } else View.VISIBLE
        }

        v.findViewById<TextView>(R.id.tv_opid_value).apply {
            if (AppLogger.isEmpty(mTtxDetail.opId)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = mTtxDetail.opId
            }
        }


        // io decides which address fills which row. For 1 (shown with "+") otherAddress is the
        // sender and address the receiver, and for -1 the two are swapped. Any value other than 1,
        // -1 or 0 leaves both address views unfilled.
        when (mTtxDetail.io) {
            1 -> {
                //发送钱包
                v.findViewById<MTextView>(R.id.send_wallet_tv).apply {
                    setTextSize(14f)
                    setTextColor(context.getColor(R.color.color_24283C))
                    minHeight = ScreenUtil.dp2px(20f)
                    setMText(mTtxDetail.otherAddress)
                }

                //接收钱包
                v.findViewById<MTextView>(R.id.receive_wallet_tv).apply {
                    setTextSize(14f)
                    setTextColor(context.getColor(R.color.color_24283C))
                    minHeight = ScreenUtil.dp2px(20f)
                    setMText(mTtxDetail.address)
                }
            }

            -1 -> {
                //发送钱包
                v.findViewById<MTextView>(R.id.send_wallet_tv).apply {
                    setTextSize(14f)
                    setTextColor(context.getColor(R.color.color_24283C))
                    minHeight = ScreenUtil.dp2px(20f)
                    setMText(mTtxDetail.address)
                }

                //接收钱包
                v.findViewById<MTextView>(R.id.receive_wallet_tv).apply {
                    setTextSize(14f)
                    setTextColor(context.getColor(R.color.color_24283C))
                    minHeight = ScreenUtil.dp2px(20f)
                    setMText(mTtxDetail.otherAddress)
                }
            }

            // For io 0 the sender, memo and sender-alias rows are hidden, and one combined row
            // shows otherAddress. The contract_address suffix is added only when otherAddress
            // equals address.
            0 -> {
                v.findViewById<View>(R.id.memo_id_tv)?.visibility = View.GONE
                v.findViewById<View>(R.id.memo_tv)?.visibility = View.GONE
                v.findViewById<View>(R.id.order_number_title)?.visibility = View.GONE
                v.findViewById<View>(R.id.order_number_tv)?.visibility = View.GONE
                v.findViewById<View>(R.id.send_wallet_tv)?.visibility = View.GONE
                v.findViewById<View>(R.id.send_wallet_title)?.visibility = View.GONE

                if (mTtxDetail.otherAddress == mTtxDetail.address) {
                    v.findViewById<TextView>(R.id.sender_and_receiver_tv)
                        .text = getString(R.string.send_and_receive_wallet) + " (" + getString(R.string.contract_address) + ")"
                } else {
                    v.findViewById<TextView>(R.id.sender_and_receiver_tv)
                        .text = getString(R.string.send_and_receive_wallet).toString()
                }
                //发送/接收钱包
                v.findViewById<MTextView>(R.id.receive_wallet_tv).apply {
                    setTextSize(14f)
                    setTextColor(context.getColor(R.color.color_24283C))
                    minHeight = ScreenUtil.dp2px(20f)
                    setMText(mTtxDetail.otherAddress)
                }
            }
        }


        //交易二维码
        if (AppLogger.isEmpty(mTtxDetail.explorerUrl)) {
            v.findViewById<View>(R.id.tx_qr_code)?.visibility = View.GONE
        } else {
            val bitmap = QRCodeUtil.createQRImage(
                mTtxDetail.explorerUrl,
                ScreenUtil.dp2px(200f),
                ScreenUtil.dp2px(200f)
            )
            v.findViewById<ImageView>(R.id.tx_qr_code).setImageBitmap(bitmap)
        }

    }

    private fun getShareLayoutId(): Int {
        // Save and share both inflate this layout, which is separate from the dialog's own content
        // layout.
        return R.layout.layout_trans_list
    }

    private fun shareImageFile(imagePath: String) {
        val imageFile = File(imagePath)
        val imageUri: Uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(requireActivity(), "com.dallavan.wallet.fileProvider", imageFile)
        } else {
            Uri.fromFile(imageFile)
        }
        LogUtil.d("TransDetailShareDialog","imageUri = ${imageUri.path}")
        LogUtil.d("TransDetailShareDialog","mimeType = ${requireActivity().contentResolver.getType(imageUri)}")
        val mIntent = Intent()
        // Lets the receiving app read the content URI without holding storage permission.
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mIntent.action = Intent.ACTION_SEND
        mIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        mIntent.type = "image/*"
        startActivity(Intent.createChooser(mIntent, getString(R.string.share_img_msg)))
    }

    companion object {
        fun newInstance(
            txDetail: TxDetail,
            tokenItem: TokenItem,
            txJson: String
        ): TransDetailShareDialog {
            // These keys must match the ones initializeViews reads. The token and detail travel as
            // Serializable, and the JSON travels as a plain string.
            val bundle = Bundle()
            val mDialog = TransDetailShareDialog()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putSerializable("txDetail", txDetail)
            bundle.putString("jsonObject", txJson)
            mDialog.arguments = bundle
            return mDialog
        }
    }
}

// 防重复点击：同一控件在间隔时间内的再次点击被忽略
private fun canClick(view: View, interval: Long): Boolean {
    // ClickUtil holds one global timestamp and view id, so a click on a different view is always
    // allowed and resets the pair. The timestamp is updated even when a click is rejected. With a
    // 500ms interval, taps on one button at 1000, 1300, 1700 and 2100ms are all rejected after the
    // first, since each gap is under 500.
    val currentTimeMillis = System.currentTimeMillis()
    val allowed =
        !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == view.id)
    ClickUtil.lastClickTime = currentTimeMillis
    ClickUtil.lastClickViewId = view.id
    return allowed
}
