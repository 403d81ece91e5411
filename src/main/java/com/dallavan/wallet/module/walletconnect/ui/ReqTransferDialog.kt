/*
 * Shows a confirmation dialog for a WalletConnect transaction or token-approval request, and the
 * user's choice goes back through callbacks supplied by the caller. The secondary constructor puts
 * the request data in the fragment arguments, and the private getters read them back.
 * onActivityCreated fills the layout in three steps: the requesting site's identity comes from a
 * DAppItem, the v2 session view model or the v1 floating session, then the approve-or-transfer
 * layout, then the amount, fee and addresses. Confirming calls checkAddress, which checks the
 * recipient with a remote service before it runs the confirm callback. The owner can push new
 * values later through updateFeeText and updateApproveAmountText.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.ProgressDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog2
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.address.CheckAddress
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.module.walletconnect2.SessionRequestViewModel
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.ClickUtil
import com.bumptech.glide.load.engine.GlideException
import com.walletconnect.AppLogger
import com.walletconnect.ImageLoader
import com.walletconnect.FloatingDataManager
import com.bumptech.glide.load.DataSource
import com.walletconnect.CardanoApi
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.ApiException
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener
import com.walletconnect.ServiceLocator
import com.walletconnect.SessionRequestUI
import java.math.BigInteger
import java.util.Locale

/**
 * Callers should build it with the secondary constructor, because every argument getter uses
 * requireArguments() and the non-null trans getter casts without a fallback.
 */
class ReqTransferDialog : WCBaseDialog {

    constructor()

    constructor(
        coin: String,
        title: String,
        fee: String,
        legalFeeText: String,
        dAppItem: DAppItem?,
        trans: WCEthereumTransaction,
        contractInfo: EthTokenBalanceInfo? = null,
        isWalletConnectV2: Boolean = false,
        approveAmountClick: () -> Unit = {},
        feeClick: () -> Unit,
        confirm: () -> Unit,
        cancel: () -> Unit = {}
    ) : this() {
        // These keys must match the getters declared after checkAddress. The lambdas are not
        // stored in the bundle; they live only in this instance's fields.
        arguments = Bundle().apply {
            putString("coin", coin)
            putString("title", title)
            putString("fee", fee)
            putString("legalFeeText", legalFeeText)
            putSerializable("dAppItem", dAppItem)
            putSerializable("trans", trans)
            putSerializable("contractInfo", contractInfo)
            putBoolean("isWalletConnectV2", isWalletConnectV2)
        }
        this.feeClick = feeClick
        this.approveAmountClick = approveAmountClick
        this.confirm = confirm
        this.cancel = cancel
    }

    /**
    用来计算 content 区域距离外层容器的上下左右边距
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        // Only the left and right padding are zeroed, so the content spans the full dialog width;
        // top and bottom keep the defaults of DialogPaddingParams.
        val ii = DialogPaddingParams()
        ii.left = ScreenUtil.dp2px(0f)
        ii.right = ScreenUtil.dp2px(0f)
        return ii
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_layout_req_transfer
    }

    private var txPayAddressTitle: TextView? = null
    private var txAddressTitle: TextView? = null
    private var txTips: TextView? = null
    private var txConfirm: TextView? = null
    private var txImage: TextView? = null
    private var txName: TextView? = null
    private var txUrl: TextView? = null
    private var ivImage: ImageView? = null
    private var llApproveContainer: LinearLayout? = null
    private var llAmount: LinearLayout? = null
    private var txAmount: TextViewWithCustomFont? = null
    /**
     * A fragment-scoped view model, read only on the v2 path to get the peer's name, icon and URL.
     */
    private val sessionRequestViewModel: SessionRequestViewModel by viewModels()

    /**
     * These default to no-ops, so a dialog built with the no-arg constructor ignores fee and
     * approve-amount taps.
     */
    private var feeClick = {}
    private var approveAmountClick = {}

    /**
     * Only caches view references; the text and visibility are set later in onActivityCreated,
     * which relies on these fields being filled first.
     */
    override fun initializeViews(contentView: View?) {
        super.initializeViews(contentView)

        txPayAddressTitle = contentView?.findViewById(R.id.tx_pay_address_title)
        txAddressTitle = contentView?.findViewById(R.id.tx_address_title)
        txTips = contentView?.findViewById(R.id.tx_tips)
        txConfirm = contentView?.findViewById(R.id.tv_confirm)

        txImage = contentView?.findViewById(R.id.tv_image)
        txName = contentView?.findViewById(R.id.tv_name)
        txUrl = contentView?.findViewById(R.id.tv_url)

        llApproveContainer = contentView?.findViewById(R.id.ll_approve_container)
        llAmount = contentView?.findViewById(R.id.ll_amount)
        txAmount = contentView?.findViewById(R.id.tv_amount)

        ivFeeDetail = contentView?.findViewById(R.id.iv_fee_detail)
        ivImage = contentView?.findViewById(R.id.iv_image)
    }

