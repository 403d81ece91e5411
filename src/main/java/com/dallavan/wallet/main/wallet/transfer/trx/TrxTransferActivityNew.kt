/*
 * Drives sending a TRX-type token. getNetData loads the balance, chain parameters and latest block
 * in one zipped request and stores them in transferData, which every later fee, balance and button
 * check reads. A valid receiver address triggers a server check of whether that address exists.
 * That flag picks the branch in calculateFee: an account-creation charge for an absent address, or
 * a bandwidth charge sized from a planned transaction for an existing one. sendTransaction fetches
 * a fresh block, signs locally through SignUtil and hands the hex-encoded result to
 * broadcastTransaction.
 */
package com.dallavan.wallet.main.wallet.transfer.trx

import android.annotation.SuppressLint
import android.text.TextUtils
import io.reactivex.Observable as l
import io.reactivex.functions.Function3 as g_2
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.model.response.trx.TrxAddressExist
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.trx.TrxTransferData
import java.util.Locale
import wallet.core.jni.proto.Tron

class TrxTransferActivityNew : BaseTransferActivity() {
    companion object {
        private const val TAG = "TrxTransferActivity"

        /**
         * Fixed byte counts that calculateFee adds to the size SignUtil plans for the transfer, so
         * 64 + 67 = 131 bytes always sit on top of the planned size.
         */
        private const val BANDWIDTH_TRANSACTION_RESULT_SIZE = 64
        private const val BANDWIDTH_TRANSFER_CONTRACT_SIZE = 67
    }

    /**
     * Null until getNetData succeeds with all three parts present. It is reset at the start of
     * each load, so during a reload isFeeSufficient returns false and calculateFee returns "0".
     */
    private var transferData: TrxTransferData? = null

    // Combines balance, chain args and latest block into one TrxTransferData
    private object TrxDataCombiner :
        g_2<HttpResult<TrxBalance>, HttpResult<TrxChainArgs>, HttpResult<TrxBlock>, TrxTransferData> {
        /**
         * Runs once all three requests have emitted. Their data payloads pass through only when
         * every result code is 0; otherwise an argument-less TrxTransferData goes downstream, and
         * onSuccess in getNetData shows the error state unless all three parts are non-null.
         */
        override fun apply(
            balanceResult: HttpResult<TrxBalance>,
            chainArgsResult: HttpResult<TrxChainArgs>,
            blockResult: HttpResult<TrxBlock>
        ): TrxTransferData {
            if (balanceResult.code == 0
                && chainArgsResult.code == 0
                && blockResult.code == 0
            ) {
                return TrxTransferData(
                    balanceResult.data,
                    chainArgsResult.data,
                    blockResult.data
                )
            }
            l.error<TrxTransferData>(
                Throwable(
                    "${balanceResult.message}&${chainArgsResult.message}&${blockResult.message}"
                )
            )
            return TrxTransferData()
        }
    }

    fun isTransferAllSupported(): Boolean = true
    fun isFeeAdjustable(): Boolean = true

    @SuppressLint("CheckResult")
    override fun getNetData(callback: () -> Unit) {
        transferData = null
        // Passed to getTrxBalance; it is an empty string when there is no token item or no type.
        val tokenType = getTokenItem()?.type?.lowercase(Locale.getDefault()) ?: ""
        val webservice = ServiceLocator.createService(WalletApi::class.java)
        // zip waits for one result from each request before calling TrxDataCombiner, and an error
        // from any of them ends the stream in onError.
        l.zip(
            webservice.getTrxBalance(tokenType),
            webservice.getTrxChainArgs(),
            webservice.getTrxBlock(),
            TrxDataCombiner
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<TrxTransferData>(this) {
                override fun onSuccess(data: TrxTransferData) {
                    if (data.trxBalance != null
                        && data.trxChainArgs != null
                        && data.trxBlock != null
                    ) {
                        transferData = data
                        showBalance(data)
                        showContent()
                    } else {
                        showError()
                    }
                }

                override fun onError(e: ApiException) {
                    showError()
                    ToastUtil.show(e.message)
                }
            })
    }

