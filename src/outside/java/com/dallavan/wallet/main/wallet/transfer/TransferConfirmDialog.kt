/*
 * Shows a centered confirmation dialog that summarizes a token transfer before it is sent.
 * newInstance packs the transfer details into the fragment arguments. initializeViews binds the
 * layout's views, registerListener wires the confirm button, and requestDatas reads the arguments
 * back and fills those views. registerListener needs the views bound first, and requestDatas
 * silently skips any view that is still null. The host supplies a listener through
 * setOnConfirmClickListener, and pressing confirm dismisses the dialog and then calls that
 * listener.
 */
package com.dallavan.wallet.main.wallet.transfer

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import java.util.Locale
import token.TokenUtils
import util.AmountUtils
import util.DensityUtils
import wallet.WalletManager

class TransferConfirmDialog : BaseDialog() {
    companion object {
        /**
         * The bundle keys written here must match the ones requestDatas reads back. addressName
         * may be null, and requestDatas then hides the address name row.
         */
        fun newInstance(
            tokenItem: TokenItem,
            amount: String,
            toAddress: String,
            fee: String,
            remark: String,
            addressName: String?,
        ): TransferConfirmDialog {
            val bundle = Bundle()
            val transferConfirmDialog = TransferConfirmDialog()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putString("amount", amount)
            bundle.putString("toAddress", toAddress)
            bundle.putString("fee", fee)
            bundle.putString("remark", remark)
            bundle.putString("addressName", addressName)
            transferConfirmDialog.arguments = bundle
            return transferConfirmDialog
        }
    }

    /**
     * Filled only by requestDatas, so it stays null until the arguments have been read.
     */
    private var tokenItem: TokenItem? = null

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    /**
     * Stays null unless the host sets it; confirming then only dismisses the dialog.
     */
    private var onConfirmClickListener: OnConfirmClickListener? = null
    private var titleView: TextView? = null
    private var amountView: TextViewWithCustomFont? = null
    private var symbolView: TextView? = null
    private var toAddressView: TextView? = null
    private var coinTypeView: TextView? = null
    private var feeView: TextView? = null
    private var confirmButton: TextView? = null

    private var amount: String? = null
    private var toAddress: String? = null
    private var fee: String? = null
    private var remark: String? = null
    private var addressName: String? = null
    private var extraLabelView: TextView? = null
    private var extraValueView: TextView? = null