    @SuppressLint("SetTextI18n", "MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContainerView.findViewById<TextView>(R.id.tv_title).text = title

        // Header source priority: an explicit DAppItem wins; otherwise v2 reads the session
        // request state and v1 reads the stored session's remote peer metadata.
        if (dAppItem != null) {
            onDAppDisplay()
        } else {
            if (isWalletConnectV2) {
                // Only the Content state fills the header; any other state leaves the layout's
                // default header untouched.
                when (val y = sessionRequestViewModel.sessionRequest) {
                    is SessionRequestUI.Content -> {
                        val name = y.peerUI.name
                        val logo = y.peerUI.icon
                        val url = y.peerUI.url
                        wcDisplay(name, logo, url)
                    }
                    else -> {}
                }
            } else {
                val item = FloatingDataManager.getSessionItem()
                if (item != null) {
                    val meta: WCPeerMeta? = item.remotePeerMeta
                    if (meta != null) {
                        val name = meta.name
                        // The peer may list several icons and only the first is used; an empty
                        // list gives an empty logo string.
                        val logo = meta.icons.firstOrNull() ?: ""
                        val url = meta.url
                        wcDisplay(name, logo, url)
                    }
                }
            }
        }

        // The approve layout is chosen only when all three hold: call data exists, DAppUtil
        // recognises it as an approve call, and the coin is in EVM_COINS. An approve on any other
        // coin falls through to the plain transfer layout.
        if (trans.data != null && DAppUtil.isApprove(trans.data!!) && CoinConfig.EVM_COINS.contains(coin)) {
            // 授权
            // 调整付款地址的位置
            (txPayAddressTitle?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = ScreenUtil.dp2px(15f)
            }

            llAmount?.visibility = View.GONE
            txAddressTitle?.setText(getString(R.string.send_address))

            val symbol = contractInfo?.symbol ?: ""
            txTips?.text = getString(R.string.approve_tips, symbol)
            txTips?.visibility = View.VISIBLE

            mContainerView.findViewById<TextView>(R.id.tv_approve_amount_title).text =
                getString(R.string.approve_amount, symbol)

            mContainerView.findViewById<TextView>(R.id.tv_amount_postfix).text = symbol

            llApproveContainer?.visibility = View.VISIBLE

            // The allowance is read from the call data and formatted with the token's decimals,
            // falling back to 18 when contractInfo or its decimal is null. When the activity is
            // gone, the text is empty.
            val approveAmountHex = DAppUtil.approveAmount(trans.data!!)
            val approveAmountText = activity?.let {
                DAppUtil.approveAmountDisplay(
                    it, approveAmountHex, contractInfo?.decimal ?: 18
                )
            } ?: ""
            mContainerView.findViewById<TextView>(R.id.tv_approve_amount)
                .setText(approveAmountText)

            // approveAmountClick lets the owner edit the allowance; the owner is expected to call
            // updateApproveAmountText with the new hex value.
            mContainerView.findViewById<View>(R.id.tx_title_approve_amount).setOnAntiShakeClickListener {
                approveAmountClick()
            }
        } else { // 普通的转账
            (txPayAddressTitle?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = ScreenUtil.dp2px(50f)
            }
            txTips?.visibility = View.GONE
            llAmount?.visibility = View.VISIBLE
            llApproveContainer?.visibility = View.GONE
            txAddressTitle?.setText(getString(R.string.receive_address))
        }

        // 转账的数量
        if (!AppLogger.isEmpty(trans.value)) {
            if (CoinConfig.EVM_COINS.contains(coin)) {
                // EVM values are hex wei. For example, "0x3e8" becomes "3e8", then 1000, then
                // "1000", which is formatted with 18 decimals. TRX values are shown as received.
                val value = Numeric.cleanHexPrefix(trans.value!!)
                val valueDecimal = BigInteger(value, 16).toString(10)
                txAmount?.text = BigDecimalUtil.parseCoin2Decimal(valueDecimal, 18)

            } else if ("TRX" == coin) {
                txAmount?.text = trans.value
            }
        } else {
            txAmount?.text = ""
        }

        // Layer-2 chains are labelled with their native asset: "arb" uppercases to "ARB" and shows
        // "ETH(ARB)". Unmatched coins show the original string with its original case.
        mContainerView.findViewById<TextView>(R.id.tv_coin).text =
            when(coin?.uppercase(Locale.ROOT)) {
                "ARB" -> "ETH(ARB)"
                "BASE" -> "ETH(BASE)"
                "OP" -> "ETH(OP)"
                "MERL" -> "BTC(MERL)"
                else -> coin
            }

        mContainerView.findViewById<TextView>(R.id.tv_fee)?.text = fee
        mContainerView.findViewById<TextView>(R.id.tv_fee_legal)?.text = legalFeeText
        mContainerView.findViewById<TextView>(R.id.tv_to).text = trans.to
        mContainerView.findViewById<TextView>(R.id.tv_from).text = trans.from

        // v2 swaps the single confirm button for an ok/cancel pair. In v1 no cancel button is
        // wired here, so the cancel callback is never called on that path.
        if (isWalletConnectV2) {
            txConfirm?.visibility = View.GONE
            mContainerView.findViewById<View>(R.id.ll_wc_dialog_container)?.visibility = View.VISIBLE
            mContainerView.findViewById<View>(R.id.tx_ok).setOnAntiShakeClickListener {
                checkAddress()
            }
            mContainerView.findViewById<View>(R.id.tx_cancel).setOnAntiShakeClickListener {
                cancel()
            }
        } else {
            txConfirm?.setOnAntiShakeClickListener {
                checkAddress()
            }
        }

        // The fee-detail icon is shown and made tappable only for EVM coins and hidden for TRX;
        // for other coins its visibility is left as the layout set it.
        if (CoinConfig.EVM_COINS.contains(coin)) {
            ivFeeDetail?.visibility = View.VISIBLE
            ivFeeDetail?.setOnAntiShakeClickListener { feeClick() }
        } else if ("TRX" == coin) {
            ivFeeDetail?.visibility = View.GONE
        }
    }

