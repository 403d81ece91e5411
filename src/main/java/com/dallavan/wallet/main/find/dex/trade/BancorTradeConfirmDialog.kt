/*
 * Confirmation dialog for a bancor trade that shows the side, price, amount and both fees passed
 * in by the caller, and reports a confirm tap. BaseDialog drives it through its hooks:
 * getContentLayoutId supplies the layout, registerListener wires the confirm button, and
 * requestDatas fills the texts from the constructor values. The listener must be set before the
 * user taps confirm, because the tap reads it only at that moment.
 */
package com.dallavan.wallet.main.find.dex.trade

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.TextView

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.util.BigDecimalUtil

import java.util.Locale

@SuppressLint("ValidFragment")
class BancorTradeConfirmDialog(
    private val tradeType: TradeType,
    private val stock: String,
    private val money: String,
    private val price: String,
    private val amount: String,
    private val tradeFee: String,
    private val featuresFee: String,
) : BaseDialog() {

    init {
        // The back key or a touch outside closes the dialog without calling the confirm listener.
        this.mCanceledOnPressKeyBack = true
        this.mCanceledTouchOutside = true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_bancor_trade_confirm
    }

    private var onConfirmClickListener: OnConfirmClickListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun registerListener() {
        super.registerListener()
        // The dialog is dismissed before the callback runs, so the caller's follow-up starts with
        // the dialog already closing. With no listener set, the tap only dismisses.
        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            this.dismiss()
            onConfirmClickListener?.onConfirmClick()
        }
    }

    override fun requestDatas() {
        super.requestDatas()
        // The title puts the upper-cased stock symbol into the buy or sell format string. Any
        // other trade type leaves the layout's own title, and a null context sets the title to
        // null.
        when (tradeType) {
            TradeType.BUY -> mContainerView.findViewById<TextView>(R.id.tx_trade_title).text =
                context?.getString(R.string.dex_trade_buy_action)?.let { String.format(it, stock.uppercase(Locale.getDefault())) }

            TradeType.SELL -> mContainerView.findViewById<TextView>(R.id.tx_trade_title).text =
                context?.getString(R.string.dex_trade_sell_action)?.let { String.format(it, stock.uppercase(Locale.getDefault())) }

            else -> {

            }
        }
        // Price is labelled with the money symbol and amount with the stock symbol. Each number is
        // passed as a string through BigDecimalUtil.subZeroAndDot2.
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_price).text = BigDecimalUtil.subZeroAndDot2(price)
        mContainerView.findViewById<TextView>(R.id.tx_coin_type).text = money.uppercase(Locale.getDefault())
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_amount).text = BigDecimalUtil.subZeroAndDot2(amount)
        mContainerView.findViewById<TextView>(R.id.tx_amount_coin_type).text = stock.uppercase(Locale.getDefault())
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee).text = BigDecimalUtil.subZeroAndDot2(tradeFee)
        // Both fees are labelled with DexConfig.getCoin() rather than with either symbol of the
        // pair.
        mContainerView.findViewById<TextView>(R.id.tx_trade_fee_coin_type).text = DexConfig.getCoin()
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee).text = BigDecimalUtil.subZeroAndDot2(featuresFee)
        mContainerView.findViewById<TextView>(R.id.tx_features_fee_coin_type).text = DexConfig.getCoin()

    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }
}
