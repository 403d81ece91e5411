/*
 * Signs a staking delegation for a coin and passes the signed result on to broadcastTransaction.
 * getCoinDecimals gives the decimal count, and sendTransaction converts the entered amount to base
 * units before signing through DelegateSignUtil.delegate4ATOM, using the message type from
 * getDelegateBusiness. The signed transaction, its message data and the returned sequence are
 * packed into one JsonObject. Every failure path dismisses the progress dialog, so it does not
 * stay on screen.
 */
package com.dallavan.wallet.module.find.staking.delegate.atom

import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.module.find.staking.delegate.BaseDelegateActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.DelegateSignUtil
import com.dallavan.wallet.util.wallet.SignUtil
import kotlin.Triple
import com.walletconnect.ServiceLocator

class AtomDelegateActivity : BaseDelegateActivity() {
    override fun getCoinDecimals(): Int {
        // IRIS is fixed at 6 whatever its config says; other coins use the config's decimals, or 8
        // when there is no config.
        return if ("IRIS" == getMCoin()) {
            6
        } else {
            getCoinConfig()?.decimals ?: 8
        }
    }

    override fun sendTransaction(
        pwd: String?,
        sendAmount: String?,
        fromAddress: String?,
        toAddress: String?,
        fee: String?,
        gasLimitLong: Long,
        accountNumber: Long,
        chainId: String,
        memo: String,
        sequence: Long,
        accountData: AccountData
    ) {
        // When getCoinConfig() returns null the whole block is skipped, so nothing is signed and
        // no observer callback runs.
        getCoinConfig()?.run {
            val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)
            DelegateSignUtil.delegate4ATOM(
                getDelegateBusiness(),
                getMCoin(), pwd!!, amount, fromAddress, toAddress, fee!!, gasLimitLong, accountNumber, chainId, memo, sequence
            ).compose(ServiceLocator.forProvider(this@AtomDelegateActivity))
                .subscribe(object : SimpleObserver<Triple<String, String, Long>>(this@AtomDelegateActivity) {
                    override fun onSuccess(t: Triple<String, String, Long>?) {
                        // A null triple means signing produced nothing usable, so the dialog is
                        // closed and the generic system-fault message is shown.
                        if (t == null) {
                            dismissProgressDialog()
                            ToastUtil.show(getString(R.string.fault_of_system))
                            return
                        }
                        val tx = t.first
                        val msg = t.second
                        val _sequence = t.third
                        val bytes = tx.toByteArray(Charsets.UTF_8)
                        // NO_WRAP keeps the Base64 text on one line with no breaks, so it fits as
                        // one JSON string value.
                        val hex = Base64.encodeToString(bytes, Base64.NO_WRAP)
                        // Both the encoded transaction and the message data must pass
                        // checkSignResult; if either fails, nothing is broadcast.
                        if (SignUtil.checkSignResult(hex) && SignUtil.checkSignResult(msg)) {
                            val jsonObject = JsonObject().apply {
                                addProperty("tx_raw", hex)
                                addProperty("tx_data", msg)
                                addProperty("sequence", _sequence.toString())
                            }
                            broadcastTransaction(jsonObject, sendAmount, memo)
                        } else {
                            dismissProgressDialog()
                            ToastUtil.show(getString(R.string.fault_of_system))
                        }
                    }

                    // The base observer handles the error first; then the dialog is closed here
                    // because the success path never ran.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }
                })
        }
    }

    companion object
}
