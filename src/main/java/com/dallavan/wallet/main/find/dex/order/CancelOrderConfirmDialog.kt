/*
 * Shows a centred dialog that asks the user to confirm cancelling an order, with the order's
 * price, the unfilled amount and the trade fee. The secondary constructor stores the fee and the
 * order in the arguments bundle. The getters read them back on each access, so both are present
 * whenever the dialog was built through that constructor. requestDatas fills the views. The
 * confirm button dismisses the dialog and then calls the listener set through
 * setOnConfirmClickListener.
 */
package com.dallavan.wallet.main.find.dex.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import java.util.Locale

/**
 * The lint check is suppressed because the dialog takes constructor arguments. It keeps them in
 * its arguments, so a dialog the system recreates through the no-argument constructor shows them
 * again.
 */
@SuppressLint("ValidFragment")
class CancelOrderConfirmDialog() : BaseDialog() {
    /**
     * The non-null assertion throws if "tradeFee" is absent, e.g. when the no-argument constructor
     * was used directly.
     */
    private val tradeFee: String get() = requireArguments().getString("tradeFee")!!
    /**
     * The cast throws if "orderItem" is absent.
     */
    private val orderItem: OrderItem get() = requireArguments().getSerializable("orderItem") as OrderItem

    /**
     * The listener is not kept in the arguments. A recreated dialog has null here until it is set
     * again, and confirm then only dismisses.
     */
    private var confirmListener: ConfirmClickListener? = null

    constructor(tradeFee: String, orderItem: OrderItem) : this() {
        arguments = Bundle().apply {
            putString("tradeFee", tradeFee)
            putSerializable("orderItem", orderItem)
        }
    }


    /**
     * Runs for both constructors; it lets a touch outside the dialog or the back key cancel it.
     */
    init {
        mCanceledTouchOutside = true
        mCanceledOnPressKeyBack = true
    }

    fun setOnConfirmClickListener(onConfirmClickListener: ConfirmClickListener) {
        confirmListener = onConfirmClickListener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_cancel_order
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createDialogPaddingParams(): DialogPaddingParams? {
        // Only the left and right insets are set, 30dp each; the other fields keep their
        // DialogPaddingParams defaults.
        val padding = DialogPaddingParams()
        padding.left = ScreenUtil.dp2px(30f)
        padding.right = ScreenUtil.dp2px(30f)
        return padding
    }

    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener() {
            // The dialog is dismissed before the listener runs, so the callback always sees it
            // closing.
            dismiss()
            confirmListener?.onConfirmClick()
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        // For example, a quantity of 10 with a deal_stock of 4 shows an amount of 6.
        val price = orderItem.price
        // The amount shown is the unfilled part, quantity minus deal_stock, not the raw order
        // quantity.
        val amount = BigDecimalUtil.sub(orderItem.quantity, orderItem.deal_stock)
        val stockLabel = orderItem.stock
        val quotaLabel = orderItem.money

        var title = ""
        // Side 1 puts the buy_in verb into the title and any other side puts sell_out. In Chinese
        // both branches pass the literal "Order ", so the side does not change the title there.
        title = if (orderItem.side == 1) {
            if (LanguageUtil.isChinese()) {
                String.format(getString(R.string.cancel_title), "Order ", stockLabel.uppercase(Locale.getDefault()))
            } else {
                String.format(
                    getString(R.string.cancel_title), getString(R.string.buy_in), stockLabel.uppercase(Locale.getDefault())
                )
            }
        } else {
            if (LanguageUtil.isChinese()) {
                String.format(getString(R.string.cancel_title), "Order ", stockLabel.uppercase(Locale.getDefault()))
            } else {
                String.format(getString(R.string.cancel_title), getString(R.string.sell_out), stockLabel.uppercase(Locale.getDefault()))
            }

        }

        mContainerView.findViewById<TextView>(R.id.tx_trade_title).text = title
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_price).text = BigDecimalUtil.subZeroAndDot2(price)
        mContainerView.findViewById<TextView>(R.id.tx_coin_type).text = quotaLabel.uppercase(Locale.getDefault())
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_amount).text = BigDecimalUtil.subZeroAndDot2(amount)
        mContainerView.findViewById<TextView>(R.id.tx_amount_unit).text = stockLabel.uppercase(Locale.getDefault())
        // The fee is labelled with DexConfig.getCoin() as given, not uppercased, unlike the stock
        // and money labels.
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee).text = BigDecimalUtil.subZeroAndDot2(tradeFee)
        mContainerView.findViewById<TextView>(R.id.tx_trade_fee_unit).text = DexConfig.getCoin()
    }

    /**
     * Implemented by the caller and passed in through setOnConfirmClickListener; it fires only
     * from the confirm button.
     */
    interface ConfirmClickListener {
        fun onConfirmClick()
    }
}
