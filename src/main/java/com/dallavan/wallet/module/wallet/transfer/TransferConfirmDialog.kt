/*
 * Shows the details of a pending transfer (sender and receiver addresses, amount, fee, remark and
 * chain) and lets the user confirm it or go back to change the fee. A caller builds it through one
 * of the two companion factories, which pack the values into the arguments Bundle. requestDatas
 * reads them back into the fields and fills the views that initializeViews looked up. Taps on the
 * two buttons dismiss the dialog and report to the OnConfirmClickListener given to
 * setOnConfirmClickListener.
 */
package com.dallavan.wallet.module.wallet.transfer

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.wallet.BitcoinUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import java.util.Locale

class TransferConfirmDialog : BaseDialog() {

    /**
     * Public so they can be read or set directly, but requestDatas overwrites all of them from the
     * arguments whenever a Bundle is present.
     */
    var tokenItem: TokenItem? = null
    var amount: String? = null
    var addressName: String? = null
    var toAddress: String? = null
    var fee: String? = null
    var remark: String? = null
    var alias: String? = null
    /**
     * Controls both the edit-fee icon and whether the cancel button does anything; it is false
     * unless the arguments came from newInstanceWithFeeOption with it set to true.
     */
    var canModifyFee: Boolean = false
    private var btcAddressType: String? = null

    private var addressNameView: TextView? = null
    private var addressView: TextView? = null
    private var toAddressView: TextView? = null
    private var amountView: TextViewWithCustomFont? = null
    private var symbolView: TextView? = null
    private var feeView: TextView? = null
    private var remarkView: TextView? = null
    private var remarkLabelView: TextView? = null
    private var feeLabelView: TextView? = null
    private var sourceChainLabel: TextView? = null
    private var sourceChainView: TextView? = null
    private var targetChainLabel: TextView? = null
    private var targetChainView: TextView? = null
    private var chainLabelView: TextView? = null
    private var chainNameView: TextView? = null
    private var modifyFeeIcon: ImageView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: RelativeLayout? = null
    private var confirmListener: OnConfirmClickListener? = null

