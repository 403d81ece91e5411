/*
 * Builds, signs and hands off a Cosmos redelegation, which moves a stake from one validator to
 * another, for the flow in BaseTransferDelegateActivity. sendRedelegateTx converts the typed
 * amount to a Long and signs a message of type "cosmos-sdk/MsgBeginRedelegate" through
 * TransactionSigner.signCosmos. The signed JSON is Base64-encoded and passed to the inherited
 * submitSignedTx. parseGasFee and parseSatoshi supply the ATOM-specific conversions, and start
 * packs coin, validator and staking into Intent extras.
 */
package com.dallavan.wallet.main.staking.delegate.atom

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
import wallet.core.jni.proto.Cosmos

class AtomTransferDelegateActivity : BaseTransferDelegateActivity() {

    /**
     * The fee is gasLimit multiplied by getGas(), then passed through parseATOM. This is the same
     * formula AtomDelegateActivity uses for calculateFee.
     */
    override fun parseGasFee(gasLimit: String?): String {
        return BigDecimalUtil.parseATOM(BigDecimalUtil.mul(gasLimit, getGas()))
    }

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
        // The signer needs a Long amount. submitSignedTx below still receives the original
        // sendAmount text.
        val amount = BigDecimalUtil.parseSatoshi(sendAmount)
        // The message type is fixed here rather than taken from a delegateBusiness field. The
        // source and destination validator addresses fill the two address slots that the delegate
        // screen fills with the sender and the validator.
        TransactionSigner.signCosmos(
            "cosmos-sdk/MsgBeginRedelegate",
            coin,
            pwd,
            amount,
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
                SimpleObserver<Cosmos.SigningOutput>() {
                override fun onNext(signingOutput: Cosmos.SigningOutput) {
                    val json = signingOutput.json
                    LogUtils.d("AtomTransferDelegateActivity", "json=$json")
                    // The JSON is encoded as UTF-8 bytes. Base64.DEFAULT wraps lines at 76
                    // characters and ends with a newline.
                    val encoded = Base64.encodeToString(
                        json.toByteArray(Charsets.UTF_8),
                        Base64.DEFAULT
                    )
                    LogUtils.d("AtomTransferDelegateActivity", "encoded=$encoded")
                    submitSignedTx(encoded, sendAmount, memo)
                }

                // Base error handling runs first. dismissLoading is called only on this failure
                // path.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                }
            })
    }

    /**
     * Delegates to the same BigDecimalUtil.parseSatoshi conversion that sendRedelegateTx applies
     * to the amount.
     */
    override fun parseSatoshi(amount: String?): Long {
        return BigDecimalUtil.parseSatoshi(amount)
    }

    companion object {
        fun start(
            context: Context?,
            coin: String?,
            validator: Validator?,
            staking: Staking?
        ) {
            // Unlike the delegate screen's start, no delegateBusiness extra is written, because
            // the message type is fixed inside sendRedelegateTx.
            val intent = Intent(context, AtomTransferDelegateActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("validator", validator)
            intent.putExtra("staking", staking)
            context?.startActivity(intent)
        }
    }
}