    /**
     * Dropping the previous receiver's existence flag makes isAddressChecked false and makes
     * calculateFee return "" until checkAddressExist answers for the new address.
     */
    override fun onAddressChangedReset(transferAmount: String) {
        super.onAddressChangedReset(transferAmount)
        transferData?.trxAddressExist = null
        getNextButton()?.isEnabled = false
    }

    /**
     * An empty address clears the error and disables the button. A well-formed address starts
     * fetchAddressInfo and the existence check, whose reply re-enables the button. A malformed one
     * shows the address error.
     */
    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            getNextButton()?.isEnabled = false
        } else {
            if (AddressUtil.checkAddress(getTokenItem()?.type, address)) {
                setErrorMessage(null)
                fetchAddressInfo(address)
                checkAddressExist(address)
            } else {
                getNextButton()?.isEnabled = false
                setErrorMessage(getString(R.string.transfer_address_error))
            }
        }
    }

    /**
     * The address must pass isAddressChecked, which includes a known existence flag, because
     * calculateFee depends on that flag.
     */
    override fun calculateMaxAmount() {
        val isAddressOk = isAddressChecked()
        if (isAddressOk) {
            // Without coin configuration the method returns without changing the amount or the
            // button.
            val c = getCoinConfigInfo() ?: return
            val decimals = c.decimals
            val fee = calculateFee()
            LogUtil.d(TAG, "transferAll  fee = $fee")

            //全部 = 全部 - 手续费
            val balance = transferData?.trxBalance?.balance_show ?: "0"
            // Example: a balance of 10.5 and a fee of 0.1 give 10.4, which is then cut to the
            // coin's decimals.
            val allAmount = BigDecimalUtil.sub(balance, fee, decimals)
            val allAmountCutFloat = BigDecimalUtil.formatCoinAmount(allAmount, decimals)
            // When the fee exceeds the balance the difference is negative, for example 0.05 - 0.1,
            // and the input is set to "0" instead.
            val zeroCut =
                if (BigDecimalUtil.compareWithZero(allAmountCutFloat) >= 0)
                    allAmountCutFloat
                else
                    "0"

            setInputAmount(zeroCut)
            updateFeeView(fee)
            updateFeeLegal(fee)
            getNextButton()?.isEnabled = isFeeSufficient(fee)
        } else {
            // The toast appears only when the address is empty; a typed but unverified address
            // just leaves the button disabled.
            if (TextUtils.isEmpty(getReceiverAddress())) {
                ToastUtil.show(getString(R.string.input_amount))
            }
            getNextButton()?.isEnabled = false
        }
    }

    fun onAmountSelected(percent: Int, inputAmount: String) {}

    /**
     * The amount is not used from the parameter, because calculateFee reads the amount field
     * itself.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        val fee = calculateFee()
        updateFeeView(fee)
        updateFeeLegal(fee)
        getNextButton()?.isEnabled =
            isFeeSufficient(fee) && isAddressChecked()
    }

    override fun sendTransaction(
        address: String,
        toAddress: String,
        sendAmount: String,
        memo: String
    ) {
        // On this path the dialog is dismissed only in onError.
        showProgressDialog(false)
        val webservice = ServiceLocator.createService(WalletApi::class.java)
        // The block is fetched again instead of reusing transferData.trxBlock, so signing uses
        // what the server reports at send time.
        webservice.getTrxBlock()
            .flatMap { httpResult ->
                if (httpResult.code == 0) {
                    val block = httpResult.data
                        ?: return@flatMap l.error<Tron.SigningOutput>(Throwable("TrxBlock is null"))
                    val coinConfigInfo = getCoinConfigInfo() ?: return@flatMap l.error<Tron.SigningOutput>(
                        Throwable("CoinConfigInfo is null")
                    )
                    val decimals = coinConfigInfo.decimals
                    val decimalsStr = BigDecimalUtil.pow("10", decimals).toPlainString()
                    // Converts the amount to the smallest unit with scale 0. For example, "1.5"
                    // with 6 decimals becomes 1500000.
                    val cutAmount = BigDecimalUtil.mul(sendAmount, decimalsStr, 0)
                    // The final argument is the current time in whole seconds.
                    SignUtil.sign4TRX(
                        address,
                        block,
                        cutAmount,
                        toAddress,
                        null, null, System.currentTimeMillis() / 1000
                    )
                } else {
                    l.error<Tron.SigningOutput>(Throwable(httpResult.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tron.SigningOutput>(this) {
                override fun onSuccess(output: Tron.SigningOutput) {
                    // The encoded signed transaction and its id are turned to hex and handed to
                    // broadcastTransaction together with the original amount and memo.
                    val rawHex = Numeric.toHexString(output.encoded.toByteArray(), false)
                    val idHex = Numeric.toHexString(output.id.toByteArray(), false)
                    LogUtil.i(TAG, "txRaw = $rawHex")
                    LogUtil.i(TAG, "$idHex")
                    broadcastTransaction(rawHex, idHex, toAddress, sendAmount, memo)
                }

                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                }
            })
    }

    /**
     * True only when the amount is positive and the balance covers amount plus fee. Example: a
     * balance of 10 with an amount of 9.8 and a fee of 0.331 needs 10.131, so the result is false.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val data = transferData ?: return false
        val amount = getAmountInput()?.text.toString()
        return if (BigDecimalUtil.compareWithZero(amount) > 0) {
            val total = BigDecimalUtil.add(amount, fee)
            val balance = data.trxBalance?.balance_show
            BigDecimalUtil.compare(
                balance,
                total
            ) >= 0

        } else {
            false
        }
    }

    /**
     * The reply fills transferData.trxAddressExist, which both isAddressChecked and calculateFee
     * need before they report anything useful.
     */
    private fun checkAddressExist(address: String) {
        showProgressDialog(false)
        ServiceLocator.createService(WalletApi::class.java)
            .checkTrxAddressExist(address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Boolean?>>(this) {
                override fun onSuccess(result: HttpResult<Boolean?>) {
                    dismissProgressDialog()
                    if (result.code == 0) {
                        // The fee changes with this flag, so the button is re-evaluated with a
                        // freshly calculated fee.
                        transferData?.trxAddressExist = TrxAddressExist(result.data!!)
                        getNextButton()?.isEnabled =
                            isFeeSufficient(calculateFee())
                    } else {
                        ToastUtil.show(result.message)
                        transferData?.trxAddressExist = null
                        getNextButton()?.isEnabled = false
                    }
                }

                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    transferData?.trxAddressExist = null
                    getNextButton()?.isEnabled = false
                    ToastUtil.show(e.message)
                }
            })
    }

    private fun showBalance(data: TrxTransferData) {
        val balance = data.trxBalance?.balance_show ?: "0"
        setTransferBalance(balance)
    }

    /**
     * Reports the same string that calculateFee returns.
     */
    override fun getFeeAmount(): String = calculateFee()

    // The balance is checked with the fee in isFeeSufficient.
    override fun hasSufficientBalance(): Boolean = true

    /**
     * Returns the fee in whole coin units. It returns "0" before data loads and "" while the
     * balance, chain arguments or existence flag are missing. An absent receiver is charged the
     * account-creation amount only when the remaining bandwidth is too low. An existing receiver
     * is charged only when neither the paid nor the free bandwidth covers the planned transaction.
     */
    fun calculateFee(): String {
        val data = transferData ?: return "0"
        val trxBalance = data.trxBalance ?: return ""
        val trxChainArgs = transferData?.trxChainArgs ?: return ""

        //剩余带宽 = 带宽总量 - 已用带宽
        val bandwidthLeft =
            BigDecimalUtil.sub(
                trxBalance.net_limit,
                trxBalance.net_used,
                0
            )
        //剩余免费带宽 = 免费带宽总量 - 已用免费带宽
        val freeBandwidthLeft =
            BigDecimalUtil.sub(
                trxBalance.free_net_limit,
                trxBalance.free_net_used,
                0
            )
        // An unknown existence flag stops the calculation here, before either fee branch runs.
        val isExist = transferData?.trxAddressExist?.isExist ?: return ""


        if (!isExist) {
            val createAccountBandwidth = trxChainArgs.createaccount

            //如果剩余带宽 < createaccount / netTrx
            if (BigDecimalUtil.compare(
                    bandwidthLeft,
                    BigDecimalUtil.div(
                        createAccountBandwidth,
                        trxChainArgs.netTrx,
                        0
                    )
                ) < 0
            ) {
                val coinConfigInfo = getCoinConfigInfo() ?: return "0"
                val decimals = coinConfigInfo.decimals
                //fee = createaccount / 10^decimals
                return BigDecimalUtil.div(
                    createAccountBandwidth,
                    BigDecimalUtil.pow("10", decimals).toPlainString(),
                    decimals
                ).apply {
                    LogUtil.i(TAG, "isNewAddress fee = $this")
                }
            } else {
                LogUtil.i(TAG, "isNewAddress fee = 0")
                return "0"
            }

        } else {
            val trxBlock = transferData?.trxBlock ?: return ""

            val amount = getAmountInput()?.text.toString()
            val coinConfigInfo = getCoinConfigInfo() ?: return ""
            val decimals = coinConfigInfo.decimals
            val decimalsStr = BigDecimalUtil.pow("10", decimals).toPlainString()
            // The input amount is converted exactly as in sendTransaction, so the planned size
            // matches the transaction that will be signed.
            val cutAmount = BigDecimalUtil.mul(amount, decimalsStr, 0)

            // Example: a planned size of 200 gives 64 + 67 + 200 = 331.
            val transactionSize = BANDWIDTH_TRANSACTION_RESULT_SIZE + BANDWIDTH_TRANSFER_CONTRACT_SIZE + SignUtil.sign4TRXPlan4TxSize(
                trxBlock,
                cutAmount,
                getReceiverAddress(),
                null
            )

            // Example: bytenet 1 times a size of 331 gives a burnBandwidth of 331.
            val burnBandwidth = BigDecimalUtil.mul(
                trxChainArgs.bytenet,
                transactionSize.toString(),
                0
            )
            //如果剩余带宽 < burnBandwidth && 剩余免费带宽 < burnBandwidth --> 需要支付手续费
            if (BigDecimalUtil.compare(
                    bandwidthLeft,
                    burnBandwidth
                ) < 0 && BigDecimalUtil.compare(
                    freeBandwidthLeft,
                    burnBandwidth
                ) < 0
            ) {
                // Example: 331 times netTrx 1000 gives 331000, and dividing by 10^6 gives a fee of
                // 0.331.
                val fee = BigDecimalUtil.div(
                    BigDecimalUtil.mul(
                        burnBandwidth,
                        trxChainArgs.netTrx,
                        0
                    ),
                    decimalsStr,
                    decimals
                )
                LogUtil.d(TAG, "not new address fee = $fee")
                return fee
            } else {
                //可用带宽、免费带宽支付
                LogUtil.d(TAG, "not new address fee = 0")
                return ""
            }
        }
    }

    /**
     * True only for a non-empty, well-formed address whose existence reply has arrived, whether
     * that reply is true or false.
     */
    private fun isAddressChecked(): Boolean {
        val address = getReceiverAddress()
        if (!TextUtils.isEmpty(address)) {
            if (AddressUtil.checkAddress(getTokenItem()?.type, address)
                && transferData?.trxAddressExist != null
            ) {
                return true
            }
        }
        return false
    }

}
