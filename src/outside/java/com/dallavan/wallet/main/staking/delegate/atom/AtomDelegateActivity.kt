/*
 * Builds, signs and hands off a Cosmos delegation transaction for the delegate screen whose flow
 * lives in BaseDelegateActivity. sendTransaction converts the typed amount to a Long and signs it
 * through TransactionSigner.signCosmos on an Rx stream. The signed JSON output is Base64-encoded
 * and passed to the inherited broadcastTransaction. calculateFee and parseAmountToLong provide the
 * ATOM-specific conversions. start packs the screen's inputs into Intent extras.
 */
package com.dallavan.wallet.main.staking.delegate.atom

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.main.staking.delegate.BaseDelegateActivity
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtils
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.wallet.TransactionSigner
import wallet.core.jni.proto.Cosmos

class AtomDelegateActivity : BaseDelegateActivity() {
    override fun sendTransaction(
        pwd: String,
        sendAmount: String,
        fromAddress: String?,
        validatorAddress: String?,
        accountNumber: Long,
        sequence: Long,
        gasLimit: Long,
        chainId: String?,
        memo: String,
        gasPrice: Long
    ) {
        // The signer takes a Long, so the typed text is converted with parseSatoshi first;
        // broadcastTransaction below still receives the original text, not this Long.
        val amount = BigDecimalUtil.parseSatoshi(sendAmount)
        // delegateBusiness and coin are inherited from the base activity. The arguments are
        // positional, so their order must match signCosmos's parameter list exactly.
        TransactionSigner.signCosmos(
            delegateBusiness, coin, pwd, amount, fromAddress, validatorAddress,
            accountNumber, sequence, gasLimit, chainId, memo, gasPrice
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                SimpleObserver<Cosmos.SigningOutput>() {
                override fun onNext(signingOutput: Cosmos.SigningOutput) {
                    val json = signingOutput.json
                    LogUtils.d("AtomDelegateActivity", "json=$json")
                    // The JSON is encoded as UTF-8 bytes. Base64.DEFAULT wraps lines at 76
                    // characters and appends a newline, so the encoded string can contain line
                    // breaks.
                    val encoded =
                        Base64.encodeToString(
                            json.toByteArray(Charsets.UTF_8),
                            Base64.DEFAULT
                        )
                    LogUtils.d("AtomDelegateActivity", "encoded=$encoded")
                    broadcastTransaction(encoded, sendAmount, memo)
                }

                // The base observer's error handling runs first. dismissLoading is called only on
                // this error path, never in onNext.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                }
            })
    }

    override fun calculateFee(gasLimit: String?): String {
        // The fee is gasLimit multiplied by getGas(), then passed through parseATOM. A null
        // gasLimit is forwarded to mul unchanged.
        return BigDecimalUtil.parseATOM(BigDecimalUtil.mul(gasLimit, getGas()))
    }

    override fun parseAmountToLong(amount: String?): Long {
        return BigDecimalUtil.parseSatoshi(amount)
    }

    companion object {
        fun start(
            context: Context?,
            coin: String?,
            delegateBusiness: String,
            validator: Validator?,
            staking: Staking?
        ) {
            // A null context returns before the Intent is built, so the safe call on startActivity
            // below always has a non-null receiver.
            val intent = Intent(context ?: return, AtomDelegateActivity::class.java)
            // The launched activity must read each value back under exactly these key strings.
            intent.putExtra("coin", coin)
            intent.putExtra("delegateBusiness", delegateBusiness)
            intent.putExtra("validator", validator)
            intent.putExtra("staking", staking)
            context?.startActivity(intent)
        }
    }
}
