/*
 * After each amount edit, clears transfer-all mode, trims excess decimals and recomputes balance
 * and fee state through calculateAmountForFee. It then refreshes the fiat value and hides
 * textLabel5.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.text.Editable
import android.view.View
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher

internal class InputTextWatcher(private val activity: BaseTransferActivity) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable) {
        // Any edit leaves transfer-all mode. TransferAllClickListener detaches the activity's text
        // watcher while it writes the max amount, so its flag is not reset here.
        activity.setTransferAll(false)
        val transferAll = activity.isTransferAll()
        LogUtil.d("BaseTransferActivity", "mMyTextWatcher=$s, IsTransferAll=$transferAll")

        activity.trimAmountDecimals(s)

        val amount = s.toString()
        activity.calculateAmountForFee(amount)
        activity.updateTransferLegal()
        (activity.binding as ActivityTransferBaseBinding).textLabel5?.visibility = View.GONE
    }
}
