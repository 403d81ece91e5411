/*
 * Shows a centered dialog that confirms the details of a pending coin transfer and reports when
 * the user accepts. Callers build it through the companion factories, which pack a TokenItem and
 * the transfer strings into the arguments bundle. initData reads that bundle back into fields and
 * fills the views that bindViews found in the dialog_transfer_confirm layout. The views must be
 * bound before initData runs, because the safe calls otherwise skip every view. The confirm button
 * closes the dialog and then calls the registered listener, and the view map is cleared when the
 * view is destroyed.
 */
package com.dallavan.wallet.main.wallet.transfer

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogConfig
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.common.BigDecimalUtil
import com.dallavan.wallet.common.DimensUtils
import com.dallavan.wallet.common.address.AddressUtil
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils
import java.util.HashMap
import java.util.Locale

class TransferConfirmDialogNew : BaseDialog() {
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
    private var alias:String?=null
    private var remark:String?=null
    private var addressName:String?=null
    private var aliasLabelView: TextView? = null
    private var aliasView: TextView? = null
    private var cachedViews:HashMap<Int,View>?=null
    private var typeLabelView:TextView ? =null
    private var remarkView:TextView?=null
    private var addressNameLabelView:TextView?=null
    private var addressNameView:TextView?=null
    private var tokenItem:TokenItem ?= null

    /**
     * Only the side margins change, 30dp each converted to pixels; every other DialogConfig
     * setting keeps its default.
     */
    override fun createDialogConfig(): DialogConfig {
        val dialogConfig = DialogConfig()
        dialogConfig.marginLeft = DimensUtils.dp2px(30f)
        dialogConfig.marginRight = DimensUtils.dp2px(30f)
        return dialogConfig
    }

    override fun bindViews(contentView: View) {
        super.bindViews(contentView)
        titleView = contentView.findViewById(R.id.tv_title)
        amountView = contentView.findViewById(R.id.tv_amount)
        symbolView = contentView.findViewById(R.id.tv_symbol)
        toAddressView = contentView.findViewById(R.id.tv_to_address)
        coinTypeView = contentView.findViewById(R.id.tv_coin_type)
        feeView = contentView.findViewById(R.id.tv_fee)
        confirmButton = contentView.findViewById(R.id.btn_confirm)

        typeLabelView= contentView.findViewById(R.id.tv_type)
        remarkView= contentView.findViewById(R.id.tv_remark)

        addressNameLabelView = contentView.findViewById(R.id.tv_address_name_label)
        addressNameView = contentView.findViewById(R.id.tv_address_name)

        aliasLabelView= contentView.findViewById(R.id.tv_alias_label)
        aliasView = contentView.findViewById(R.id.tv_alias)
    }


    /**
     * The listener may stay null, in which case confirming only dismisses the dialog.
     */
    private var confirmListener: OnConfirmClickListener? = null

    interface OnConfirmClickListener {
        fun onConfirm()
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.confirmListener = onConfirmClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_transfer_confirm
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimations(): Int {
        return 0
    }

    override fun setListeners() {
        super.setListeners()
        // The non-null assertion requires bindViews to have found btn_confirm before setListeners
        // runs, or this throws. Dismissing first means the dialog is already closing when
        // onConfirm runs.
        confirmButton!!.setOnClickListener {
            dismiss()
            confirmListener?.onConfirm()
        }
    }

