/*
 * Signs a redelegation for coinName and passes it on for broadcast. doDelegate scales the amount
 * and calls StakingRepository.delegate with a fixed Cosmos SDK redelegate message type. It
 * Base64-encodes the returned JSON and hands it to broadcastSignedTx. Empty results and errors
 * close the progress dialog. getDecimals supplies the base activity's decimal count.
 */
package com.dallavan.wallet.main.find.staking.delegate.atom

import android.util.Base64
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.main.find.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import s7.AmountUtils
import s7.DefaultObserver
import s7.ToastUtils
import x7.Logger
import z7.StakingRepository

class AtomTransferDelegateActivity : BaseTransferDelegateActivity() {
    companion object {
        private const val TAG = "AtomTransferDelegateActivity"
    }

    override fun getDecimals(): Int {
        // IRIS always gets 6; other coins use coinConfig's decimals, or 8 if coinConfig is null.
        return if ("IRIS" == coinName) {
            6
        } else {
            coinConfig?.decimals ?: 8
        }
    }

    override fun doDelegate(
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
        // A null coinConfig ends the method before any request is made. The amount is scaled with
        // coinConfig's decimals, not with getDecimals, so IRIS can be scaled differently from what
        // getDecimals reports.
        val decimal = coinConfig?.decimals ?: return
        val sendAmountStr = AmountUtils.formatAmount(sendAmount, decimal)
        val name = coinName
        // The message type is fixed here to the Cosmos SDK amino name for a redelegation, instead
        // of coming from a field.
        StakingRepository.delegate(
            "cosmos-sdk/MsgBeginRedelegate",
            name,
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
            .subscribe(object : DefaultObserver<String?>(this@AtomTransferDelegateActivity) {
                override fun onSuccess(json: String?) {
                    // Null or empty JSON means there is no signed transaction, so the dialog is
                    // closed and a toast is shown in place of a broadcast.
                    if (json.isNullOrEmpty()) {
                        dismissProgressDialog()
                        ToastUtils.show(getString(2131755953))
                        return
                    }
                    Logger.log(TAG, "json =$json")
                    // NO_WRAP keeps the encoded transaction on a single line.
                    val encoded = Base64.encodeToString(
                        json.toByteArray(Charsets.UTF_8),
                        Base64.NO_WRAP
                    )
                    Logger.log(TAG, "encoded=$encoded")
                    // The unscaled sendAmount from the caller goes to the broadcast, alongside the
                    // memo.
                    broadcastSignedTx(encoded, sendAmount, memo)
                }

                override fun onError(e: Throwable) {
                    // Base error handling runs before the dialog is closed.
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

}
