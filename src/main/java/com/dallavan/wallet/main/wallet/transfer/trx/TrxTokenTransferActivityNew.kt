/*
 * Builds, prices and sends a Tron token transfer on top of the hooks of BaseTokenTransferActivity.
 * getNetData zips four WalletApi calls (TRX balance, token balance, chain arguments and latest
 * block) into transferData. The balance, scale and fee overrides read that object, so they fall
 * back to zero, false or "0" until a load succeeds. Entering a receiver runs checkAddress, which
 * for TRC10 tokens starts an asynchronous existence lookup whose result feeds the fee estimate and
 * the address check. sendTransaction fetches a fresh block, signs locally with SignUtil and passes
 * the hex raw transaction and id to broadcastTransaction.
 */
package com.dallavan.wallet.main.wallet.transfer.trx

import android.text.TextUtils
import com.dallavan.wallet.R
import com.dallavan.wallet.api.CoinListApi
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
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.model.response.trx.TrxAddressExist
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.trx.TrxTokenBalance
import com.dallavan.wallet.model.response.trx.TrxTransferData
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.functions.Function4
import wallet.core.jni.proto.Tron

class TrxTokenTransferActivityNew : BaseTokenTransferActivity() {
    /**
     * Holds the loaded chain state. It is cleared at the start of each getNetData and replaced
     * only by a complete result. Its trxAddressExist part is filled later by checkAddressExist, so
     * it stays null until a TRC10 receiver has been checked.
     */
    private var transferData: TrxTransferData? = null

    /**
     * Joins the four responses into one TrxTransferData. Observable.zip calls it only once every
     * source has emitted, and an error in any source skips it and reaches onError instead.
     */
    private object TransferDataZipper : Function4<HttpResult<TrxBalance>, HttpResult<TrxTokenBalance>, HttpResult<TrxChainArgs>, HttpResult<TrxBlock>, TrxTransferData> {
        override fun apply(
            balanceResult: HttpResult<TrxBalance>,
            tokenBalanceResult: HttpResult<TrxTokenBalance>,
            chainArgsResult: HttpResult<TrxChainArgs>,
            blockResult: HttpResult<TrxBlock>
        ): TrxTransferData {
            // All four server codes must be 0 for the payloads to be used. A single non-zero code
            // discards every result.
            return if (balanceResult.code == 0 &&
                tokenBalanceResult.code == 0 &&
                chainArgsResult.code == 0 &&
                blockResult.code == 0
            ) {
                TrxTransferData(
                    balanceResult.data,
                    tokenBalanceResult.data,
                    chainArgsResult.data,
                    blockResult.data
                )
            } else {
                Observable.error<TrxTransferData>(Throwable(balanceResult.message + " & " + tokenBalanceResult.message + " & " + chainArgsResult.message + " & " + blockResult.message))
                // The fallback object is returned through onSuccess. The null checks in getNetData
                // then turn it into showError.
                TrxTransferData()
            }
        }
    }

    /**
     * Pushes the token balance to the transfer field and the TRX balance to the header, using "0"
     * when a balance_show value is null. It then refreshes the fee view from the current fee.
     */
    private fun updateBalances(data: TrxTransferData) {
        setTransferBalance(data.trxTokenBalance.balance_show?:"0")
        showBalance(data.trxBalance.balance_show?:"0")
        val fee = getFeeAmount()
        LogUtil.i("TrxTokenTransferActivityNew", "$fee")
        updateFeeView(fee)
    }