    override fun initData() {
        super.initData()
        // Copying the property into a local lets the null check below smart-cast it for every read
        // that follows.
        val arguments = arguments
        if (arguments == null) {
            return
        }
        // Both factories store a TokenItem under this key, which the non-null cast depends on.
        tokenItem = arguments.getSerializable("tokenItem") as TokenItem
        amount = arguments.getString("amount")
        toAddress = arguments.getString("toAddress")
        fee = arguments.getString("fee")
        remark = arguments.getString("remark")
        // Only newInstanceWithAlias stores "alias". With newInstance this reads null, and the
        // alias rows are hidden further down.
        alias = arguments.getString("alias")
        addressName = arguments.getString("addressName")
        if (tokenItem == null) {
            return
        }
        // A null or empty remark is shown as "--" rather than as a blank field.
        remarkView?.text = if (TextUtils.isEmpty(remark)) "--" else remark
        updateTypeLabel()
        val coinType= AddressUtil.getDisplayName(tokenItem!!.type)
        coinTypeView?.text = coinType
        toAddressView?.text = toAddress //展示全地址
        amountView?.text = BigDecimalUtil.formatAmount(amount)
        // 地址簿
        if (TextUtils.isEmpty(addressName)) {
            addressNameLabelView?.visibility = View.GONE
            addressNameView?.visibility = View.GONE
        } else {
            addressNameLabelView?.visibility = View.VISIBLE
            addressNameView?.visibility = View.VISIBLE
            addressNameView?.text = addressName
        }

        val symbol = tokenItem!!.symbol
        // For BCH the symbol keeps its stored case and the fee unit is the fixed text " BCH". For
        // any other coin the symbol is upper-cased for display in the default locale, and the fee
        // unit is the upper-cased type. For example, a type of "eth" makes the fee text end in "
        // ETH".
        if (CoinTypeUtils.isBch(tokenItem)) {
            symbolView?.text = symbol
            titleView?.text = String.format(getString(R.string.coin_transfer), symbol)
            feeView?.text = BigDecimalUtil.formatAmount(fee) + " BCH"
        } else {
            symbolView?.text = symbol.uppercase(Locale.getDefault())
            titleView?.text = String.format(getString(R.string.coin_transfer), symbol.uppercase(Locale.getDefault()))
            feeView?.text = BigDecimalUtil.formatAmount(fee) + " " +  tokenItem?.type?.uppercase(Locale.getDefault())
        }
        // alias
        if(!CoinTypeUtils.supportsAlias(tokenItem) || TextUtils.isEmpty(alias)) {
            aliasLabelView?.visibility = View.GONE
            aliasView?.visibility = View.GONE
        } else {
            aliasLabelView?.visibility = View.VISIBLE
            aliasView?.visibility = View.VISIBLE
            aliasView?.text = alias
        }
    }

    /**
     * The label above the remark depends on the coin type: "CET", "XLM" and "ATOM" use the memo
     * label, "XRP" uses the destination tag label, and any other type uses the generic type label.
     * The match ignores the case of the stored type.
     */
    private fun updateTypeLabel() {
        // Locale.ROOT keeps the comparison independent of the device language. For example, "xrp"
        // becomes "XRP" and selects the destination tag label. A null type passes through as null
        // and falls to the else branch, which shows the generic type label.
        val type = tokenItem!!.type?.uppercase(Locale.ROOT)
        typeLabelView?.text =
            getString(
                when (type) {
                    "CET", "XLM" ,"ATOM"-> R.string.memo
                    "XRP" -> R.string.xrp_dest_tag_hint
                    else -> R.string.type
                }
            )
    }

    companion object {

        /**
         * 转账确认弹窗工厂方法
         */
        fun newInstance(
            tokenItem: TokenItem,
            amount: String,
            toAddress: String,
            fee: String,
            remark: String,
            addressName:String?
        ): TransferConfirmDialogNew {
            // This factory and newInstanceWithAlias differ only in the "alias" entry. remark must
            // be non-null here, while addressName may be null and is then stored as null.
            val bundle = Bundle()
            val securityPasswordDialog = TransferConfirmDialogNew()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putString("amount", amount)
            bundle.putString("toAddress", toAddress)
            bundle.putString("fee", fee)
            bundle.putString("remark", remark)
            bundle.putString("addressName", addressName)
            securityPasswordDialog.arguments = bundle
            return securityPasswordDialog
        }

        /**
         * 带 alias 的转账确认弹窗工厂方法
         */
        fun newInstanceWithAlias(
            tokenItem: TokenItem,
            amount: String,
            toAddress: String,
            alias: String,
            fee: String,
            remark: String,
            addressName:String?
        ): TransferConfirmDialogNew {
            val bundle = Bundle()
            val securityPasswordDialog = TransferConfirmDialogNew()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putString("amount", amount)
            bundle.putString("toAddress", toAddress)
            bundle.putString("alias", alias)
            bundle.putString("fee", fee)
            bundle.putString("remark", remark)
            bundle.putString("addressName", addressName)
            securityPasswordDialog.arguments = bundle
            return securityPasswordDialog
        }
    }

    /**
     * Does nothing when the map was never created. Otherwise it empties the map so it holds no
     * views after the hierarchy is gone.
     */
    fun clearCache(){
        if(cachedViews != null){
            cachedViews!!.clear()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the base class has torn down the view.
        clearCache()
    }
}
