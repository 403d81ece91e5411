/*
 * Shows a centered confirmation dialog summarising a pending buy or sell order. The caller passes
 * every order value as a string at construction and may register an OnConfirmClickListener.
 * requestDatas fills in the title, the price and amount rows, and the two fee rows. Each number
 * goes through BigDecimalUtil.setScale and is labelled with a coin name. Tapping the confirm text
 * dismisses the dialog and then notifies the listener, so the listener has to be set before the
 * user taps.
 */
package com.dallavan.wallet.main.find.dex.trade

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StringRes
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.util.BigDecimalUtil
import java.util.Locale

@SuppressLint("ValidFragment")
class TradeConfirmDialog(
    private val tradeType: TradeType,
    private val stock: String,
    private val money: String,
    private val price: String,
    private val amount: String,
    private val tradeFee: String,
    private val featuresFee: String
) : BaseDialog() {
    /**
     * Fired only from the confirm text, after the dialog has already called dismiss.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    /**
     * Optional; if it is never set, tapping confirm just closes the dialog without notifying
     * anyone.
     */
    private var confirmClickListener: OnConfirmClickListener? = null

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        confirmClickListener = onConfirmClickListener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_trade_confirm
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    /**
     * Sets the base dialog's cancel flags; only the confirm click below reaches the listener, so
     * closing the dialog any other way never counts as confirming.
     */
    init {
        mCanceledTouchOutside = true
        mCanceledOnPressKeyBack = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun registerListener() {
        super.registerListener()
        // Dismiss runs before the callback, so the listener always sees a dialog that is already
        // closing.
        mContainerView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            dismiss()
            confirmClickListener?.onConfirmClick()
        }
    }

    override fun requestDatas() {
        super.requestDatas()

        // Any other trade type keeps whatever title the layout itself provides.
        when (tradeType) {
            TradeType.BUY -> setTitle(R.string.buy_in_2)
            TradeType.SELL -> setTitle(R.string.sell_out_2)
            else -> {
            }
        }

        // Price is labelled with the money coin and amount with the stock coin, while both fees
        // use the coin from DexConfig rather than either side of the pair.
        val tvPrice = mContainerView.findViewById<TextView>(R.id.tx_price)
        tvPrice.text = BigDecimalUtil.setScale(price)
        val tvCoinType = mContainerView.findViewById<TextView>(R.id.tx_coin_type)
        tvCoinType.text = money.uppercase(Locale.getDefault())

        val tvAmount = mContainerView.findViewById<TextView>(R.id.tx_amount)
        tvAmount.text = BigDecimalUtil.setScale(amount)
        val tvAmountCoinType = mContainerView.findViewById<TextView>(R.id.tx_amount_coin_type)
        tvAmountCoinType.text = stock.uppercase(Locale.getDefault())

        val tvTradeFee = mContainerView.findViewById<TextView>(R.id.tx_trade_fee)
        tvTradeFee.text = BigDecimalUtil.setScale(tradeFee)
        val tvTradeFeeCoinType = mContainerView.findViewById<TextView>(R.id.tx_trade_fee_coin_type)
        tvTradeFeeCoinType.text = DexConfig.getCoin()

        val tvFeaturesFee = mContainerView.findViewById<TextView>(R.id.tx_features_fee)
        tvFeaturesFee.text = BigDecimalUtil.setScale(featuresFee)
        val tvFeaturesFeeCoinType = mContainerView.findViewById<TextView>(R.id.tx_features_fee_coin_type)
        tvFeaturesFeeCoinType.text = DexConfig.getCoin()
    }

    private fun setTitle(@StringRes resId: Int) {
        val view = mContainerView.findViewById<TextView>(R.id.tx_trade_title)
        // The title string takes the uppercased stock symbol as its format argument; with no
        // attached context the expression is null and the title shows empty.
        view.text = context?.getString(resId)?.format(stock.uppercase(Locale.getDefault()))
    }
}