    /**
     * Returns a TRX amount as a decimal string, or "0" whenever any input it needs is missing.
     */
    private fun estimateFee(): String {
        if (transferData == null) {
            return "0"
        }
        val trxBalance = transferData?.trxBalance
        val trxChainArgs = transferData?.trxChainArgs
        if (trxBalance == null || trxChainArgs == null) {
            return "0"
        }

        val netLimit = trxBalance.net_limit
        val netUsed = trxBalance.net_used
        val freeNetLimit = trxBalance.free_net_limit
        val freeNetUsed = trxBalance.free_net_used

        // Both remaining-bandwidth figures are whole numbers, because scale 0 is passed. Either
        // one alone can cover a normal transfer.
        val remainFreeNet = BigDecimalUtil.sub(netLimit, netUsed, 0)
        val remainFreeNet2 = BigDecimalUtil.sub(freeNetLimit, freeNetUsed, 0)
        // A TRC10 fee stays "0" until checkAddressExist has stored a result for the receiver.
        if (transferData?.trxAddressExist == null) {
            return "0"
        }
        // Recipient address does not exist on chain yet
        if (transferData?.trxAddressExist?.isExist == false) {
            // No fee is charged when the remaining bandwidth is at least createaccount / netTrx.
            // For example, with createaccount 100000 and netTrx 1000 the threshold is 100, so a
            // remainFreeNet of 150 returns "0".
            if (BigDecimalUtil.compare(
                    remainFreeNet,
                    BigDecimalUtil.div(trxChainArgs.createaccount, trxChainArgs.netTrx, 0)
                ) >= 0
            ) {
                LogUtil.i("TrxTokenTransferActivityNew", "isNewAddress fee = 0")
                return "0"
            }
            // createaccount is in sun: the fee is paid in TRX, at TRX's decimals, not the token's
            val decimal = getCoinConfigInfo().decimals
            // Converts the account-creation charge to TRX units. With 6 decimals, 100000 becomes
            // "0.1".
            val newAddressLimit = BigDecimalUtil.div(
                trxChainArgs.createaccount,
                BigDecimalUtil.pow("10", decimal).toPlainString(),
                decimal
            )
            LogUtil.i("TrxTokenTransferActivityNew", "isNewAddress fee = $newAddressLimit")
            return newAddressLimit
        } else {
            val trxBlock = transferData?.trxBlock ?: return "0"
            // The typed amount is scaled to an integer in token base units, so "1.5" with 6
            // decimals becomes "1500000". SignUtil can then size the transaction that would
            // actually be signed.
            val amount = getAmountInput()?.text.toString()
            val decimal = getTokenScale()
            val decimalStr = BigDecimalUtil.pow("10", decimal).toPlainString()
            val inputAmount = BigDecimalUtil.mul(amount, decimalStr, 0)

            val inputTo = getReceiverAddress()
            val inputContract = getTokenItem()?.address ?: ""
            // The estimated signed size in bytes gets two fixed additions before it is multiplied
            // by bytenet.
            val dataSize = SignUtil.sign4TRXPlan4TxSize(trxBlock, inputAmount, inputTo, inputContract) + 67 + 64
            val bandwidthCount = BigDecimalUtil.mul(
                trxChainArgs.bytenet,
                (dataSize).toString(),
                0
            )
            // The transfer is free if either the net bandwidth or the free bandwidth left covers
            // bandwidthCount.
            return if (BigDecimalUtil.compare(remainFreeNet, bandwidthCount) >= 0 ||
                BigDecimalUtil.compare(remainFreeNet2, bandwidthCount) >= 0
            ) {
                LogUtil.d("TrxTokenTransferActivityNew", "not new address fee = 0")
                "0"
            } else {
                val trxDecimal = getCoinConfigInfo().decimals
                // Otherwise the fee is bandwidthCount × netTrx, shifted by the TRX decimals. For
                // example, bandwidthCount 300 with netTrx 1000 and 6 decimals gives 300000 / 10^6
                // = "0.3".
                val fee = BigDecimalUtil.div(
                    BigDecimalUtil.mul(bandwidthCount, trxChainArgs.netTrx, 0),
                    BigDecimalUtil.pow("10", trxDecimal).toPlainString(),
                    trxDecimal
                )
                LogUtil.d("TrxTokenTransferActivityNew", "not new address fee = $fee")
                fee
            }
        }
    }

