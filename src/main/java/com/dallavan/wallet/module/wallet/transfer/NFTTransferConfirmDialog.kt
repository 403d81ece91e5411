/*
 * Shows a read-only summary of an NFT transfer and reports the user's choice through
 * OnConfirmClickListener. newInstance packs the token, NFT info, amount, addresses, fee, remark
 * and fee-edit flag into the arguments Bundle. initializeViews binds the views, and requestDatas
 * reads the arguments back into fields and fills those views, so the views must already be bound
 * when it runs (iconView!! throws otherwise). Confirming dismisses the dialog and then calls
 * onConfirmClick. Tapping the fee row does the same with onFeeClick, but only when canModifyFee is
 * set; that same flag drives the edit icon in onResume.
 */
package com.dallavan.wallet.module.wallet.transfer

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.ImageLoader
import java.util.Locale

class NFTTransferConfirmDialog : BaseDialog() {
    /**
     * Read from the arguments in requestDatas; the later rendering steps depend on its standard,
     * type and symbol.
     */
    private var tokenItem: TokenItemNFT? = null
    private var titleView: TextView? = null
    private var amountView: TextViewWithCustomFont? = null
    private var amount: String? = null
    private var toAddress: String? = null
    private var toAddressView: TextView? = null
    private var receiptAddressView: TextView? = null
    private var feeView: TextView? = null
    private var fee: String? = null
    private var confirmButton: TextView? = null
    private var feeLayout: RelativeLayout? = null
    private var memoLabelView: TextView? = null
    private var remark: String? = null
    private var remarkView: TextView? = null
    private var alias: String? = null
    private var addressName: String? = null
    private var addressNameView: TextView? = null
    private var feeLabelView: TextView? = null
    private var tokenNameView: TextView? = null
    private var chainIdView: TextView? = null
    private var chainLabelView: TextView? = null
    private var targetChainIdView: TextView? = null
    private var targetChainLabelView: TextView? = null
    private var iconView: ImageView? = null
    private var nftNameView: TextView? = null
    private var tokenIdView: TextView? = null
    private var standardTipView: TextView? = null
    private var standardTipContainer: View? = null
    private var modifyFeeIcon: ImageView? = null
    /**
     * Optional; when it is unset, both buttons still dismiss the dialog (the fee row only when
     * editable) but nothing else happens.
     */
    private var listener: OnConfirmClickListener? = null

    private var nftInfo: NFTInfo? = null
    /**
     * Gates both the fee-row click and the edit icon's visibility; it stays false until
     * requestDatas reads the argument.
     */
    private var canModifyFee = false

    interface OnConfirmClickListener {
        fun onConfirmClick()
        fun onFeeClick()
    }

    /**
     * Zero padding on both axes lets the content layout span the dialog edge to edge.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            horizontalPadding = ScreenUtil.dp2px(0f)
            verticalPadding = ScreenUtil.dp2px(0f)
        }
    }

    /**
     * The memo check runs first, so a coin that has a memo gets address_memo even if it is also
     * XRP; otherwise XRP gets destination_tag and every other coin gets plain memo.
     */
    fun updateMemoLabel() {
        memoLabelView?.setText(
            getString(
                if (CoinUtil.hasMemo(tokenItem)) {
                    R.string.address_memo
                } else if (CoinUtil.isXRP(tokenItem)) {
                    R.string.destination_tag
                } else {
                    R.string.memo
                }
            )
        )
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.listener = onConfirmClickListener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_nft_transfer_confirm
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        amountView = contentView.findViewById(R.id.amount_view)
        titleView = contentView.findViewById(R.id.title)
        toAddressView = contentView.findViewById(R.id.to_address_view)
        receiptAddressView = contentView.findViewById(R.id.receipt_address_view)
        feeView = contentView.findViewById(R.id.fee_view)
        confirmButton = contentView.findViewById(R.id.confirm_button)
        feeLayout = contentView.findViewById(R.id.fee_layout)
        memoLabelView = contentView.findViewById(R.id.memo_label)
        remarkView = contentView.findViewById(R.id.remark)
        addressNameView = contentView.findViewById(R.id.address_name_view)
        feeLabelView = contentView.findViewById(R.id.fee_label)
        chainLabelView = contentView.findViewById(R.id.chain_label)
        chainIdView = contentView.findViewById(R.id.chain_id)
        targetChainLabelView = contentView.findViewById(R.id.chain_label_target)
        targetChainIdView = contentView.findViewById(R.id.chain_id_target)
        tokenNameView = contentView.findViewById(R.id.token_name_view)
        iconView = contentView.findViewById(R.id.token_icon)
        nftNameView = contentView.findViewById(R.id.nft_name)
        tokenIdView = contentView.findViewById(R.id.token_id)
        standardTipView = contentView.findViewById(R.id.tv_tip)
        standardTipContainer = contentView.findViewById(R.id.tip_container)
        modifyFeeIcon = contentView.findViewById(R.id.editFeeIcon)
        // The tip text is fixed here; requestDatas only toggles whether it is visible.
        standardTipView?.text = getString(R.string.nft_modify_fee_tip)
    }