    // Ignores a repeated click on the same view within 500 ms
    private fun View.setOnAntiShakeClickListener(action: () -> Unit) {
        val interval = 500L
        setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            val isRepeated = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == view.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (!isRepeated) {
                action()
            }
        }
    }

    /**
     * Shows the first letter of the name as a text placeholder. When the logo loads, the letter is
     * hidden and the image shown. Both listener methods return false, so Glide still puts the
     * result into the target.
     */
    private fun wcDisplay(name: String?, logo: String?, url: String?) {
        // An empty or null name gives an empty placeholder rather than the string "null".
        txImage?.text = if (TextUtil.isEmpty(name)) "" else name?.first().toString()
        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.error(this, "WCClient", "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.log(this, "WCClient", "onResourceReady")
                txImage?.visibility = View.GONE
                ivImage?.visibility = View.VISIBLE
                return false
            }
        }
        ImageLoader.load(
            activity, logo, ivImage!!,
            resources.getDrawable(R.drawable.icon_dapp_placeholder), listener
        )

        txName?.text = name
        txUrl?.text = url
    }

    /**
     * Same display logic as wcDisplay, except that name, logo and link come from the DAppItem; it
     * returns early when there is no item.
     */
    private fun onDAppDisplay() {
        val dAppItem = this.dAppItem ?: return

        val name = dAppItem.name
        txImage?.text = if (TextUtil.isEmpty(name)) "" else name?.first().toString()
        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.error(this, "WCClient", "onLoadFailed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                AppLogger.log(this, "WCClient", "onResourceReady")
                txImage?.visibility = View.GONE
                ivImage?.visibility = View.VISIBLE
                return false
            }
        }
        // ivImage is force-unwrapped, so this must run after initializeViews has found iv_image.
        ImageLoader.load(
            activity, dAppItem.logo, ivImage!!,
            ContextCompat.getDrawable(
                requireContext(), R.drawable.icon_dapp_placeholder),
            listener
        )

        txName?.text = name
        txUrl?.text = dAppItem.link
    }

    // 用来控制交易请求
    private var confirm: () -> Unit = {}
    private var cancel: () -> Unit = {}

    private var ivFeeDetail: ImageView? = null

    /**
     * Shared by showProgressDialog and dismissProgressDialog while the address check runs.
     */
    var mProgressDialog: ProgressDialog = ProgressDialog()
    /**
     * Each getter reads the arguments bundle again on every access and throws if arguments were
     * never set.
     */
    private val coin: String? get() = requireArguments().getString("coin")
    private val title: String? get() = requireArguments().getString("title")
    private val fee: String? get() = requireArguments().getString("fee")
    private val legalFeeText: String? get() = requireArguments().getString("legalFeeText")
    private val dAppItem: DAppItem? get() = requireArguments().getSerializable("dAppItem") as DAppItem?
    private val trans: WCEthereumTransaction get() = requireArguments().getSerializable("trans") as WCEthereumTransaction
    private val contractInfo: EthTokenBalanceInfo? get() = requireArguments().getSerializable("contractInfo") as EthTokenBalanceInfo?
    private val isWalletConnectV2: Boolean get() = requireArguments().getBoolean("isWalletConnectV2")

    /**
     * Runs the confirm callback unless the service flags the address. A missing coin returns
     * silently with no progress dialog, and a null recipient is sent as an empty string.
     */
    fun checkAddress() {
        val coin = this.coin ?: return
        val toAddress = trans.to

        showProgressDialog()
        ServiceLocator.createService(CardanoApi::class.java)
            .checkAddress(coin, toAddress ?: "")
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<CheckAddress>>(this) {
                // A network or API failure does not block the user; the transaction goes on as if
                // the check had passed.
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    confirm()
                }

                override fun onSuccess(result: HttpResult<CheckAddress>) {
                    dismissProgressDialog()
                    // Any non-zero result code is also treated as a pass.
                    if (result.code != 0) {
                        confirm()
                        return
                    }
                    // Status "1" shows an alert whose buttons are not wired to confirm here;
                    // status "2" asks the user to accept the risk; any other status confirms
                    // directly.
                    when (result.data.status) {
                        "1" -> {
                            BaseTitleAlertDialog2()
                                .apply {
                                    setTitle(this@ReqTransferDialog.getString(R.string.add_address_title))
                                    setCancelText(this@ReqTransferDialog.getString(R.string.me_exit_transaction))
                                    setConfirmText(this@ReqTransferDialog.getString(R.string.ok))
                                }.show(fragmentManager)

                        }
                        "2" -> { // 风险提示
                            BaseTitleAlertDialog()
                                .apply {
                                    setTitle(this@ReqTransferDialog.getString(R.string.add_address_title))
                                    setMessage(this@ReqTransferDialog.getString(R.string.transfer_unknown_address_tips))
                                    setNegativeText(this@ReqTransferDialog.getString(R.string.cancel))
                                    setPositiveText(this@ReqTransferDialog.getString(R.string.sure))
                                    setButtonClickListener(object :
                                        BaseTitleAlertDialog.OnAlertButtonClickListener {
                                        // Declining the risk warning only closes the alert, and
                                        // neither confirm nor cancel is called.
                                        override fun onNegativeClick(baseDialog: BaseDialog?) {
                                        }

                                        override fun onPositiveClick(baseDialog: BaseDialog?) {
                                            confirm()
                                        }
                                    })
                                }.show(fragmentManager)
                        }
                        else -> {
                            confirm()
                        }
                    }
                }
            })
    }

    /**
     * A null value clears its field, so callers can reset the fee display by passing null.
     */
    fun updateFeeText(feeText: String?, legalFeeText: String?) {
        val feeText = feeText ?: ""
        val legalFeeText = legalFeeText ?: ""
        mContainerView.findViewById<TextView>(R.id.tv_fee)?.text = feeText
        mContainerView.findViewById<TextView>(R.id.tv_fee_legal)?.text = legalFeeText
    }

    /**
     * A non-empty hex both updates the label and rewrites the allowance inside trans.data;
     * trans.data must be non-null then. An empty string only clears the label and keeps the call
     * data.
     */
    fun updateApproveAmountText(approveAmountHex: String) {
        val approveAmountText = if (!TextUtil.isEmpty(approveAmountHex)) {
            val text = activity?.let {
                DAppUtil.approveAmountDisplay(
                    it, approveAmountHex, contractInfo?.decimal ?: 18
                )
            } ?: ""
            trans.data = DAppUtil.changeApproveAmount(trans.data!!, approveAmountHex)
            text
        } else { "" }

        mContainerView.findViewById<TextView>(R.id.tv_approve_amount)
            .setText(approveAmountText)
    }

    fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog()
        }
        // The tag is fixed, and the progress dialog uses the fragment manager this dialog is
        // attached to.
        mProgressDialog.show(requireFragmentManager(), "ProgressDialog")
    }

    fun dismissProgressDialog() {
        // The dismiss is skipped unless the progress dialog is showing, and state loss is allowed
        // because the callback can arrive after state has been saved.
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            mProgressDialog.dismissAllowingStateLoss()
        }
    }
}