    /**
     * Asks the server whether a TRC10 receiver already exists on chain. A progress dialog stays up
     * until either callback runs.
     */
    private fun checkAddressExist(address: String) {
        showProgressDialog(false)
        ServiceLocator.createService(CoinListApi::class.java)
            .checkTrxAddressExist(address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Boolean>>(this@TrxTokenTransferActivityNew) {
                override fun onSuccess(httpResult: HttpResult<Boolean>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        // The result is written through transferData?, so it is dropped if no
                        // chain data is loaded.
                        transferData?.trxAddressExist = TrxAddressExist(httpResult.data)
                        // The next button is re-enabled here because the fee may have changed now
                        // that the receiver's existence is known.
                        getNextButton()?.let { btn ->
                            btn.isEnabled =
                                hasSufficientBalance() && isFeeEnough(getFeeAmount())
                        }

                    } else {
                        ToastUtil.show(httpResult.message)
                        // A failed lookup clears the stored flag. isAddressValid then rejects
                        // TRC10 receivers and estimateFee returns "0".
                        transferData?.trxAddressExist = null
                        getNextButton()?.isEnabled = false
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    transferData?.trxAddressExist = null
                    getNextButton()?.isEnabled = false
                    ToastUtil.show(responseThrowable.message)
                }

            })
    }

