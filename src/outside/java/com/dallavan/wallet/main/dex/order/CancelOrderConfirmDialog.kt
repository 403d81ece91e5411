/*
 * Asks the user to confirm cancelling an order and shows the order's side, stock, price, unfilled
 * amount and trade fee. The order and fee are read back from the arguments each time bindData
 * runs. The dialog cannot be dismissed by back or by an outside touch. Pressing confirm dismisses
 * it first and then calls the listener set through setOnConfirmClickListener, if any.
 */
package com.dallavan.wallet.main.dex.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.locale.LocaleUtil

/**
 * The order and fee arrive through the constructor, hence the lint suppression. It keeps them in
 * the arguments, so a dialog the system re-creates through the no-argument constructor shows them
 * again.
 */
@SuppressLint("ValidFragment")
class CancelOrderConfirmDialog() : BaseDialog() {
    /**
     * Both getters read the arguments on every access; requireArguments throws when none are set,
     * so the dialog must first be built through the two-argument constructor.
     */
    private val tradeFee: String get() = requireArguments().getString("tradeFee")!!
    private val orderItem: OrderItem get() = requireArguments().getSerializable("orderItem") as OrderItem
    private var confirmListener: OnConfirmClickListener? = null

    constructor(tradeFee: String, orderItem: OrderItem) : this() {
        arguments = Bundle().apply {
            putString("tradeFee", tradeFee)
            putSerializable("orderItem", orderItem)
        }
    }

    /**
     * This runs for both constructors, so a re-created dialog stays non-cancelable too.
     */
    init {
        mCancelable = false
        mCanceledOnTouchOutside = false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancel_order
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        confirmListener = onConfirmClickListener

    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }


    override fun initViews() {
        super.initViews()

        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener {

            // The dialog is dismissed before the listener runs, so the callback works after it has
            // closed.
            dismiss()
            confirmListener?.onConfirmClick()
        }

    }

    override fun bindData() {
        super.bindData()
        val price = orderItem.price
        val amount = orderItem.quantity
        val deal_stock = orderItem.deal_stock
        // Only the unfilled part is shown: a quantity of 10 with 4 dealt shows 6.
        val amountText = BigDecimalUtil.sub(amount, deal_stock)
        val stock = orderItem.stock!!.toUpperCase()
        val money = orderItem.money!!
        var titleContent = getString(R.string.cancel_title)

        // Side 1 takes the buy wording and any other value the sell wording; in English both read
        // "Order ".
        val typeContent = when (orderItem.side) {
            1 -> {
                if (LocaleUtil.isEnglish()) {
                    "Order "
                } else {
                    getString(R.string.buy_in)
                }
            }
            else -> {
                if (LocaleUtil.isEnglish()) {
                    "Order "
                } else {
                    getString(R.string.sell_out)
                }
            }
        }
        // Fills cancel_title with the side text followed by the upper-cased stock.
        titleContent = String.format(titleContent, typeContent, stock)


        mContainerView.findViewById<TextView>(R.id.tx_trade_title).apply {
            this.text = titleContent

        }

        val moneyText = money.toUpperCase()
        mContainerView.findViewById<TextView>(R.id.tx_price).apply {

            text = BigDecimalUtil.format(price) + (moneyText)

        }
        val stockText = stock.toUpperCase()
        mContainerView.findViewById<TextView>(R.id.tx_amount).apply {

            text = BigDecimalUtil.format(amountText) + (stockText)

        }

        mContainerView.findViewById<TextView>(R.id.tx_trade_fee).apply {
            // The fee is suffixed with the base coin exactly as DexConfig returns it, without
            // upper-casing.
            text = BigDecimalUtil.format(tradeFee) + (DexConfig.getBaseCoin())

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()

    }

}
