/*
 * Shows a WalletConnect request as a dialog: the requesting app, the amount, coin, fee, sender and
 * recipient, with taps on confirm and the fee row sent to lambdas the caller supplies. The request
 * data is kept in the fragment arguments and read back through getter properties on every access,
 * while the callbacks live only in fields. initializeViews finds the views first.
 * onActivityCreated then fills them: the app header from the DAppItem argument or else the current
 * session's peer metadata, then the amount through showAuthNum, then the remaining text and the
 * click handlers.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.ImageLoader
import com.walletconnect.FloatingDataManager
import com.walletconnect.onClick
import java.math.BigInteger

class ReqTransferDialog2 : WCBaseDialog {
    /**
     * View references stay null until initializeViews finds them, so every use goes through a safe
     * call or an explicit non-null assertion.
     */
    private var txTitle: TextView? = null
    private var txName: TextView? = null
    private var txImage: TextView? = null
    private var txUrl: TextView? = null
    private var txAmount: TextViewWithCustomFont? = null
    private var ivImage: ImageView? = null

    /**
     * These getters read the arguments bundle each time they are used. The !! means a missing fee,
     * title or coin throws, and only the secondary constructor stores them.
     */
    private val fee: String get() = requireArguments().getString("fee")!!
    private val title: String get() = requireArguments().getString("title")!!
    private val dAppItem: DAppItem? get() = requireArguments().getSerializable("dAppItem") as DAppItem?
    private val trans: WCEthereumTransaction get() = requireArguments().getSerializable("trans") as WCEthereumTransaction
    private val coin: String get() = requireArguments().getString("coin")!!

    /**
     * The defaults are no-ops, and a dialog created through the no-argument constructor keeps
     * them.
     */
    private var modifyNumClick: () -> Unit = {}
    private var feeClick: () -> Unit = {}
    private var confirm: () -> Unit = {}


    /**
     * The system re-creates a shown dialog through this one, e.g. after a rotation. The request
     * stays in the arguments and is shown again; the callbacks are not kept, so its taps do
     * nothing then.
     */
    constructor()

    constructor(
        coin: String,
        title: String,
        fee: String,
        dAppItem: DAppItem?,
        trans: WCEthereumTransaction,
        modifyNumClick: () -> Unit,
        feeClick: () -> Unit,
        confirm: () -> Unit
    ) : this() {
        // Only Bundle-storable data goes into the arguments. The lambdas are assigned to fields
        // below.
        arguments = Bundle().apply {
            putString("coin", coin)
            putString("title", title)
            putString("fee", fee)
            putSerializable("dAppItem", dAppItem)
            putSerializable("trans", trans)
        }
        this.modifyNumClick = modifyNumClick
        this.feeClick = feeClick
        this.confirm = confirm
    }

    /**
     * Sets both horizontal paddings to dp2px(0F), so the base dialog gets no left or right inset.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(0F)
            right = ScreenUtil.dp2px(0F)
        }
    }


    /**
     * Fills the header from the DAppItem argument. When that argument is null, the whole block is
     * skipped.
     */
    private fun onDAppDisplay() {
        dAppItem?.run {
            // The first character of the name stands in as a letter logo until an image loads. For
            // example, "Swap" gives "S", and an empty name gives an empty label.
            txImage?.text = if (TextUtil.isEmpty(name)) "" else name?.first().toString()

            val requestListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    AppLogger.warn(this, "WCClient", "onLoadFailed")
                    // Returning false leaves Glide to update the target itself, so the placeholder
                    // passed to ImageLoader can still be shown.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    AppLogger.debug(this, "WCClient", "onResourceReady")
                    // The letter label is hidden and the image view shown only once a drawable has
                    // actually arrived.
                    txImage?.visibility = View.GONE
                    ivImage?.visibility = View.VISIBLE
                    return false
                }
            }

            // The !! throws if the layout has no iv_image.
            ImageLoader.load(
                activity,
                logo,
                ivImage!!,
                ContextCompat.getDrawable(requireContext(), R.drawable.img_dapp_init_logo),
                requestListener
            )

            txName?.text = name
            txUrl?.text = link
        }
    }


    /**
     * Writes the amount in one of three ways. Zero values become "0". For EVM coins, the hex value
     * is converted to decimal and then to an 18-decimal coin amount. For TRX, the value is shown
     * as given. For any other coin, the amount text is left as it is.
     */
    private fun showAuthNum() {
        if (AppLogger.isZeroValue(trans.value)) {
            txAmount?.text = "0"
        } else {
            when {
                CoinConfig.EVM_COINS.contains(coin) -> {
                    // The maximum uint256 value, with or without "0x" and in either case, stands
                    // for an unlimited amount
                    if (!Numeric.cleanHexPrefix(trans.value!!).equals("ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff", ignoreCase = true)) {
                        val eth = Numeric.cleanHexPrefix(trans.value!!)
                        // For example, "0x3e8" loses its prefix and becomes "1000". A value that
                        // is empty or not hex after the prefix is removed throws
                        // NumberFormatException here.
                        val value = BigInteger(eth, 16).toString(10)
                        // The decimal wei string is formatted by BigDecimalUtil with 18 decimals.
                        txAmount?.text = BigDecimalUtil.parseCoin2Decimal(value, 18)
                    } else {
                        txAmount?.text = getString(R.string.all_amount)
                    }
                }
                coin == "TRX" -> {
                    // Only this exact string maps to the all-amount label. Any other TRX value is
                    // displayed unchanged, with no decimal scaling.
                    if (trans.value != "999999999") {
                        txAmount?.text = trans.value
                    } else {
                        txAmount?.text = getString(R.string.all_amount)
                    }
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_trans
    }

    /**
     * If contentView is null, every view field stays null and the later safe calls do nothing.
     */
    override fun initializeViews(contentView: View?) {
        super.initializeViews(contentView)
        txTitle = contentView?.findViewById(R.id.tx_title)
        txName = contentView?.findViewById(R.id.tx_name)
        txImage = contentView?.findViewById(R.id.tx_image)
        txUrl = contentView?.findViewById(R.id.tx_url)
        txAmount = contentView?.findViewById(R.id.tx_amount)
        ivImage = contentView?.findViewById(R.id.iv_image)

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        txTitle?.text = title
        when {
            this.dAppItem != null -> {
                onDAppDisplay()
            }
            else -> {
                // Falls back to the active session's remote peer when no DAppItem was passed. If
                // there is no session or no peer metadata, the header keeps its layout defaults.
                val session = FloatingDataManager.getSessionItem()
                val peerMeta = session?.remotePeerMeta
                if (peerMeta != null) {
                    txImage?.text = if (TextUtil.isEmpty(peerMeta.name)) "" else peerMeta.name.first().toString()

                    val requestListener = object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            AppLogger.warn(this, "WCClient", "onLoadFailed")
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            AppLogger.debug(this, "WCClient", "onResourceReady")
                            txImage?.visibility = View.GONE
                            ivImage?.visibility = View.VISIBLE
                            return false
                        }
                    }

                    // An app without icons loads an empty string, which leaves the
                    // img_dapp_init_logo placeholder in place.
                    ImageLoader.load(activity, peerMeta.icons.firstOrNull() ?: "", ivImage!!, resources.getDrawable(R.drawable.img_dapp_init_logo), requestListener)

                    txName?.text = peerMeta.name
                    txUrl?.text = peerMeta.url
                }
            }
        }

        showAuthNum()

        // These views are looked up in mContainerView, not stored in fields, because each one is
        // written only once here.
        mContainerView.findViewById<TextView>(R.id.tx_coin).apply {
            text = coin
        }

        mContainerView.findViewById<TextView>(R.id.tx_authorize_hint).apply {
            text = getString(R.string.authorize_coin_hint, coin)
        }

        mContainerView.findViewById<TextView>(R.id.tx_authorize).apply {
            text = getString(R.string.authorize_amount_hint, coin)
        }

        mContainerView.findViewById<TextView>(R.id.tx_fee).apply {
            text = fee
        }

        mContainerView.findViewById<TextView>(R.id.tx_recipient).apply {
            text = trans.to
        }

        mContainerView.findViewById<TextView>(R.id.tx_sender).apply {
            text = trans.from
        }

        // The dialog only forwards the tap to the caller's lambda; nothing here dismisses it.
        mContainerView.findViewById<TextView>(R.id.tx_confirm).onClick {
            confirm()
        }

        when {
            // Only EVM coins make the fee row open the fee callback. TRX instead hides the
            // advanced settings view, and any other coin gets neither.
            CoinConfig.EVM_COINS.contains(coin) -> {
                mContainerView.findViewById<RelativeLayout>(R.id.rl_fees).onClick {
                    feeClick()
                }
            }

            coin == "TRX" -> {
                mContainerView.findViewById<View>(R.id.tx_advance_settings)?.run {
                    visibility = View.GONE
                }
            }
        }
    }

}
