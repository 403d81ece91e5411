/*
 * Builds, signs and hands off a CoinEx-chain delegation transaction for the delegate screen driven
 * by BaseDelegateActivity. sendTransaction signs through TransactionSigner.signCoinex, which
 * produces a Coinex.SigningOutput. The output's JSON is Base64-encoded and passed to the inherited
 * broadcastTransaction. Fee and amount conversions are not overridden here, so the base class's
 * versions apply. start packs coin, delegateBusiness, validator and staking into Intent extras.
 */
package com.dallavan.wallet.main.staking.delegate.cet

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
import wallet.core.jni.proto.Coinex

class CetDelegateActivity : BaseDelegateActivity() {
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
        // The amount is converted inline with toSatoshi, not the parseSatoshi used by the ATOM
        // screens. Arguments are positional and must match signCoinex's order, with fromAddress
        // and validatorAddress in the two address slots.
        TransactionSigner.signCoinex(
            delegateBusiness, coin, pwd, BigDecimalUtil.toSatoshi(sendAmount), fromAddress, validatorAddress,
            accountNumber, sequence, gasLimit, chainId, memo, gasPrice
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                SimpleObserver<Coinex.SigningOutput>() {
                override fun onNext(signingOutput: Coinex.SigningOutput) {
                    val json = signingOutput.json
                    LogUtils.d("CetDelegateActivity", "json=$json")
                    // The JSON is encoded as UTF-8 bytes. Base64.DEFAULT wraps lines at 76
                    // characters and appends a newline, so the broadcast payload can contain line
                    // breaks.
                    val encoded =
                        Base64.encodeToString(
                            json.toByteArray(Charsets.UTF_8),
                            Base64.DEFAULT
                        )
                    LogUtils.d("CetDelegateActivity", "encoded=$encoded")
                    broadcastTransaction(encoded, sendAmount, memo)
                }

                // The base observer's error handling runs before dismissLoading. The success path
                // does not call dismissLoading here.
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
            delegateBusiness: String,
            validator: Validator?,
            staking: Staking?
        ) {
            // These extra key strings must match the ones the launched activity reads back.
            val intent = Intent(context, CetDelegateActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("delegateBusiness", delegateBusiness)
            intent.putExtra("validator", validator)
            intent.putExtra("staking", staking)
            context?.startActivity(intent)
        }
    }
}
