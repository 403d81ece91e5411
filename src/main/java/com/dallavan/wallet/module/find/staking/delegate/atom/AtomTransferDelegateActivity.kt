/*
 * Signs a redelegation, which moves stake from one validator to another, and passes the signed
 * result on to sendSignedTx. coinDecimals gives the decimal count. sendTransaction converts the
 * entered amount to base units and signs it through DelegateSignUtil.delegate4ATOM with the
 * message type fixed to "cosmos-sdk/MsgBeginRedelegate". It then packs the Base64 transaction,
 * message data and returned sequence into a JsonObject. Every failure path dismisses the progress
 * dialog.
 */
package com.dallavan.wallet.module.find.staking.delegate.atom

import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.module.find.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.DelegateSignUtil
import com.dallavan.wallet.util.wallet.SignUtil
import kotlin.Triple
import com.walletconnect.ServiceLocator

class AtomTransferDelegateActivity : BaseTransferDelegateActivity() {

    override val coinDecimals: Int
        get() = if ("IRIS" == mCoin) {
            6
        } else {
            getCoinConfig()?.decimals ?: 8
        }

    override fun sendTransaction(
        pwd: String?,
        sendAmount: String?,
        fromAddress: String?,
        toAddress: String?,
        fee: String?,
        gasLimitLong: Long,
        accountNumber: Long,
        chainId: String?,
        memo: String?,
        sequence: Long,
        accountData: AccountData?
    ) {
        // A null coin config skips signing entirely, and no callback fires.
        getCoinConfig()?.run {
            val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)
            DelegateSignUtil.delegate4ATOM(
                "cosmos-sdk/MsgBeginRedelegate",
                mCoin, pwd!!, amount, fromAddress, toAddress, fee!!, gasLimitLong, accountNumber, chainId, memo!!, sequence
            ).compose(ServiceLocator.forProvider(this@AtomTransferDelegateActivity))
                .subscribe(object : SimpleObserver<Triple<String, String, Long>>(this@AtomTransferDelegateActivity) {
                    override fun onSuccess(t: Triple<String, String, Long>?) {
                        // A null result is treated as a signing failure: the dialog is closed and
                        // a generic error is shown.
                        if (t == null) {
                            dismissProgressDialog()
                            ToastUtil.show(getString(R.string.fault_of_system))
                            return
                        }
                        val tx = t.first
                        val msg = t.second
                        val _sequence = t.third
                        // Encodes the tx string to bytes with the Charsets.UTF_8 charset before the Base64
                        // step.
                        val bytes = tx.toByteArray(Charsets.UTF_8)
                        // NO_WRAP produces a single unbroken line of Base64, which is stored as
                        // the tx_raw string.
                        val hex = Base64.encodeToString(bytes, Base64.NO_WRAP)
                        // The broadcast only goes ahead when both the encoded transaction and msg
                        // pass checkSignResult; otherwise the user sees the system-fault message.
                        if (SignUtil.checkSignResult(hex) && SignUtil.checkSignResult(msg)) {
                            val jsonObject = JsonObject().apply {
                                addProperty("tx_raw", hex)
                                addProperty("tx_data", msg)
                                // The sequence returned by signing, not the one passed in, is sent
                                // as a string.
                                addProperty("sequence", _sequence.toString())
                            }
                            sendSignedTx(jsonObject, sendAmount, memo!!)
                        } else {
                            dismissProgressDialog()
                            ToastUtil.show(getString(R.string.fault_of_system))
                        }
                    }

                    // The base class handles the error first, and the dialog is then closed so the
                    // screen is usable again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }
                })
        }
    }

    companion object
}
