/*
 * Sends a fungible token on the Sui chain from a wallet screen built on the shared transfer base
 * activity. getNetData loads five things in parallel (token balance, chain arguments, fee-coin
 * balance, the wallet's coin objects and a gas coin list) into nullable fields, and shows the form
 * only once every one of them is set. After the password check, sendTransaction packs the chosen
 * coin and gas object IDs into Base64 JSON and asks the backend for gas estimation, which returns
 * transaction bytes. Those bytes are signed locally with the password, and
 * executeSignedTransaction submits them. The progress dialog opened in sendTransaction is closed
 * by whichever of these steps ends the flow.
 */
package com.dallavan.wallet.module.wallet.transfer.sui

import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.sui.CoinOfSuiBean
import com.dallavan.wallet.model.response.sui.SuiArgs
import com.dallavan.wallet.model.response.sui.SuiEstimate
import com.dallavan.wallet.model.response.sui.SuiEstimateBody
import com.dallavan.wallet.model.response.sui.SuiTransactionBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.launch

class SuiTokenTransferActivity : BaseTokenTransferActivity() {
    companion object

    private var coinBalance: CoinBalance? = null
    private var suiArgs: SuiArgs? = null
    private var tokenBalanceInfo: EthTokenBalanceInfo? = null
    private var coinObjects: MutableList<CoinOfSuiBean>? = null
    private var gasCoins: MutableList<CoinOfSuiBean>? = null
    /**
     * Both scales fall back to 9 decimals until the token balance has loaded, so input is limited
     * to 9 places before the real decimal count is known.
     */
    override fun getTokenInputScale(): Int = tokenBalanceInfo?.decimal?: 9

    override fun getTokenScale(): Int = tokenBalanceInfo?.decimal ?: 9

    override fun getInputAmount(): String {
        return tokenBalanceInfo?.balance_show ?: "0"
    }

    /**
     * True only when the typed amount is strictly above zero and not above balance_show; for
     * example, with a balance of 1.5, an amount of 1.5 passes, while 0 or 1.6 fails. It is also
     * false before the token balance has loaded.
     */
    override fun hasSufficientBalance(): Boolean {
        val token = tokenBalanceInfo ?: return false
        val sendValue = getAmountInput()?.text?.toString() ?: "0"
        val balanceValue = token.balance_show ?: "0"

        return BigDecimalUtil.compareWithZero(sendValue) > 0 && BigDecimalUtil.compare(balanceValue, sendValue) >= 0
    }

