/*
 * Runs a VeChain token transfer screen on top of BaseTransferActivity. getNetData loads the token
 * balance and the gas parameters in parallel, and it runs the caller's callback and shows the
 * content only once both have arrived. The fee is worked out in VTHO from the fee seek bar
 * position and the loaded gas parameters. The balance checks compare the token balance against the
 * typed amount plus that fee. On send, the amount becomes transfer call data, fresh chain
 * parameters are fetched, SignUtil signs the transaction and the encoded hex goes to
 * broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.vet

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.vet.VetArgs
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.CardanoApi

import java.math.BigDecimal

import wallet.core.jni.proto.VeChain

class VetTokenTransferActivity : BaseTransferActivity() {
    companion object {
        const val TAG = "VetTokenTransferActivity"
    }

    /**
     * Gas price bounds, the gas estimate and the base price from getVetTokenGas; null until
     * loaded, and cleared at the start of every getNetData.
     */
    private var vetArgs: VetArgs? = null
    /**
     * Balance response for the token; its "decimal" and "balance" fields are read everywhere with
     * fallbacks of 18 and "0".
     */
    private var tokenInfo: JsonObject? = null

    override fun getCoinDecimals(): Int {
        return 8
    }

    override fun getTokenDecimals(): Int {
        return 8
    }

    override fun hasSufficientBalance(): Boolean {
        val jsonObject = tokenInfo ?: return false
        // A missing "decimal" falls back to 18, which here only sets the scale of the
        // amount-plus-fee sum.
        val decimalInt = if (jsonObject.get("decimal") != null) {
            jsonObject.get("decimal").asInt
        } else {
            18
        }
        // With balance 10, amount 9.5 and fee 0.36454, the sum 9.86454 is covered, so the result
        // is true; an amount of 0 is always false whatever the balance.
        val vtho = getFeeAmount()
        val amount = getAmountInput()?.text.toString()
        val balance: String = if (jsonObject.get("balance") != null) {
            jsonObject.get("balance").asString
        } else {
            "0"
        }
        // Check amount > 0, balance > 0, and balance >= amount + vtho
        return BigDecimalUtil.compareWithZero(amount) > 0 &&
                BigDecimalUtil.compareWithZero(balance) > 0 &&
                BigDecimalUtil.compare(balance, BigDecimalUtil.add(amount, vtho, decimalInt)) >= 0
    }

    /**
     * Same check as hasSufficientBalance, but it uses the fee passed in instead of reading the
     * seek bar again.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val jsonObject = tokenInfo ?: return false
        val decimalInt = if (jsonObject.get("decimal") != null) {
            jsonObject.get("decimal").asInt
        } else {
            18
        }
        val amount = getAmountInput()?.text.toString()
        val balance: String = if (jsonObject.get("balance") != null) {
            jsonObject.get("balance").asString
        } else {
            "0"
        }
        // Check amount > 0, balance > 0, and balance >= amount + fee
        return BigDecimalUtil.compareWithZero(amount) > 0 &&
                BigDecimalUtil.compareWithZero(balance) > 0 &&
                BigDecimalUtil.compare(balance, BigDecimalUtil.add(amount, fee, decimalInt)) >= 0
    }

    override fun updateFeeView(fee: String) {
        // updateFeeLegal runs after the label is set, so the base class sees every fee that is
        // shown.
        getFeeView()?.text = "$fee  VTHO"
        updateFeeLegal(fee)
    }

    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        // Without the balance response there is nothing to subtract from, so the input is left as
        // it is.
        if (tokenInfo == null) return
        val decimalInt = getTokenDecimals()
        val vtho = getFeeAmount()
        updateFeeView(vtho)
        val balance = if (tokenInfo!!.get("balance") != null) {
            tokenInfo!!.get("balance").asString
        } else {
            "0"
        }

        // Balance 1 and fee 0.36454 give 0.63546; a balance of 0.2 gives a negative result, which
        // is clamped to 0 below.
        var resultAmount = BigDecimalUtil.sub(balance, vtho, decimalInt)
        if (BigDecimalUtil.compareWithZero(resultAmount) < 0) {
            resultAmount = "0"
        }
        resultAmount = BigDecimalUtil.formatCoinAmount(resultAmount, decimalInt)

        setInputAmount(resultAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(vtho))
        // The same fee used for the subtraction is checked here, so a filled maximum passes
        // whenever the balance covers the fee and the amount is above zero.
        getNextButton()?.isEnabled = isFeeSufficient(vtho) && isAddressValid()
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        if (tokenInfo == null) return

        // The fee depends only on the seek bar and vetArgs, not on the typed amount, so it is
        // simply read again.
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }

    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d(TAG, "onInputAmountChanged")
        if (tokenInfo == null) return
        // This path uses the error without a fee, while the button still depends on
        // hasSufficientBalance, which reads the current fee.
        updateAmountError(getInsufficientBalanceError())
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid()
    }

    override fun getFeeMode(): Int {
        return 0
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing both first means the callback below can only fire after this load has delivered
        // both responses.
        tokenInfo = null
        vetArgs = null
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Each of the two responses reaches onSuccess on its own, in either order, and is told
        // apart by its data type.
        Observable.merge<HttpResult<*>>(
            walletApi.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem)),
            walletApi.getVetTokenGas()
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) return
                    try {
                        if (result.code == 0) {
                            val data = result.data ?: return
                            if (data is JsonObject) {
                                tokenInfo = data
                                var balance = "0"
                                if (data.get("balance") != null) {
                                    balance = data.get("balance").asString
                                }
                                setTransferBalance(balance)
                            }
                            if (data is VetArgs) {
                                vetArgs = data
                                getFeeSeekBar()?.setBubbleVisible(false)
                                // The seek bar range comes from the loaded price bounds; its
                                // progress is what getFeeAmount and sendTransaction read later.
                                getFeeSeekBar()?.setCustomData(
                                    data.gas_price_max.toString(),
                                    data.gas_price_min.toString(),
                                    data.gas_price_min.toString(),
                                    "price coef",
                                    2
                                )
                                // vetArgs is already set here, so this is the first non-zero fee
                                // shown.
                                updateFeeView(getFeeAmount())
                            }
                        } else {
                            // A non-zero code stops this response, so the callback does not run
                            // unless a later emission completes the pair.
                            showError(result.message)
                            ToastUtil.show(result.message)
                            return
                        }
                        // This is true only after the second of the two responses, so callback and
                        // showContent run once per successful load.
                        if (tokenInfo != null && vetArgs != null) {
                            callback.invoke()
                            showContent()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        // An exception while handling either response is shown the same way as a
                        // server error.
                        showError(e.message)
                        ToastUtil.show(e.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }
            })
    }

    override fun getFeeAmount(): String {
        // Until the gas parameters arrive the fee is "0", which the balance checks then treat as
        // no fee.
        if (vetArgs == null) return "0"
        val progress = getFeeSeekBar()?.getProgressInt() ?: 0
        // If gas_estimate is missing, the limit 36454 is used; the base price falls back to
        // "0.01".
        val gasLimit = vetArgs?.gas_estimate ?: 36454
        val vtho =
            calculateVtho(progress, gasLimit, vetArgs?.base_gas_price ?: "0.01")
        LogUtil.d(
            "VetTransferActivity",
            "getFee:process:  $progress   gasLimit: $gasLimit   vtho: $vtho"
        )
        return vtho
    }

    /**
     * Fee is basePrice * (1 + progress/255) * gasLimit / 1000, rounded to the token decimals with
     * trailing zeros dropped. Progress 0, base 0.01 and limit 36454 give 364.54 / 1000 = 0.36454.
     */
    private fun calculateVtho(gasPrice: Int, gasInt: Long, baseGasPrice: String): String {
        // The progress is divided with 30 places so the fraction keeps its precision before it
        // scales the base price.
        val gasPriceString = BigDecimalUtil.div(gasPrice.toString(), "255", 30)
        var gasPriceBigDecimal = BigDecimal(baseGasPrice)
        // At progress 255 the fraction is 1, so a base price of 0.01 doubles to 0.02, and with
        // limit 36454 the fee is 729.08 / 1000 = 0.72908.
        gasPriceBigDecimal = gasPriceBigDecimal.multiply(BigDecimal.ONE.add(BigDecimal(gasPriceString)))
        var gas = BigDecimal.valueOf(gasInt)
        gas = gasPriceBigDecimal.multiply(gas)
        AppLogger.log(
            this,
            "VetTransferActivity",
            "getVTHO:var1:  " + gasPriceString + "   var2: " + gas + "   gasPrice: " + gasPrice
        )
        // The division rounds to getTokenDecimals places (8), and subZeroAndDot then trims the
        // result for display.
        return BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div(gas.toPlainString(), "1000", getTokenDecimals()))
    }

    override fun sendTransaction(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
        // The dialog stays up through the gas fetch and signing; both result callbacks close it.
        showProgressDialog(false)
        // 生成交易数据
        val decimalInt = if (tokenInfo?.get("decimal") != null) {
            tokenInfo!!.get("decimal").asInt
        } else {
            18
        }
        // The amount is converted with the token's own decimal (fallback 18) before it is encoded
        // into call data.
        val amountReg = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimalInt)
        val data = buildTransferData(toAddress, amountReg)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Chain id, block reference, expiration and nonce are fetched again here, so signing uses
        // current values, not those loaded by getNetData.
        walletApi.getVetTokenGas()
            .flatMap {
                if (it.code == 0) {
                    val gasLimit = it.data.gas_limit
                    // The signer receives the raw seek bar progress and this response's gas_limit,
                    // not the fee string shown on screen.
                    val process = getFeeSeekBar()?.getProgressInt() ?: 0
                    val chainId = it.data.chain_id
                    val blockRef = it.data.block_ref
                    val expiration = it.data.expiration
                    val nonce = it.data.nonce
                    SignUtil.sign4VETToken(
                        tokenItem, pwd,
                        chainId, blockRef, expiration,
                        process, gasLimit, nonce, data
                    )
                } else {
                    // A non-zero code becomes an error, so it reaches onError and no signing
                    // happens.
                    Observable.error(Throwable(it.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<VeChain.SigningOutput>(this) {
                override fun onSuccess(signingOutput: VeChain.SigningOutput) {
                    dismissProgressDialog()
                    // The signed, encoded transaction is turned into hex and handed to
                    // broadcastTransaction together with the original address, amount and fee.
                    val encoded = Numeric.toHexString(signingOutput.encoded.toByteArray(), false)
                    LogUtil.d(TAG, "encoded= $encoded")
                    broadcastTransaction(encoded, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    private fun buildTransferData(to: String, amount: String): String {
        // An address that cannot be parsed yields empty call data instead of throwing.
        val toAddress = Numeric.hexToBigInteger(to) ?: return ""
        val toString = Numeric.bigIntegerToHexWithZeroPadded(toAddress, 64)
        // toBigInteger drops any fraction left after conversion, and the value is then taken
        // through hex back into a BigInteger.
        val bigInteger =
            Numeric.hexToBigInteger(BigDecimal(amount).toBigInteger().toString(16))
                ?: return ""
        // Both parameters are padded to 64 hex digits; for example, an amount of 1000 becomes 3e8
        // with zeros in front up to 64 digits.
        val amountString = Numeric.bigIntegerToHexWithZeroPadded(bigInteger, 64)
        // a9059cbb transfer
        val data = "a9059cbb$toString$amountString"
        LogUtil.d(TAG, "data = $data")
        return data
    }
}
