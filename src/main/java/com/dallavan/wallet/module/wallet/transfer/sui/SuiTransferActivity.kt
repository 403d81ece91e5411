/*
 * Sends SUI from the shared transfer screen. getNetData requests the balance, chain arguments and
 * coin objects in parallel and keeps them in fields. The fee, the maximum amount and the
 * validation checks all read those fields, so they depend on getNetData having run. The fee comes
 * only from gas_limit, so it stays the same whatever amount is typed. On confirm, sendTransaction
 * builds Base64 JSON parameters for a gas-estimate call, signs the returned tx_bytes in a
 * coroutine, and hands the result to sendSignedTransaction, which submits it with the memo taken
 * from the nonce field.
 */
package com.dallavan.wallet.module.wallet.transfer.sui

import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.model.response.sui.CoinOfSuiBean
import com.dallavan.wallet.model.response.sui.SuiArgs
import com.dallavan.wallet.model.response.sui.SuiEstimate
import com.dallavan.wallet.model.response.sui.SuiEstimateBody
import com.dallavan.wallet.model.response.sui.SuiTransactionBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

open class SuiTransferActivity : BaseTransferActivity() {

    /**
     * Set by getNetData from the CoinBalance response and cleared at the start of each load. While
     * it is null, the max, validation and amount-change paths all return early or report false.
     */
    private var balance: CoinBalance? = null
    /**
     * Holds gas_limit, which is the only input to the fee and is also sent as gasBudget.
     */
    private var suiArgs: SuiArgs? = null
    /**
     * Coin objects from the coin request. sendTransaction chooses its suiObjectId entries from
     * these, and gives up if this is still null.
     */
    private var coinObjects: List<CoinOfSuiBean>? = null

    companion object {}

    /**
     * The literal 9 is also used directly in the fee, coin-balance and amount conversions in this
     * class, so a change here must be made there too.
     */
    override fun getCoinDecimals(): Int = 9

    override fun getFeeAmount(): String {
        // SUI 的 gas 计算
        val gasUsed = suiArgs?.gas_limit
        // The raw gas_limit is scaled to a 9-decimal coin amount, and a missing value can still
        // display as zero. subZeroAndDot then trims trailing zeros for display.
        val feeAmount = BigDecimalUtil.parseCoin2DecimalCanShowZero(gasUsed, 9)
        return BigDecimalUtil.subZeroAndDot(feeAmount)
    }