    /**
     * The memo is read from the editSearch field, and the remark argument is not used here.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        val memo = getBinding().editSearch.text?.toString() ?: ""
        showTransferConfirm(toAddress, sendAmount, memo)
    }

    /**
     * Needs coinObjects and gasCoins from getNetData; amounts are compared in display units, and
     * the token's decimal scale converts sendAmount to raw units for the payload.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val decimal = getTokenScale()

        val coinItems = JsonArray()
        // The progress dialog is shown only after this, so returning here when coins or gas are
        // not loaded leaves none open.
        val coins = coinObjects?:return
        val gas = gasCoins?:return
        showProgressDialog(false)

        // Each coin ID is added before its own balance is checked, so the loop stops after the
        // first coin whose single balance is greater than sendAmount. If no coin qualifies, every
        // coin is added. For example, with coin balances 3 and 10 and an amount of 5, both IDs are
        // sent.
        for (coinOfSuiBean in coins){
            coinItems.add(coinOfSuiBean.coinObjectId)
            if (BigDecimalUtil.compare(BigDecimalUtil.parseCoin2DecimalCanShowZero(coinOfSuiBean.balance,
                    decimal
                ),sendAmount)>0)break
        }
        // the last checked coin is used for gas when none covers the gas budget
        var gasCoin: String? = ""
        for (g in gas){
            gasCoin = g.coinObjectId
            // Gas coins and gas_limit are both read at a fixed scale of 9, whatever the token's
            // own decimals are.
            if (BigDecimalUtil.compare(BigDecimalUtil.parseCoin2DecimalCanShowZero(g.balance, 9),
                    BigDecimalUtil.parseCoin2DecimalCanShowZero(suiArgs?.gas_limit, 9))>0)break
        }
        val coinItem = getTokenItem()
        // The signer value is the wallet's receipt address stored for this token type, and the !!
        // throws if no token item is set.
        val secret = StoredKeyUtil.getReceiptAddressByCoin(coinItem!!.type)
        val jsonObject = JsonObject()
        jsonObject.addProperty("signer", secret)
        jsonObject.add("suiObjectId", coinItems)
        val recipientArray = JsonArray()
        recipientArray.add(toAddress)
        jsonObject.add("recipient", recipientArray)
        val transferAmountArray = JsonArray()
        // Amount and recipient go in as one-element arrays, and the amount is in raw integer units
        // at the token's scale.
        transferAmountArray.add(BigDecimalUtil.parseDecimal2Coin(sendAmount, decimal))
        jsonObject.add("amount", transferAmountArray)
        jsonObject.addProperty("gasBudget",suiArgs?.gas_limit)
        jsonObject.addProperty("gas",gasCoin)

        // The JSON is Base64-encoded without line breaks so that it fits in the estimate body as a
        // single string.
        val encodeJsonString = jsonObject.toString()
        val txBytes = encodeJsonString.toByteArray(Charsets.UTF_8)
        val txRaw = Base64.encodeToString(txBytes, Base64.NO_WRAP)
        val suiBody = SuiEstimateBody(txRaw)
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateSuiGas(suiBody)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SuiEstimate>>(this) {
                override fun onSuccess(httpResult: HttpResult<SuiEstimate>) {

                    val message: String?
                    if (httpResult.code == 0) {
                        // tx_bytes is the unsigned transaction built by the backend; if it is
                        // null, the !! inside the coroutine throws, and the inner catch reports
                        // that.
                        val unsignedHash = httpResult.data?.tx_bytes
                        try {
                            // The launch returns straight away, so the catch below only sees
                            // failures from starting the coroutine. Errors thrown by signSui or
                            // executeSignedTransaction are handled inside the coroutine.
                            lifecycleScope.launch {
                                try {
                                    val result = SignatureUtil.signSui(pwd, unsignedHash!!)
                                    executeSignedTransaction(unsignedHash, result, toAddress, sendAmount, fee)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    dismissProgressDialog()
                                    ToastUtil.show(e.message)
                                }
                            }

                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            message = e.message
                        }
                    } else {
                        message = httpResult.message
                    }
                    // On a nonzero code the progress dialog is dismissed here.
                    dismissProgressDialog()
                    ToastUtil.show(message)
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })

    }

    /**
     * Returns early without touching state when there is no token item.
     */
    override fun getNetData(callback: () -> Unit) {
        if (getTokenItem() == null) return

        // Clearing all five fields makes the readiness checks below wait for fresh responses
        // instead of reusing results from a previous load.
        suiArgs = null
        coinBalance = null
        tokenBalanceInfo = null
        coinObjects = null
        gasCoins = null

        val tokenAddress = getTokenItem()?.type?.lowercase() ?: ""
        val walletAddress = getTokenItem()?.address ?: ""
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val tokenBalance = chainApi.getEthTokenBalance(tokenAddress, walletAddress)
        val feeItem = chainApi.getBalance(tokenAddress)
        val args = chainApi.getSuiChainArgs()
        val coins = chainApi.getSuiCoins(walletAddress)
        // The gas coin list is fetched on its own subscription, so the List check in the merged
        // stream below only ever sees the wallet's coin objects.
        val gas = ServiceLocator.createService(CardanoApi::class.java).getSuiCoins("")

        gas.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CoinOfSuiBean>>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<List<CoinOfSuiBean>>) {
                    if (httpResult.code == 0){
                        gasCoins = httpResult.data as MutableList<CoinOfSuiBean>?
                        if (tokenBalanceInfo != null && coinBalance != null && suiArgs != null && gasCoins != null && coinObjects != null) {
                            val feeError = getFeeError(getFeeAmount())
                            showFeeError(feeError)
                            callback()
                            showContent()
                        }
                    }else{
                        ToastUtil.show(httpResult.message)
                    }
                }

            })

        // merge emits each response as it arrives in any order, so each one is routed by the
        // runtime type of its data, not by its position.
        Observable
            .merge(tokenBalance, args, feeItem, coins)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {

                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) return
                    if (t.code == 0) {
                        val data = t.data ?: return
                        if (data is EthTokenBalanceInfo) {
                            tokenBalanceInfo = data
                            setTransferBalance(data.balance_show)

                        }
                        if (data is SuiArgs) {
                            suiArgs = data
                            // The fee view is refreshed as soon as the chain arguments arrive,
                            // because getFeeAmount depends only on gas_limit.
                            updateFeeView(getFeeAmount())
                        }
                        if (data is CoinBalance) {
                            coinBalance = data
                            // This balance is the fee coin's balance, which isFeeEnough compares
                            // the fee against, and it is separate from the token balance shown for
                            // the transfer.
                            val balance = coinBalance?.balance ?:"0"
                            showBalance(balance)
                        }
                        if (data is List<*>) {
                            coinObjects = data as MutableList<CoinOfSuiBean>
                        }
                        if (tokenBalanceInfo != null && coinBalance != null && suiArgs != null && gasCoins != null && coinObjects != null) {
                            val feeError = getFeeError(getFeeAmount())
                            showFeeError(feeError)

                            callback()

                            showContent()
                        }
                    } else {
                        // Any single failed response shows the error state even if the other
                        // responses succeed.
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }
            })

    }

    /**
     * Compares the fee, in display units, with the loaded fee-coin balance, and gives false while
     * that balance is still missing.
     */
    override fun isFeeEnough(fee: String): Boolean {
        return coinBalance?.let { BigDecimalUtil.compare(it.balance, fee) >= 0 }
            ?: false
    }

    /**
     * Turns the raw gas_limit into a 9-decimal value and removes trailing zeros; for example, a
     * gas_limit of 2000000 becomes "0.002". A missing suiArgs passes null to the parser.
     */
    override fun getFeeAmount(): String {
        val feeAmount = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2DecimalCanShowZero(suiArgs?.gas_limit, 9))
        return feeAmount
    }

    /**
     * Called from the coroutine in sendTransaction after signing, so the progress dialog is still
     * open and each branch below closes it.
     */
    fun executeSignedTransaction(txBytes: String, signature: String, toAddress: String, sendAmount: String, fee: String) {
        val memo = getBinding().editSearch.text?.toString() ?: ""
        val contractAddress = getTokenItem()?.address ?: return

        val signatureArray = JsonArray().apply {
            add(signature)
        }

        val txRawObject = JsonObject().apply {
            addProperty("txBytes", txBytes)
            add("signature", signatureArray)
            // WaitForLocalExecution is the request type sent with the signed bytes, and the whole
            // object is Base64-encoded in the same way as the estimate payload.
            addProperty("requestType", "WaitForLocalExecution")
        }
        val encodeJsonString = txRawObject.toString()
        val txBytesByte = encodeJsonString.toByteArray(Charsets.UTF_8)
        val txRaw = Base64.encodeToString(txBytesByte, Base64.NO_WRAP)
        val decimals = getTokenScale()
        // The memo, recipient, raw amount and token item address travel beside the signed payload
        // in the request body.
        val coinAmount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)

        val suiBody = SuiTransactionBody(txRaw,memo,toAddress,coinAmount,contractAddress)
        ServiceLocator.createService(CardanoApi::class.java)
            .sendSuiTransaction(suiBody)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        // The balance update event is posted on any success code, even when the
                        // response carries no data and onTransactionSent is skipped.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val data = httpResult.data
                        if (data != null) {
                            val txUrl = data.explorer_url
                            val txHash = data.tx_id
                            onTransactionSent(txHash, toAddress, sendAmount, fee, txUrl)
                        }
                    } else {
                        // Codes 220 and 227 are shown as local strings, and any other failure code
                        // shows the server's message.
                        val message: String? = when (httpResult.code) {
                            220 -> getString(R.string.record_not_found)
                            227 -> getString(R.string.minimum_withdrawal_amount)
                            else -> httpResult.message
                        }
                        ToastUtil.show(message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }
    /**
     * The !! throws if pass is null, and a false result does nothing, so only a verified password
     * starts the send.
     */
    override fun onPasswordVerified(pass: Boolean?, pwd: String, toAddress: String, sendAmount: String, fee: String) {
        if (pass!!) {
            sendTransaction(pwd, toAddress, sendAmount, fee)
        }
    }
}
