/*
 * Shows a centered summary of a buy or sell for the user to confirm, built from the strings passed
 * to the constructor. bindData fills the title, price, amount and both fees into the base dialog's
 * mContainerView. initListeners wires the confirm button, which closes the dialog and then calls
 * OnConfirmClickListener.
 */
package com.dallavan.wallet.main.dex.trade

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.util.BigDecimalUtil

@SuppressLint("ValidFragment")
class TradeConfirmDialog(private val tradeType: TradeType, private val stock: String, private val money: String, private val price: String, private val amount: String, private val tradeFee: String, private val featuresFee: String) : BaseDialog() {
    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    private var confirmClickListener: OnConfirmClickListener? = null
    private var cache: HashMap<*, *>? = null

    /**
     * Back presses and outside touches do not close this dialog, so it stays open until confirm is
     * tapped or code dismisses it.
     */
    init {
        cancelable = false
        canceledOnTouchOutside = false
    }

    fun setConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        confirmClickListener = onConfirmClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_trade_confirm
    }

    override fun getAnimationStyle(): Int {
        return 0
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initListeners() {
        super.initListeners()
        // dismiss() runs before the callback, so the listener acts after the dialog has begun
        // closing. With no listener set, the tap just closes the dialog.
        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            dismiss()
            confirmClickListener?.onConfirmClick()
        }
    }

    override fun bindData() {
        super.bindData()

        val txTradeTitle = mContainerView.findViewById<TextView>(R.id.tx_trade_title)
        // The title format takes the upper-cased stock symbol, so a BUY of "btc" fills buy_in_2
        // with BTC. A null context leaves the title null.
        when (tradeType) {
            TradeType.BUY -> {
                txTradeTitle.text = context?.getString(R.string.buy_in_2)?.let { String.format(it, stock.toUpperCase()) }
            }
            TradeType.SELL -> {
                txTradeTitle.text = context?.getString(R.string.sell_out_2)?.let { String.format(it, stock.toUpperCase()) }
            }
        }

        // Price and amount arrive as strings and pass through BigDecimalUtil.formatNumber. Money
        // is shown as the price unit and stock as the amount unit.
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_price).text = BigDecimalUtil.formatNumber(price)
        mContainerView.findViewById<TextView>(R.id.tx_coin_type).text = money.toUpperCase()
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_amount).text = BigDecimalUtil.formatNumber(amount)
        mContainerView.findViewById<TextView>(R.id.tx_amount_coin_type).text = stock.toUpperCase()

        // Both fees use DexConfig.getFeeCoinType() as their unit, not either coin of the pair.
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee).text = BigDecimalUtil.formatNumber(tradeFee)
        mContainerView.findViewById<TextView>(R.id.tx_trade_fee_coin_type).text = DexConfig.getFeeCoinType()
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee).text = BigDecimalUtil.formatNumber(featuresFee)
        mContainerView.findViewById<TextView>(R.id.tx_features_fee_coin_type).text = DexConfig.getFeeCoinType()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