    /**
     * Chooses the fee by the type string that CoinUtil returns for the token address. TRC20 uses a
     * flat "1", TRC10 uses estimateFee, and any other type gives "0".
     */
    override fun getFeeAmount(): String {
        val tokenType = CoinUtil.getTRXTokenType(getTokenItem()?.address)
        LogUtil.d("TrxTokenTransferActivityNew", "tokenType = $tokenType")

        return when (tokenType) {
            "TRC20" -> {
                "1"
            }
            "TRC10" -> {
                estimateFee()
            }
            else ->{
                "0"
            }
        }
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing first makes every reader fall back to its default while the reload is in
        // flight.
        transferData = null
        // The lowercased type of the token item is passed as the address argument to both balance
        // queries.
        val address = (getTokenItem()?.type ?: "").lowercase()
        val tokenAddress = getTokenItem()?.address ?: ""
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        Observable.zip(
            walletApi.getTrxBalance(address),
            walletApi.getTrxTokenBalance(address, tokenAddress),
            walletApi.getTrxChainArgs(),
            walletApi.getTrxBlock(),
            TransferDataZipper
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<TrxTransferData>(this) {
                override fun onSuccess(data: TrxTransferData?) {
                    // Any missing part, including the empty fallback built by TransferDataZipper,
                    // is treated as a failed load.
                    if (data == null || data.trxBalance == null || data.trxTokenBalance == null || data.trxChainArgs == null || data.trxBlock == null) {
                        showError()
                        return
                    }
                    transferData = data
                    updateBalances(data)
                    // The callback runs only after transferData is set, so it sees the fresh
                    // balances.
                    callback()
                    showContent()
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Caps the number of input decimals at 8. A token with 18 decimals accepts 8 digits, one with
     * 6 accepts 6, and 0 is used before data loads.
     */
    override fun getTokenInputScale(): Int {
        if (transferData == null) {
            return 0
        }
        val trc20 = transferData?.trxTokenBalance
        val decimal = trc20?.decimal ?: 0
        return if (decimal > 8) 8 else decimal
    }

    override fun isAddressValid(): Boolean {
        val tokenType = CoinUtil.getTRXTokenType(getTokenItem()?.address)
        val toAddress = getReceiverAddress()
        when (tokenType) {
            "TRC20" -> {
                return !TextUtils.isEmpty(toAddress) && AddressUtil.checkAddress("TRX", toAddress)
            }
            "TRC10" -> {
                // A TRC10 receiver also needs a completed existence lookup. A syntactically valid
                // address fails until checkAddressExist has succeeded.
                return !TextUtils.isEmpty(toAddress)
                        && AddressUtil.checkAddress("TRX", toAddress)
                        && transferData?.trxAddressExist != null
            }
            else -> return false
        }
    }

    fun isCheckRequired(): Boolean {
        return true
    }

    /**
     * Requires a positive amount that does not exceed the token's balance_show. A balance of "10"
     * with input "10" passes, while an input of "0" fails.
     */
    override fun hasSufficientBalance(): Boolean {
        val editAmount = getAmountInput()?.text.toString()
        if (BigDecimalUtil.compareWithZero(editAmount) > 0) {
            val balanceAmount = transferData?.trxTokenBalance?.balance_show
            if (BigDecimalUtil.compare(balanceAmount, editAmount) >= 0) {
                return true
            }
        }
        return false
    }

    override fun getTokenScale(): Int {
        return transferData?.trxTokenBalance?.decimal ?: 0
    }

    /**
     * Returns the whole token balance as the input amount, or "0" before data loads.
     */
    override fun getInputAmount(): String {
        return transferData?.trxTokenBalance?.balance_show ?: "0"
    }

    override fun sendTransaction(
        privateKey: String,
        toAddress: String,
        sendAmount: String,
        memo: String
    ) {
        showProgressDialog(false)

        // A new block is fetched at send time instead of reusing the one loaded in transferData.
        ServiceLocator.createService(CoinListApi::class.java)
            .getTrxBlock()
            .flatMap(Function<HttpResult<*>, ObservableSource<Tron.SigningOutput>> { httpResult ->
                if (httpResult.code == 0) {
                    val trxBlock = httpResult.data as TrxBlock?
                    return@Function if (trxBlock == null) {
                        Observable.error(Throwable("TrxBlock is null"))
                    } else {
                        val decimal = getTokenScale()
                        val decimalNumber = BigDecimalUtil.pow("10", decimal).toPlainString()
                        // Converts the display amount to an integer in base units with the token's
                        // decimals, so "2" with 6 decimals becomes "2000000".
                        val coinAmount = BigDecimalUtil.mul(sendAmount, decimalNumber, 0)
                        // A TRC20 send signs the server's fee limit from the loaded chain args, as the built token transfer does.
                        val feeLimit = transferData?.trxChainArgs?.fee_limit
                        // The signing timestamp is the current time in whole seconds.
                        SignUtil.sign4TRX(
                            privateKey,
                            trxBlock,
                            coinAmount,
                            toAddress,
                            getTokenItem()?.address,
                            feeLimit,
                            System.currentTimeMillis() / 1000
                        )
                    }
                } else {
                    return@Function Observable.error(Throwable(httpResult.message))
                }
            })
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tron.SigningOutput>(this@TrxTokenTransferActivityNew) {
                override fun onSuccess(signingOutput: Tron.SigningOutput) {
                    // Both the encoded transaction and the id are hex-encoded with no prefix
                    // before they are handed to broadcastTransaction.
                    val txRaw = Numeric.toHexString(signingOutput.encoded.toByteArray(), false)
                    val txId = Numeric.toHexString(signingOutput.id.toByteArray(), false)
                    LogUtil.i("TrxTokenTransferActivityNew", "txRaw = $txRaw")
                    LogUtil.i("TrxTokenTransferActivityNew", "$txId")
                    broadcastTransaction(txRaw, txId, toAddress, sendAmount, memo)
                }

                override fun onError(responseThrowable: ApiException) {
                    // Errors from either the block fetch or signing end here, where the dialog is
                    // closed and the message is shown.
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Validates the receiver as it changes. An empty entry clears the error and disables the
     * button without showing a message.
     */
    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            getNextButton()?.isEnabled = false
            return
        }
        if (AddressUtil.checkAddress("TRX", address)) {
            setErrorMessage(null)
            fetchAddressInfo(address)
            // TRC20 decides the button state at once. TRC10 waits for checkAddressExist to set it
            // asynchronously.
            when (CoinUtil.getTRXTokenType(getTokenItem()?.address)) {
                "TRC20" -> {
                    getNextButton()?.isEnabled = hasSufficientBalance() &&
                            isFeeEnough(getFeeAmount())
                }
                "TRC10" -> checkAddressExist(address)
            }

        } else {
            getNextButton()?.isEnabled = false
            setErrorMessage(getString(R.string.err_address_invaild))
        }
    }

    /**
     * The fee is compared against the TRX balance, not the token balance. A TRC20 send therefore
     * needs at least 1 TRX, and the method returns false before data loads.
     */
    override fun isFeeEnough(fee: String): Boolean {
        val balance = transferData?.trxBalance
        if (balance != null) {
            if (BigDecimalUtil.compare(
                    balance.balance_show,
                    fee
                ) >= 0
            ) {
                return true
            }
        }
        return false
    }

    companion object
}