    private var typeLabelView: TextView? = null
    private var remarkView: TextView? = null
    private var addressNameLabelView: TextView? = null
    private var addressNameView: TextView? = null
    override fun getContentLayoutId(): Int {
        return R.layout.dialog_transfer_confirm
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    /**
     * Converts 30dp of top and bottom padding to pixels for the dialog body.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams {
        val paddingParams = DialogPaddingParams()
        paddingParams.topPadding = DensityUtils.dp2px(30f)
        paddingParams.bottomPadding = DensityUtils.dp2px(30f)
        return paddingParams
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        titleView = contentView.findViewById(R.id.tv_title)
        amountView = contentView.findViewById(R.id.tv_amount)
        symbolView = contentView.findViewById(R.id.tv_symbol)
        toAddressView = contentView.findViewById(R.id.tv_to_address)
        coinTypeView = contentView.findViewById(R.id.tv_coin_type)
        feeView = contentView.findViewById(R.id.tv_network_fee)
        confirmButton = contentView.findViewById(R.id.tv_confirm_button)
        typeLabelView = contentView.findViewById(R.id.tv_transfer_type)
        remarkView = contentView.findViewById(R.id.tv_remark)
        addressNameLabelView = contentView.findViewById(R.id.tv_address_name_label)
        addressNameView = contentView.findViewById(R.id.tv_address_name)
        // extra
        extraLabelView = contentView.findViewById(R.id.tv_extra_name)
        extraValueView = contentView.findViewById(R.id.tv_extra_value)
    }

    override fun registerListener() {
        super.registerListener()
        // The non-null assertion throws if initializeViews has not bound the confirm button
        // beforehand.
        confirmButton!!.setOnClickListener { view -> onConfirmButtonClick(view) }
    }

    private fun onConfirmButtonClick(view: View) {
        // The dialog is dismissed before the listener is told. The listener is copied to a local
        // so one null check covers the call.
        dismiss()
        val listener = onConfirmClickListener
        listener?.onConfirmClick()
    }

    override fun requestDatas() {
        super.requestDatas()
        // Without arguments, nothing is filled and the layout's default texts remain.
        val args = arguments ?: return
        // The cast is non-nullable, so a bundle lacking the "tokenItem" entry throws here;
        // arguments should come from newInstance.
        tokenItem = args.getSerializable("tokenItem") as TokenItem
        amount = args.getString("amount")
        toAddress = args.getString("toAddress")
        fee = args.getString("fee")
        remark = args.getString("remark")
        args.getString("alias")
        addressName = args.getString("addressName")

        val mTokenItem = tokenItem ?: return
        // Both a null and an empty remark show as "--".
        remarkView?.text = if (TextUtils.isEmpty(remark)) "--" else remark
        updateTitleByType()

        val type = WalletManager.getCoinName(mTokenItem.type)
        coinTypeView?.text = type
        toAddressView?.text = toAddress
        amountView?.text = AmountUtils.formatAmount(amount)
        // The address name label and value are shown or hidden together, and only a non-empty name
        // makes them visible.
        if (TextUtils.isEmpty(addressName)) {
            addressNameLabelView?.visibility = View.GONE
            addressNameView?.visibility = View.GONE
        } else {
            addressNameLabelView?.visibility = View.VISIBLE
            addressNameView?.visibility = View.VISIBLE
            addressNameView?.text = addressName
        }
        val symbol = mTokenItem.symbol
        // BCH tokens keep the symbol's original case and always label the fee "BCH". Other tokens
        // show the symbol in upper case, so a symbol "abc" gives "ABC" in both the symbol view and
        // the title.
        if (TokenUtils.isBchToken(mTokenItem)) {
            symbolView?.text = symbol
            titleView?.text = String.format(getString(R.string.coin_transfer), symbol)
            feeView?.text = AmountUtils.formatAmount(fee) + " BCH"
        } else {
            symbolView?.text = symbol.uppercase(Locale.getDefault())
            titleView?.text = String.format(getString(R.string.coin_transfer), symbol.uppercase(Locale.getDefault()))
            // Picks the fee unit: "VTHO" for VeChain, "ONG" for Ont or Ong, and otherwise the
            // token's type in upper case. For example, a fee of "0.5" becomes the formatted
            // amount, a space, then the unit.
            val feeSymbol = when {
                TokenUtils.isVeChain(mTokenItem) -> "VTHO"
                TokenUtils.isOnt(mTokenItem) || TokenUtils.isOng(mTokenItem) -> "ONG"
                else -> mTokenItem.type?.uppercase(Locale.getDefault())
            }
            feeView?.text = AmountUtils.formatAmount(fee) + " " + feeSymbol
        }
        // The extra label and value row is always hidden on this path.
        extraLabelView?.visibility = View.GONE
        extraValueView?.visibility = View.GONE
    }

    /**
     * Sets the transfer-type label rather than the title. The atomic check runs first, so a token
     * that passes both checks gets the atomic label.
     */
    private fun updateTitleByType() {
        typeLabelView?.text = getString(
            when {
                TokenUtils.isAtomicType(tokenItem) -> R.string.atomic_transfer
                TokenUtils.isUnifyType(tokenItem) -> R.string.unify_transfer
                else -> R.string.transfer
            }
        )
    }

    /**
     * Keeps the listener until confirm is pressed; a later call replaces the earlier one.
     */
    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        onConfirmClickListener = listener
    }
}
