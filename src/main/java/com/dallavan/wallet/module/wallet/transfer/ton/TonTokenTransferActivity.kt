/*
 * Runs the TON token transfer screen on top of the shared transfer activity. getNetData fetches
 * three responses in parallel and keeps them in three fields. Until that first fetch succeeds, the
 * fields are null, so the balance checks return false and the fee and decimal getters fall back to
 * defaults. sendTransaction fetches the account info again to get a nonce, signs the transfer and
 * passes the encoded output to broadcastTransaction. The body hash and query id travel through
 * otherParams and reach buildTxBody, which copies them into the transaction body.
 */
package com.dallavan.wallet.module.wallet.transfer.ton

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import wallet.core.jni.proto.TheOpenNetwork

class TonTokenTransferActivity : BaseTokenTransferActivity() {
    /**
     * First response. Its "balance" is shown as the account balance and is the amount isFeeEnough
     * compares the fee against.
     */
    private var balanceInfo: JsonObject? = null
    /**
     * Second response. Supplies "balance_show", "decimal", "link_address" and "contract" for the
     * token being sent.
     */
    private var tokenInfo: JsonObject? = null
    /**
     * Third response. Its "token_limit", in smallest units, becomes the displayed fee through
     * getFeeAmount.
     */
    private var limitInfo: JsonObject? = null

