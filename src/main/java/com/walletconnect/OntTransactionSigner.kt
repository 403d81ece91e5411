/*
 * Signs an Ontology transfer from a gas info response, taking gas price, limit and nonce from the
 * server and converting the amount with the token's decimals. A non-zero response code skips
 * signing and yields an error holding the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ont.GasInfo
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Ontology
import io.reactivex.Observable
import io.reactivex.ObservableSource

class OntTransactionSigner(
    private val inputAmount: String,
    private val decimal: Int,
    private val type: String,
    private val pwd: String,
    private val toAddress: String
) : (HttpResult<GasInfo>) -> ObservableSource<out Ontology.SigningOutput> {

    override fun invoke(httpResult: HttpResult<GasInfo>): ObservableSource<out Ontology.SigningOutput> {
        return if (httpResult.code == 0) {
            // An absent price or limit becomes 0. A present value that is not a whole number makes
            // toLong throw NumberFormatException.
            val gasPrice: Long = httpResult.data?.gas_price?.toLong() ?: 0L
            val gasLimit: Long = httpResult.data?.gas_limit?.toLong() ?: 0L
            val nonce: Int = httpResult.data.nonce.toInt()
            SignUtil.sign4ONT(
                type,
                pwd, toAddress,
                BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal).toLong(),
                gasPrice,
                gasLimit,
                nonce, false
            )
        } else {
            Observable.error(IllegalArgumentException(httpResult.message))
        }
    }

}
