/*
 * Shows a confirmation popup that summarizes a Bancor trade before it is placed. Every value
 * reaches the constructor as a string. initView wires the confirm button, and initData fills in
 * the title, price, amount and fees. Numbers are formatted through BigDecimalUtil, and the fee
 * coin name comes from DexConfig. Pressing confirm closes the dialog and then notifies the
 * OnConfirmClickListener, which the caller has to register before the tap.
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

/**
 * Bancor兑换确认弹窗
 */

@SuppressLint("ValidFragment")
class BancorTradeConfirmDialog(
    private val tradeType: TradeType,
    private val stock: String, // 资产种类
    private val money: String, // 定价币
    private val price: String, // 资产价格
    private val amount: String, // 交易数量
    private val tradeFee: String, // 手续费
    private val featuresFee: String // 功能费
) : BaseDialog() {

    private var confirmClickListener: OnConfirmClickListener? = null
    private var cache: HashMap<*, *>? = null

    init {
        // Both flags are switched off at construction, before BaseDialog builds any view.
        cancelOnTouchOutside = false
        cancelable = false
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_bancor_trade_confirm
    }

    /**
     * 设置确认点击监听
     */
    fun setConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        // Without a listener, tapping confirm only dismisses the dialog.
        this.confirmClickListener = onConfirmClickListener
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        super.initView()
        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the listener acts while the
            // popup is already closing.
            dismiss() // 关闭弹窗
            // 确定下单
            confirmClickListener?.onConfirmClick()
        }
    }

    override fun initData() {
        super.initData()
        // The upper-cased stock is formatted into the buy or sell string resource. Any other trade
        // type keeps the layout's default title. If context is null, the safe calls set the title
        // text to null.
        when (tradeType) {
            TradeType.BUY -> {
                mContainerView.findViewById<TextView>(R.id.tx_trade_title).text =
                    context?.getString(R.string.buy_in_2)?.format(stock.toUpperCase())

            }
            TradeType.SELL -> {
                mContainerView.findViewById<TextView>(R.id.tx_trade_title).text =
                    context?.getString(R.string.sell_out_2)?.format(stock.toUpperCase())
            }
            else -> {

            }
        }
        // 资产价格
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_price).text = BigDecimalUtil.format(price)
        // 交易资产
        mContainerView.findViewById<TextView>(R.id.tx_coin_type).text = money.toUpperCase()
        // 资产数量
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_amount).text = BigDecimalUtil.format(amount)
        // 资产种类
        mContainerView.findViewById<TextView>(R.id.tx_amount_coin_type).text = stock.toUpperCase()
        // 手续费
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_trade_fee).text = BigDecimalUtil.format(tradeFee)
        // 手续费资产
        mContainerView.findViewById<TextView>(R.id.tx_trade_fee_coin_type).text = DexConfig.instance.getFeeCoinType()
        // 功能费
        mContainerView.findViewById<TextViewWithCustomFont>(R.id.tx_features_fee).text = BigDecimalUtil.format(featuresFee)
        // 功能费资产
        mContainerView.findViewById<TextView>(R.id.tx_features_fee_coin_type).text = DexConfig.instance.getFeeCoinType()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