    override fun getNetData(callback: () -> Unit) {
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val accountInfo = chainApi.getJson(TokenUrlBuilder.getAccountInfoUrl(tokenItem))
        val tokenBalanceInfo = chainApi.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem))
        val feeIcon = chainApi.getJsonByUrl(TokenUrlBuilder.getGasIconUrl(tokenItem))
        // zip emits only after all three requests finish. If any result has a non-zero code,
        // ResultCombiner throws and onError shows the joined messages.
        Observable.zip(accountInfo, tokenBalanceInfo, feeIcon, ResultCombiner).compose(ServiceLocator.forProvider(this)).subscribe(
            object :
                ServiceLocator.HttpObserver<Triple<JsonObject, JsonObject, JsonObject>>(this) {
                override fun onSuccess(data: Triple<JsonObject, JsonObject, JsonObject>) {
                    this@TonTokenTransferActivity.balanceInfo = data.first
                    this@TonTokenTransferActivity.tokenInfo = data.second
                    this@TonTokenTransferActivity.limitInfo = data.third
                    // Runs only after the fields are assigned, because getFeeAmount reads
                    // limitInfo.
                    val feeError = getFeeError(getFeeAmount())
                    showFeeError(feeError)
                    setTransferBalance(tokenInfo?.get("balance_show")?.asString
                        ?: "0")
                    showBalance(balanceInfo?.get("balance")?.asString ?: "0")
                    updateFeeView(getFeeAmount())
                    // The callback runs before showContent, while the views already hold the new
                    // balances and fee.
                    callback.invoke()
                    showContent()
                }

                override fun onError(responseThrowable: ApiException) {
                    showError(responseThrowable.message)
                    ToastUtil.show(responseThrowable.message)
                }
            }
        )
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        // Declared outside the chain so onSuccess can attach the same query id that was signed.
        var queryId = 0L

        // NonceFetcher turns a missing or empty nonce into an error, so signing never starts
        // without one.
        val seq = ServiceLocator.createService(CardanoApi::class.java).getJson(TokenUrlBuilder.getAccountInfoUrl(tokenItem))
            .flatMap(NonceFetcher)
        seq.flatMap {
            // Millisecond timestamp taken at signing time. It is both signed and reported to the
            // backend.
            queryId = System.currentTimeMillis()
            val note = binding.editNonce.text.toString()
            // The amount is scaled with the token's decimals and the fee with the chain's
            // decimals. The nonce string must parse as an Int, and validUntil may be null.
            SignatureUtil.sign4Ton(isTransferAll(), pwd, toAddress, BigDecimalUtil.parseDecimal2Coin(sendAmount, getTokenScale()),
                BigDecimalUtil.parseDecimal2Coin(fee, getChainDecimal()), note, tokenInfo?.get("link_address")?.asString,
                queryId, it.first.toInt(),
                it.second)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<TheOpenNetwork.SigningOutput>(this) {
                override fun onSuccess(t: TheOpenNetwork.SigningOutput) {
                    // The transaction id is passed empty. The signed hash is sent as lowercase hex
                    // without a prefix.
                    broadcastTransaction(t.encoded, "", toAddress, sendAmount, fee, JsonObject().apply {
                        addProperty("body_hash", Numeric.toHexString(t.hash.toByteArray(), false))
                        addProperty("query_id", queryId)
                    })
                }
            })
    }

    override fun getInputAmount(): String {
        return tokenInfo?.get("balance_show")?.asString ?: "0"
    }

    override fun hasSufficientBalance(): Boolean {
        // Returns false until the token response has arrived.
        val addressInfo = tokenInfo ?: return false
        val money = getAmountInput()?.text.toString()
        val balance = addressInfo["balance_show"]?.asString ?: "0"
        // The amount must be above zero and no more than the balance. For example, an input of "2"
        // against a balance of "1.5" returns false.
        return BigDecimalUtil.compareWithZero(money) > 0 && BigDecimalUtil.compare(balance, money) >= 0
    }

    override fun isFeeEnough(fee: String): Boolean {
        // Returns false until the account response has arrived, so the fee counts as not covered.
        val jsonObject = balanceInfo ?: return false
        return BigDecimalUtil.compare(jsonObject.get("balance")?.asString ?: "0",
            fee) >= 0
    }

    override fun getTokenScale(): Int {
        // Falls back to 9 when the token response or its "decimal" field is missing.
        return tokenInfo?.get("decimal")?.asInt ?: 9
    }

    override fun calculateFeeForAmount(inputAmount: String) {
    }

    override fun getFeeAmount(): String {
        // Converts the smallest-unit limit using the chain's decimals. A missing limit shows as
        // zero.
        return BigDecimalUtil.parseCoin2DecimalCanShowZero(limitInfo?.get("token_limit")?.asString ?: "0", getChainDecimal())
    }

    private fun getChainDecimal(): Int {
        // Chain decimals come from the coin config for the token's type, not from the token
        // response.
        return AppModule.provideCoinConfigInfo(tokenItem?.type).decimals
    }

    override fun getTokenDecimals(): Int {
        return tokenInfo?.get("decimal")?.asInt ?: 9
    }

    override fun buildTxBody(txId: String, encodedHex: String, toAddress: String, sendAmount: String, fee: String, otherParams: JsonObject): JsonObject {
        val object1 = super.buildTxBody(txId, encodedHex, toAddress, sendAmount, fee, otherParams)
        // Both values come from the JsonObject that sendTransaction builds in its onSuccess.
        object1.addProperty("body_hash", otherParams.get("body_hash").asString ?: "")
        object1.addProperty("query_id", otherParams.get("query_id").asLong)
        // The sender is the wallet's stored TON receipt address.
        object1.addProperty("from", StoredKeyUtil.getReceiptAddressByCoin("TON"))
        object1.addProperty("to", toAddress)
        object1.addProperty("value", BigDecimalUtil.parseDecimal2Coin(sendAmount, getTokenScale()))
        object1.addProperty("contract", tokenInfo?.get("contract")?.asString)
        // The note is read from the input again here, not taken from the value used when signing.
        object1.addProperty("note", binding.editNonce.text.toString())
        return object1
    }

    companion object {
        private val ResultCombiner =
            { t1: HttpResult<JsonObject>, t2: HttpResult<JsonObject>, t3: HttpResult<JsonObject> ->
                if (t1.code == 0 && t2.code == 0 && t3.code == 0) {
                    Triple(t1.data, t2.data, t3.data)
                } else {
                    throw IllegalArgumentException(t1.message + " & " + t2.message + " &" + t3.message)
                }
            }

        private val NonceFetcher =
            { it: HttpResult<JsonObject> ->
                val nonce = it.data?.get("nonce")?.asString
                val validUntil = it.data?.get("validUntil")?.asLong
                if (!nonce.isNullOrEmpty()) {
                    Observable.just(Pair(nonce, validUntil))
                } else {
                    Observable.error<Pair<String, Long?>>(Throwable("nonce is empty."))
                }
            }
    }
}
