/*
 * Shares amount, fee and balance handling among token transfer screens built on
 * BaseTransferActivity, while subclasses supply the raw amount, the token scale and the fee check.
 * Each recalculation path updates the fee view and the fee error, then enables the next button
 * only if balance, fee, address and input all pass. calculateMaxAmount first rewrites the amount
 * field, and both calculateMaxAmount and calculateAmountForFee also refresh the balance error.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.LogUtil

abstract class BaseTokenTransferActivity : BaseTransferActivity() {

    companion object {
        private const val TAG = "BaseTokenTransferActivity"
    }

    private var errorText: TextView? = null
    private var balanceText: TextView? = null

    override fun initializeView() {
        super.initializeView()
        errorText = findViewById(R.id.error_text)
        balanceText = findViewById(R.id.balance_text)
        balanceText?.visibility = View.VISIBLE
    }

    /**
     * A negative amount from getInputAmount is clamped to "0", then scaled to the input scale and
     * formatted to the token scale.
     */
    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        var amount = getInputAmount()
        if (BigDecimalUtil.compareWithZero(amount) < 0) {
            amount = "0"
        }

        amount = BigDecimalUtil.setScale(amount, getTokenInputScale())
        amount = BigDecimalUtil.formatCoinAmount(amount, getTokenScale())
        setInputAmount(amount)

        val amountError = getInsufficientBalanceError()
        updateAmountError(amountError)

        val fee = getFeeAmount()
        updateFeeView(fee)
        val feeError = getFeeError(fee)
        showFeeError(feeError)

        // Next is enabled only if all four checks pass, and both recalculation methods below end
        // with the same test.
        getNextButton()?.isEnabled = hasSufficientBalance() && isFeeEnough(fee)
            && isAddressValid() && isInputValid()
    }

    abstract fun getInputAmount(): String
    abstract fun getTokenScale(): Int

    /**
     * The fiat fee is the fee times the currency's display_close, e.g. fee 0.002 at price 1500
     * gives 3, formatted at scale 2 after "≈". With no currency the price is "0".
     */
    override fun updateFeeLegal(fee: String) {
        val tokenType = getTokenItem()?.type
        val currency = AppModule.provideCurrentCurrency(tokenType)
        val currencyPrice = currency?.display_close ?: "0"
        val currencyFeeAmount = BigDecimalUtil.mulNoScale(fee, currencyPrice)

        val feeLegal = BigDecimalUtil.formatLegal(currencyFeeAmount, 2)
        LogUtil.d(TAG, "feeLegal = $feeLegal")
        getFeeLegalView()?.text = "≈$feeLegal"

        getFeeMode()
    }

    /**
     * Returns an empty string when the amount field is empty or not positive, so no fee error
     * shows before an amount is entered; otherwise it returns the message only if isFeeEnough
     * fails.
     */
    open fun getFeeError(fee: String): String {
        var error = ""
        val amount = getAmountInput()?.text.toString()
        if (!TextUtils.isEmpty(amount)
            && BigDecimalUtil.compareWithZero(amount) > 0
            && !isFeeEnough(fee)
        ) {
            error = getString(R.string.insufficient_fee)
        }
        return error
    }

    override fun isFeeSufficient(fee: String): Boolean {
        return false
    }

    abstract fun isFeeEnough(fee: String): Boolean

    open fun isInputValid(): Boolean {
        return true
    }

    /**
     * Only toggles visibility: hidden for null or empty text, shown otherwise.
     */
    open fun showFeeError(mainChainAvailableError: String?) {
        errorText?.visibility = if (TextUtils.isEmpty(mainChainAvailableError)) View.GONE else View.VISIBLE
    }

    open fun showBalance(balance: String) {
        val tokenItem = getTokenItem()
        val feeUnit = FeeUtil.getFeeUnit(tokenItem?.type)
        balanceText?.text = getString(R.string.can_use_amount, feeUnit, balance)

    }

    /**
     * Unlike calculateAmountForFee, this leaves the balance error untouched.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        val fee = getFeeAmount()
        updateFeeView(fee)
        val feeError = getFeeError(fee)
        showFeeError(feeError)

        getNextButton()?.isEnabled = hasSufficientBalance() && isFeeEnough(fee)
                && isAddressValid() && isInputValid()
    }


    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d(TAG, "onInputAmountChanged")
        val amountError = getInsufficientBalanceError()
        updateAmountError(amountError)

        val fee = getFeeAmount()
        updateFeeView(fee)
        val feeError = getFeeError(fee)
        showFeeError(feeError)

        getNextButton()?.isEnabled = hasSufficientBalance() && isFeeEnough(fee)
                && isAddressValid() && isInputValid()
    }
}