    /**
     * Only the horizontal sides are set, both to 0 px; top and bottom keep whatever
     * DialogPaddingParams starts with.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(0f)
        params.right = ScreenUtil.dp2px(0f)
        return params
    }

    fun setOnConfirmClickListener(l: OnConfirmClickListener) {
        this.confirmListener = l
    }

    override fun getContentLayoutId() = R.layout.dialog_confirm_transfer

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        amountView = contentView.findViewById(R.id.tv_amount)
        symbolView = contentView.findViewById(R.id.tv_symbol)
        toAddressView = contentView.findViewById(R.id.tv_to_address)
        addressView = contentView.findViewById(R.id.tv_from_address)
        feeView = contentView.findViewById(R.id.tv_fee)
        confirmButton = contentView.findViewById(R.id.tv_ok)
        cancelButton = contentView.findViewById(R.id.rl_cancel)
        remarkLabelView = contentView.findViewById(R.id.tv_label_remark)
        remarkView = contentView.findViewById(R.id.tv_remark)
        addressNameView = contentView.findViewById(R.id.tv_address_name)
        feeLabelView = contentView.findViewById(R.id.tv_label_fee)
        sourceChainLabel = contentView.findViewById(R.id.tv_label_source_chain)
        sourceChainView = contentView.findViewById(R.id.tv_source_chain)
        targetChainLabel = contentView.findViewById(R.id.tv_label_target_chain)
        targetChainView = contentView.findViewById(R.id.tv_target_chain)
        chainLabelView = contentView.findViewById(R.id.tv_label_chain)
        chainNameView = contentView.findViewById(R.id.tv_chain_name)
        modifyFeeIcon = contentView.findViewById(R.id.iv_modify_fee)
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume from the current canModifyFee value, so a value loaded by
        // requestDatas shows up on the next resume.
        modifyFeeIcon?.visibility = if (canModifyFee) View.VISIBLE else View.GONE
    }

    override fun registerListener() {
        super.registerListener()
        // The non-null assertions require initializeViews to have bound these views first, or this
        // throws.
        confirmButton!!.setOnClickListener { handleConfirmClick(it) }
        cancelButton!!.setOnClickListener { handleCancelClick(it) }
    }

    override fun requestDatas() {
        super.requestDatas()
        // With no arguments nothing is read or shown, and the fields keep any values assigned
        // directly.
        val bundle = arguments ?: return
        this.tokenItem = bundle.getSerializable("tokenItem") as TokenItem
        this.amount = bundle.getString("amount")
        this.toAddress = bundle.getString("toAddress")
        this.fee = bundle.getString("fee")
        this.remark = bundle.getString("remark")
        this.alias = bundle.getString("alias")
        this.addressName = bundle.getString("addressName")
        // Missing keys fall back to Bundle defaults, so newInstance arguments give false here and
        // null for btcAddressType.
        this.canModifyFee = bundle.getBoolean("canModifyFee")
        this.btcAddressType = bundle.getString("btcAddressType")
        if (tokenItem == null) return

        // An empty or null remark hides both the label and the value; the placeholder text is set
        // but not visible.
        if (TextUtils.isEmpty(remark)) {
            remarkView?.text = "--"
            remarkView?.visibility = View.GONE
            remarkLabelView?.visibility = View.GONE
        } else {
            remarkView?.text = remark
            remarkView?.visibility = View.VISIBLE
            remarkLabelView?.visibility = View.VISIBLE
        }
        // Runs after the remark text is set, but it only changes the label wording, not its
        // visibility.
        updateRemarkLabel()
        // The sender address depends on the type only for BTC with a non-empty type other than
        // "legacy"; for example, a null or "legacy" type falls through to the coin's default
        // receipt address.
        val address = if (CoinUtil.isBTC(tokenItem) && !TextUtils.isEmpty(btcAddressType) && btcAddressType != "legacy") {
            BitcoinUtil.getBitcoinAddressByType(btcAddressType!!)
        } else {
            StoredKeyUtil.getReceiptAddressByCoin(tokenItem!!.type)
        }
        addressView?.text = address
        toAddressView?.text = toAddress
        // The amount and fee strings pass through the same formatter, so both appear in one number
        // style.
        amountView?.text = BigDecimalUtil.formatCoinAmount(amount)
        if (!TextUtils.isEmpty(addressName)) {
            // When addressName is empty the view keeps its layout text, because nothing is
            // assigned.
            addressNameView?.text = getString(R.string.address_name) + "(" + addressName + ")"
        }

        val label = getString(R.string.fee) + "(" + getString(R.string.estimated) + ")"
        feeLabelView?.text = label
        // Locale.ROOT keeps the upper-casing the same in every device language.
        symbolView?.text = tokenItem!!.symbol.uppercase(Locale.ROOT)
        // Built as the formatted fee, one space, then the unit FeeUtil picks for this token.
        feeView?.text = BigDecimalUtil.formatCoinAmount(fee) + " " + FeeUtil.getFeeUnit(tokenItem)

        // An empty token name shows the coin's main name; otherwise the full chain name is looked
        // up by token type.
        if (TextUtils.isEmpty(tokenItem?.name)) {
            chainNameView?.text = CoinUtil.getMainName(tokenItem)
        } else {
            chainNameView?.text = AppModule.getChainFullName(tokenItem?.type)
        }

        if (CoinUtil.isKDA(tokenItem)) {
            // Both ids default to 0, so a KDA dialog built with newInstanceWithFeeOption, which
            // stores no chain ids, shows "chain 0" for source and target.
            val chainId = bundle.getInt("chainId", 0)
            val targetChainId = bundle.getInt("targetChainId", 0)
            sourceChainView?.text = "chain $chainId"
            targetChainView?.text = "chain $targetChainId"
            sourceChainLabel?.visibility = View.VISIBLE
            sourceChainView?.visibility = View.VISIBLE
            targetChainLabel?.visibility = View.VISIBLE
            targetChainView?.visibility = View.VISIBLE
        } else {
            sourceChainLabel?.visibility = View.GONE
            sourceChainView?.visibility = View.GONE
            targetChainLabel?.visibility = View.GONE
            targetChainView?.visibility = View.GONE
        }
    }

    private fun updateRemarkLabel() {
        // The checks run in order, so a token with a memo gets the memo label even if it is also
        // XRP; only tokens with neither get the plain remark label.
        remarkLabelView?.text = getString(when {
            CoinUtil.hasMemo(tokenItem) -> R.string.memo
            CoinUtil.isXRP(tokenItem) -> R.string.destination_tag
            else -> R.string.wallet_remark
        })
    }

    private fun handleConfirmClick(view: View) {
        // Dismisses before notifying, so the listener runs with this dialog already closing.
        dismiss()
        confirmListener?.onConfirmClick()
    }

    // Only reacts when the fee may be modified
    private fun handleCancelClick(view: View) {
        if (!canModifyFee) return
        dismiss()
        // This button reports a fee-change request, not a plain cancel, so the listener decides
        // what happens after the dialog closes.
        confirmListener?.onModifyFeeClick()
    }

    companion object {

        /**
         * Stores the chain ids but neither canModifyFee nor btcAddressType, so dialogs made here
         * never show the edit-fee icon and always use the default sender address.
         */
        fun newInstance(
            tokenItem: TokenItem,
            amount: String,
            toAddress: String,
            fee: String,
            remark: String,
            addressName: String?,
            chainId: Int,
            targetChainId: Int,
            publicKey: String
        ): TransferConfirmDialog {
            val bundle = Bundle()
            val dialog = TransferConfirmDialog()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putString("amount", amount)
            bundle.putString("toAddress", toAddress)
            bundle.putString("fee", fee)
            bundle.putString("remark", remark)
            bundle.putString("addressName", addressName)
            bundle.putInt("chainId", chainId)
            bundle.putInt("targetChainId", targetChainId)
            bundle.putString("publicKey", publicKey)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * Stores no chain ids, which suits non-KDA tokens; with the defaults it behaves like
         * newInstance minus the chain values.
         */
        fun newInstanceWithFeeOption(
            tokenItem: TokenItem,
            amount: String,
            toAddress: String,
            fee: String,
            remark: String,
            addressName: String?,
            canModifyFee: Boolean = false,
            btcAddressType: String? = null
        ): TransferConfirmDialog {
            val bundle = Bundle()
            val dialog = TransferConfirmDialog()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putString("amount", amount)
            bundle.putString("toAddress", toAddress)
            bundle.putString("fee", fee)
            bundle.putString("remark", remark)
            bundle.putString("addressName", addressName)
            bundle.putBoolean("canModifyFee", canModifyFee)
            bundle.putString("btcAddressType", btcAddressType)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * The caller implements both methods: onConfirmClick after a confirm tap, onModifyFeeClick
     * after a cancel tap when fee changes are allowed.
     */
    interface OnConfirmClickListener {
        fun onModifyFeeClick()
        fun onConfirmClick()
    }

}