    override fun calculateMaxAmount() {
        LogUtil.d("SuiTransferActivity", "transferAll")
        // SUI 不能简单地全部转出，需要预留手续费
        if (null == balance) {
            return
        }
        // Without a decimals setting from the coin config, nothing is computed and the input is
        // left unchanged.
        val decimals = getCoinConfigInfo()?.decimals ?: return
        val minBalance = getFeeAmount()
        // 更新手续费显示
        updateFeeView(minBalance)

        // 计算最大可用金额
        var availableBalance = BigDecimalUtil.sub(balance?.balance, minBalance, decimals)

        // When the fee exceeds the balance, for example a balance of 0.001 against a fee of 0.002,
        // the result would be negative, so it is clamped to 0.
        if (BigDecimalUtil.compareWithZero(availableBalance) < 0) {
            availableBalance = "0"
        }

        val amountStr = BigDecimalUtil.formatCoinAmount(availableBalance, decimals)
        setInputAmount(amountStr)

        updateAmountError(getInsufficientBalanceErrorWithFee(minBalance))
        // The Next button is enabled only when the filled-in amount plus the fee fits in the
        // balance and the address is valid.
        getNextButton()?.isEnabled = isFeeSufficient(minBalance) && isAddressValid()
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing the balance makes the completion check below wait for a fresh balance response.
        balance = null
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        // The three requests are merged, so their responses reach onSuccess one at a time in any
        // order. Each response is sorted by its runtime data type.
        Observable.merge(
            // balance request with its default second argument
            chainApi.getBalance(getTokenItem()?.type?.lowercase() ?: "", null),
            chainApi.getSuiChainArgs(),
            chainApi.getSuiCoins("")
        ).compose(ServiceLocator.forProvider(this)).subscribe(
            object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    if (null == t) {
                        return
                    }
                    if (t.code == 0) {
                        val data = t.data ?: return
                        if (data is CoinBalance) {
                            balance = data
                            setTransferBalance(data.balance)
                        }
                        if (data is SuiArgs) {
                            suiArgs = data
                            val fee = getFeeAmount()
                            updateFeeView(fee)
                        }
                        if (data is List<*>) {
                            coinObjects = data as? List<CoinOfSuiBean>
                        }

                        // This check runs on every successful response once both the balance and
                        // the args are set. If the coin list arrives last, callback and
                        // showContent run a second time.
                        if (null != balance && null != suiArgs) {
                            callback.invoke()
                            showContent()
                        }
                    } else {
                        ToastUtil.show(t.message)
                        showError(t.message)
                    }
                }
            }
        )
    }

    override fun hasSufficientBalance(): Boolean {
        if (null == balance) {
            return false
        }
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        // SUI 需要检查余额是否足够支付金额+手续费
        val fee = getFeeAmount()
        val amountInputStr = getAmountInput()?.text.toString()
        val amountBalance = balance?.balance
        // The amount must be positive and must fit together with the fee. For example, with a
        // balance of 1 and a fee of 0.002, an amount of 0.998 passes and 0.999 fails.
        return BigDecimalUtil.compareWithZero(amountInputStr) > 0 &&
                BigDecimalUtil.compare(amountBalance, BigDecimalUtil.add(amountInputStr, fee, decimals)) >= 0
    }

    /**
     * This applies the same rule as hasSufficientBalance, but uses the fee passed in by the caller
     * instead of recomputing it.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        if (null == balance) {
            return false
        }
        val decimals = getCoinConfigInfo()?.decimals ?: return false
        // SUI 需要检查余额是否足够支付金额+手续费
        val amountInputStr = getAmountInput()?.text.toString()
        val amountBalance = balance?.balance
        return BigDecimalUtil.compareWithZero(amountInputStr) > 0 &&
                BigDecimalUtil.compare(amountBalance, BigDecimalUtil.add(amountInputStr, fee, decimals)) >= 0
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        // SUI 固定手续费，不需要根据输入金额计算
    }

    /**
     * The fee is fixed, so a change to the amount only refreshes the error text and the Next
     * button state.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        // SUI 的手续费是固定的，不需要根据输入金额计算
        LogUtil.d("SuiTransferActivity", "onInputAmountChanged")
        if (null == balance) {
            return
        }
        updateAmountError(getInsufficientBalanceError())
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid()
    }

    /**
     * The remark argument is not used. The memo is read from the nonce field.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        // SUI 使用 Nonce 字段作为备忘录
        val nonce = (getBinding() as ActivityTransferBaseBinding).editNonce.text?.toString() ?: ""
        doTransfer(sendAmount, toAddress, nonce)
    }

    private fun doTransfer(sendAmount: String, address: String, nonce: String) {
        showProgressDialog(false)
        // The Next button is re-evaluated against the current fee before the confirmation is
        // shown.
        getNextButton()?.isEnabled = isFeeSufficient(getFeeAmount())
        showTransferConfirm(address, sendAmount, nonce)
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)

        val suiObjectId = JsonArray()

        // collect coin objects until one alone exceeds the send amount
        coinObjects?.let {
            // For example, with coins of 0.5 and 2.0 and an amount of 1, both IDs are added and
            // the loop stops after 2.0. If no single coin exceeds the amount, every coin ID is
            // added.
            for (coinObject in it) {
                suiObjectId.add(coinObject.coinObjectId)
                val balance = BigDecimalUtil.parseCoin2DecimalCanShowZero(coinObject.balance, 9)
                if (BigDecimalUtil.compare(balance, sendAmount) > 0) {
                    break
                }
            }
        } ?: run {
            dismissProgressDialog()
            return
        }


        // This throws if no token item is set. Here the sender comes from the stored key for the
        // token type, while sendSignedTransaction uses the token item's address.
        val keyCode = getTokenItem()!!
        val keyType = keyCode.type
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(keyType)


        val array2 = JsonArray()
        array2.add(toAddress)

        val array3 = JsonArray()
        // The recipient and amount are one-element arrays, with the amount in the smallest unit at
        // 9 decimals.
        array3.add(BigDecimalUtil.parseDecimal2Coin(sendAmount, 9))

        val suiTxParams = JsonObject()
        suiTxParams.addProperty("signer", fromAddress) // signer
        suiTxParams.add("suiObjectId", suiObjectId)
        suiTxParams.add("recipient", array2)
        suiTxParams.add("amount", array3)
        // If suiArgs is null, gasBudget is added as a JSON null.
        suiTxParams.addProperty("gasBudget", suiArgs?.gas_limit)
        suiTxParams.addProperty("gas", "") // coin objects to pay for gas
        // sui 的交易参数。
        LogUtil.d("SUI: ", suiTxParams.toString())

        // NO_WRAP keeps the encoded parameters on a single line with no line breaks.
        val paramsBase64Encode = Base64.encodeToString(
            suiTxParams.toString().toByteArray(
                StandardCharsets.UTF_8
            ),
            Base64.NO_WRAP
        )

        val encoded = SuiEstimateBody(paramsBase64Encode)

        // 首先获取预估调用的返回值；
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateSuiGas(encoded)
            .compose(
                ServiceLocator.forProvider(this)
            )
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SuiEstimate>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                // A success code only starts signing; the coroutine runs after this callback
                // returns, so an exception inside it (including a null txBytes) is caught within
                // the coroutine and shown as a toast.
                override fun onSuccess(suiEstimateHttpResult: HttpResult<SuiEstimate>) {
                    val errorMessage: String?
                    if (suiEstimateHttpResult.code == 0) {
                        val data = suiEstimateHttpResult.data
                        val txBytes = data?.tx_bytes
                        // This outer try only covers starting the coroutine. Errors from signing
                        // or sending are handled by the inner catch.
                        try {
                            // 签名
                            this@SuiTransferActivity.lifecycleScope.launch {
                                try {
                                    val signature = SignatureUtil.signSui(pwd, txBytes!!)
                                    sendSignedTransaction(txBytes, signature, toAddress, sendAmount, fee)
                                } catch (cancel: CancellationException) {
                                    throw cancel
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                    dismissProgressDialog()
                                    ToastUtil.show(exception.message)
                                }
                            }
                            // This return skips the dismiss below, so the progress dialog stays
                            // open until the send callbacks or the inner catch close it.
                            return
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            errorMessage = exception.message
                        }
                    } else {
                        errorMessage = suiEstimateHttpResult.message
                    }
                    dismissProgressDialog()
                    ToastUtil.show(errorMessage)
                }
            })
    }


    fun sendSignedTransaction(
        txBytes: String, signature: String,
        toAddress: String, sendAmount: String, fee: String
    ) {

        // The memo sent with the signed transaction is read from the nonce field, as in
        // confirmTransfer.
        val nonce = (getBinding() as ActivityTransferBaseBinding).editNonce.text?.toString() ?: ""
        // If the token item has no address, the method returns before anything is sent.
        val fromAddress = getTokenItem()?.address ?: return

        val array = JsonArray()
        array.add(signature)

        val sendSuiBaseJson = JsonObject()
        sendSuiBaseJson.addProperty("txBytes", txBytes)
        sendSuiBaseJson.add("signature", array)
        // The signature is wrapped in a one-element array, and the request type is sent along with
        // the signed bytes.
        sendSuiBaseJson.addProperty("requestType", "WaitForLocalExecution")

        val paramsBase64Encode = Base64.encodeToString(
            sendSuiBaseJson.toString().toByteArray(
                StandardCharsets.UTF_8
            ),
            Base64.NO_WRAP
        )

        // The amount and addresses are also passed outside the encoded JSON, with the amount
        // converted to the smallest unit at 9 decimals.
        val parseAmount = BigDecimalUtil.parseDecimal2Coin(sendAmount, 9)
        val suiTransactionBody = SuiTransactionBody(
            paramsBase64Encode, nonce,
            toAddress, parseAmount, fromAddress
        )
        // 这里发送的签名后的数据
        ServiceLocator.createService(CardanoApi::class.java)
            .sendSuiTransaction(suiTransactionBody)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(sendTxResponseHttpResult: HttpResult<SendTxResponse>) {
                    // The dialog is dismissed first, so every result code, including success,
                    // closes it.
                    dismissProgressDialog()
                    val errorMessage: String?
                    when (sendTxResponseHttpResult.code) {
                        0 -> {
                            // A balance refresh event is posted on code 0 even when data is null.
                            // In that case onTransactionSent is not called, but the method still
                            // returns without a toast.
                            EventBus.getDefault().post(BalanceUpdateEvent())
                            val data = sendTxResponseHttpResult.data
                            if (data != null) {
                                onTransactionSent(
                                    data.tx_id,
                                    toAddress,
                                    sendAmount,
                                    fee,
                                    data.explorer_url
                                )
                            }
                            return
                        }

                        // Codes 220 and 227 map to local error strings. Any other code shows the
                        // server's message.
                        220 -> errorMessage = getString(R.string.error_num_exceed_limit)
                        227 -> errorMessage = getString(R.string.error_address_freeze)
                        else -> errorMessage = sendTxResponseHttpResult.message
                    }
                    ToastUtil.show(errorMessage)
                }
            })
    }
}
