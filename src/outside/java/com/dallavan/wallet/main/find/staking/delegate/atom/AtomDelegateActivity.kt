/*
 * Signs a delegation for the current coin and passes it on for broadcast. submitTransaction scales
 * the amount and asks StakingRepository.delegate for signed transaction JSON. It Base64-encodes
 * the result and hands it to broadcast, and closes the progress dialog if signing fails.
 * getFeeDecimals gives the base activity the decimal count to use for fees.
 */
package com.dallavan.wallet.main.find.staking.delegate.atom

import android.util.Base64
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.main.find.staking.delegate.BaseDelegateActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import s7.AmountUtils
import s7.DefaultObserver
import s7.ToastUtils
import x7.Logger
import z7.StakingRepository

class AtomDelegateActivity : BaseDelegateActivity() {

    companion object {
        private const val TAG = "AtomDelegateActivity"
    }

    /**
     * IRIS always gets 6; any other coin uses coinConfig's decimals, or 8 when coinConfig is null,
     * so "ATOM" with no config gives 8.
     */
    override fun getFeeDecimals(): Int {
        return if ("IRIS" == coin) {
            6
        } else {
            coinConfig?.decimals ?: 8
        }
    }

    override fun submitTransaction(
        pwd: String,
        sendAmount: String,
        from: String?,
        to: String?,
        fee: String,
        gas: Long,
        feeAmount: Long,
        data: String?,
        memo: String,
        accountNumber: Long,
        accountData: AccountData
    ) {
        // When coinConfig is null the method returns before any request. The amount is scaled with
        // coinConfig's decimals rather than getFeeDecimals, so for IRIS the two counts can differ.
        val decimal = coinConfig?.decimals ?: return
        val sendAmountStr = AmountUtils.formatAmount(sendAmount, decimal)
        StakingRepository
            .delegate(
                delegateBusiness,
                coin,
                pwd,
                sendAmountStr,
                from,
                to,
                fee,
                gas,
                feeAmount,
                data,
                memo,
                accountNumber
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<String?>(this@AtomDelegateActivity) {
                override fun onSuccess(json: String?) {
                    // A null or empty JSON means nothing to broadcast, so the dialog is closed and
                    // a toast is shown instead.
                    if (json.isNullOrEmpty()) {
                        dismissProgressDialog()
                        ToastUtils.show(getString(2131755953))
                        return
                    }
                    Logger.log(TAG, "json origin =$json")
                    // NO_WRAP keeps the Base64 text on one line with no line breaks.
                    val encoded = Base64
                        .encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    Logger.log(TAG, "encoded=$encoded")
                    // broadcast receives the caller's unscaled sendAmount, not sendAmountStr.
                    broadcast(encoded, sendAmount, memo)
                }

                override fun onError(e: Throwable) {
                    // The base observer's error handling runs first, then the dialog is closed.
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }
}