    override fun onResume() {
        super.onResume()
        // canModifyFee is normally read in requestDatas, and the icon's visibility is refreshed
        // from it every time the dialog resumes.
        modifyFeeIcon?.visibility = if (canModifyFee) View.VISIBLE else View.GONE
    }

    override fun registerListener() {
        super.registerListener()
        // Dismissing before the callback means the listener runs with this dialog already closing,
        // so it should not touch these views.
        confirmButton!!.setOnClickListener { view: View? ->
            dismiss()
            listener?.onConfirmClick()
        }
        feeLayout!!.setOnClickListener { view: View? ->
            if (canModifyFee) {
                dismiss()
                listener?.onFeeClick()
            }
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        // Without arguments, nothing is read and every view keeps its layout default.
        val args = arguments ?: return
        // Precondition: the stored tokenItem must be a TokenItemNFT, because this non-null cast
        // throws on a missing or different value.
        tokenItem = args.getSerializable("tokenItem") as TokenItemNFT

        // A null nftInfo, which newInstance accepts, is kept as null.
        nftInfo = args.getSerializable("nftInfo") as NFTInfo?

        amount = args.getString("amount")
        toAddress = args.getString("toAddress")
        fee = args.getString("fee")
        remark = args.getString("remark")
        alias = args.getString("alias")
        addressName = args.getString("addressName")
        canModifyFee = args.getBoolean("canModifyFee")

        // Any standard string containing "1155" shows the fee tip; every other standard hides both
        // the tip and its container.
        if (tokenItem != null && tokenItem!!.standard.contains("1155")) {
            standardTipContainer?.visibility = View.VISIBLE
            standardTipView?.visibility = View.VISIBLE
        } else {
            standardTipContainer?.visibility = View.GONE
            standardTipView?.visibility = View.GONE
        }
        // The image load is skipped when the fragment has no context, leaving the icon view
        // unchanged.
        if (context != null) {
            ImageLoader.loadImage(
                context,
                nftInfo?.image,
                iconView!!,
                50,
                ContextCompat.getDrawable(requireContext(), R.drawable.default_nft_list_icon),
                ContextCompat.getDrawable(requireContext(), R.drawable.default_nft_icon)
            )
        }

        // A null nftInfo gives a null name and token id to ellipsisMiddle, so what the row shows
        // depends on how TextUtil handles null.
        nftNameView?.text = TextUtil.ellipsisMiddle(nftInfo?.name, 23)
        val tokenIdText = getString(R.string.nft_token_id_placeholder,
            TextUtil.ellipsisMiddle(nftInfo?.tokenId, 23))
        tokenIdView?.text = tokenIdText
        tokenItem ?: return
        // An empty or null remark hides both the remark and its label; the "--" placeholder is set
        // but not visible.
        if (TextUtils.isEmpty(remark)) {
            remarkView?.setText("--")
            remarkView?.setVisibility(View.GONE)
            memoLabelView?.setVisibility(View.GONE)
        } else {
            remarkView?.setText(remark)
            remarkView?.setVisibility(View.VISIBLE)
            memoLabelView?.setVisibility(View.VISIBLE)
        }
        // The label text is chosen even when the memo row is hidden, so it is ready if the remark
        // logic changes.
        updateMemoLabel()

        // The sender's own receiving address is looked up from the token's coin type rather than
        // passed in.
        val receiptAddressByCoin = StoredKeyUtil.getReceiptAddressByCoin(tokenItem!!.type)
        receiptAddressView?.text = receiptAddressByCoin

        toAddressView?.text = toAddress
        amountView?.text = BigDecimalUtil.formatCoinAmount(amount)

        // With a name, the header reads like "<to_address>(name)"; without one, the layout's
        // default text stays.
        if (!TextUtils.isEmpty(addressName)) {
            addressNameView?.setText(getString(R.string.to_address) + "(" + addressName + ")")
        }

        //手续费标签
        feeLabelView?.text = (getString(R.string.gas_fee) + "(" +
            getString(R.string.gas_price) + ")")
        //gas name
        var gasName: String? = tokenItem!!.symbol
        // The fee unit is chosen in order: VET chain uses VTHO, ONT and ONT tokens use ONG, LUNC
        // tokens keep the token symbol, and anything else uses the coin type in upper case, e.g. a
        // type "abc" gives "ABC".
        if (CoinUtil.isBlockchainOfVET(tokenItem)) { //vet主币VTHO手续费
            gasName = "VTHO"
        } else if (CoinUtil.isONT(tokenItem) || CoinUtil.isONTToken(tokenItem)) { //ONT主币及代币手续费为ONG
            gasName = "ONG"
        } else if (CoinUtil.isLUNCToken(tokenItem)) {
            // keeps the token symbol
        } else {
            gasName = tokenItem?.type?.uppercase(Locale.ROOT)
        }
        // The formatted fee and its unit are joined by one space, e.g. "<formatted fee> ABC".
        feeView?.text = BigDecimalUtil.formatCoinAmount(fee) + " " + gasName
        // Tokens show their main-chain name; native coins show their own name.
        if (tokenNameView != null) {
            tokenNameView?.text = if (CoinUtil.isToken(tokenItem)) {
                CoinUtil.getMainName(tokenItem)
            } else {
                tokenItem?.name
            }
        }
        // For KDA, both chain rows are shown and labelled from the arguments. newInstance stores
        // no chainId or targetChainId, so getInt returns 0 unless the caller adds them, giving
        // "chain 0".
        if (CoinUtil.isKDA(tokenItem)) {
            val chainId = args.getInt("chainId")
            val targetChainId = args.getInt("targetChainId")
            chainIdView?.text = "chain $chainId"
            targetChainIdView?.text = "chain $targetChainId"
            chainLabelView?.visibility = View.VISIBLE
            chainIdView?.visibility = View.VISIBLE
            targetChainLabelView?.visibility = View.VISIBLE
            targetChainIdView?.visibility = View.VISIBLE
        } else {
            chainLabelView?.visibility = View.GONE
            chainIdView?.visibility = View.GONE
            targetChainLabelView?.visibility = View.GONE
            targetChainIdView?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Builds the dialog with all display data in its arguments, so the data is restored along
         * with the fragment. The alias and the chain ids are not stored here, so requestDatas
         * reads them as null and 0.
         */
        fun newInstance(
            tokenItem: TokenItem,
            amount: String,
            toAddress: String,
            fee: String,
            remark: String,
            addressName: String?,
            nftInfo: NFTInfo?,
            canModifyFee: Boolean
        ): NFTTransferConfirmDialog {
            // Keys here must match the strings requestDatas reads; a mismatch silently yields null
            // or the default value.
            val bundle = Bundle()
            val dialogFragment = NFTTransferConfirmDialog()
            bundle.putSerializable("tokenItem", tokenItem)
            // A null nftInfo is stored as-is and later drives the placeholder icon and the empty
            // name and token id.
            bundle.putSerializable("nftInfo", nftInfo)
            bundle.putString("amount", amount)
            bundle.putString("toAddress", toAddress)
            bundle.putString("fee", fee)
            bundle.putString("remark", remark)
            bundle.putString("addressName", addressName)
            bundle.putBoolean("canModifyFee", canModifyFee)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
