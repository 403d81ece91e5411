/*
 * Watches an amount field and, after each edit, shows a hint if the amount is empty, below
 * minAmount or above maxAmount. It then refreshes the time and fee displays. Time uses gasInfo and
 * the inputAmount field's text converted from Gwei to wei. Fee uses that same text and the amount,
 * with empty values replaced by "0".
 */
package com.dallavan.wallet.module.wallet.exchange

import android.text.Editable
import android.text.TextWatcher

import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.ActivityExchangeConfirmBinding
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.util.BigDecimalUtil
import com.walletconnect.AppLogger
class AmountTextWatcher(
    private val minAmount: String,
    private val activity: ExchangeConfirmActivity,
    private val maxAmount: String,
    private val gasInfo: EthGasInfoV2
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        var amount: String = s.toString()
        var hint: String
        // An empty amount counts as below the minimum. For example, with minAmount "0.1" and
        // maxAmount "3", "0.05" shows the minimum hint, "5" shows the maximum hint and "1" clears
        // the hint.
        if (AppLogger.isEmpty(amount) || BigDecimalUtil.compare(amount, minAmount) < 0) {
            hint = activity.getString(R.string.min_amount_4, minAmount)
        } else {
            if (BigDecimalUtil.compare(amount, maxAmount) > 0) {
                hint = activity.getString(R.string.max_amount_6, maxAmount)
            } else {
                hint = ""
            }
        }
        (activity.binding as ActivityExchangeConfirmBinding).textLabel3.text = hint
        // Substituting "0" gives updateFeeUI a number even when the field is empty.
        if (AppLogger.isEmpty(amount)) {
            amount = "0"
        }
        var inputText =
            activity.binding.inputAmount.text.toString()
        var gasPrice = "0"
        if (!AppLogger.isEmpty(inputText)) {
            gasPrice = inputText;
        }
        val wei = BigDecimalUtil.GweiToWei(gasPrice)
        activity.updateTimeUI(gasInfo, wei)
        activity.updateFeeUI(gasPrice, amount)
    }
}
