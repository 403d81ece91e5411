/*
 * Builds, signs and hands off a CoinEx-chain redelegation for the flow in
 * BaseTransferDelegateActivity. sendRedelegateTx signs a "cosmos-sdk/MsgBeginRedelegate" message
 * through TransactionSigner.signCoinex, Base64-encodes the resulting JSON and passes it to the
 * inherited submitSignedTx. Only the signing hook is overridden here, so fee and amount parsing
 * come from the base class. start packs coin, validator and staking into Intent extras.
 */
package com.dallavan.wallet.main.staking.delegate.cet

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.main.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtils
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.wallet.TransactionSigner
import wallet.core.jni.proto.Coinex

class CetTransferDelegateActivity : BaseTransferDelegateActivity() {
    override fun sendRedelegateTx(
        pwd: String,
        sendAmount: String,
        srcValidatorAddress: String?,
        dstValidatorAddress: String?,
        accountNumber: Long,
        sequence: Long,
        gasLimit: Long,
        chainId: String?,
        memo: String,
        gasPrice: Long
    ) {
        // The message type is a fixed literal. The source and destination validators occupy the
        // two address slots, and the amount is converted inline with toSatoshi. The argument order
        // must match signCoinex's parameters.
        TransactionSigner.signCoinex(
            "cosmos-sdk/MsgBeginRedelegate",
            coin,
            pwd,
            BigDecimalUtil.toSatoshi(sendAmount),
            srcValidatorAddress,
            dstValidatorAddress,
            accountNumber,
            sequence,
            gasLimit,
            chainId,
            memo,
            gasPrice
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                SimpleObserver<Coinex.SigningOutput>() {
                override fun onNext(signingOutput: Coinex.SigningOutput) {
                    val json = signingOutput.json
                    LogUtils.d("CetTransferDelegateActivity", "json=$json")
                    // The JSON is encoded as UTF-8 bytes. Base64.DEFAULT wraps lines at 76
                    // characters and ends with a newline.
                    val encoded = Base64.encodeToString(
                        json.toByteArray(Charsets.UTF_8),
                        Base64.DEFAULT
                    )
                    LogUtils.d("CetTransferDelegateActivity", "encoded=$encoded")
                    submitSignedTx(encoded, sendAmount, memo)
                }

                // Base error handling runs first, and dismissLoading is then called. This is the
                // only place in this class that calls it.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                }
            })
    }

    companion object {
        fun start(
            context: Context?,
            coin: String?,
            validator: Validator?,
            staking: Staking?
        ) {
            // No delegateBusiness extra is written, since the message type is fixed in
            // sendRedelegateTx. The launched activity must read these keys by the same strings.
            val intent = Intent(context, CetTransferDelegateActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("validator", validator)
            intent.putExtra("staking", staking)
            context?.startActivity(intent)
        }
    }
}
