package com.dallavan.wallet.main.wallet.transfer.trx

import android.text.TextUtils
import com.dallavan.wallet.R
import com.dallavan.wallet.api.CoinListApi
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.d.BigDecimalUtil
import com.dallavan.wallet.d.ToastUtil
import com.dallavan.wallet.d.e0.AppLogger
import com.dallavan.wallet.d.g0.AddressChecker
import com.dallavan.wallet.d.g0.HexUtil
import com.dallavan.wallet.d.g0.TransactionBuilder
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.mode.response.trx.TrxAddressExist
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.trx.TrxBlock
import com.dallavan.wallet.mode.response.trx.TrxChainArgs
import com.dallavan.wallet.mode.response.trx.TrxTokenBalance
import com.dallavan.wallet.mode.response.trx.TrxTransferData
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.functions.Function4
import wallet.core.jni.proto.Tron

class TrxTokenTransferActivityNew : BaseTokenTransferActivity() {
    private var transferData: TrxTransferData? = null

    private object TransferDataZipper : Function4<HttpResult<TrxBalance>, HttpResult<TrxTokenBalance>, HttpResult<TrxChainArgs>, HttpResult<TrxBlock>, TrxTransferData> {
        override fun apply(
            balanceResult: HttpResult<TrxBalance>,
            tokenBalanceResult: HttpResult<TrxTokenBalance>,
            chainArgsResult: HttpResult<TrxChainArgs>,
            blockResult: HttpResult<TrxBlock>
        ): TrxTransferData {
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
                TrxTransferData()
            }
        }
    }

    private fun updateBalances(data: TrxTransferData) {
        updateTokenBalance(data.trxTokenBalance.balance_show?:"0")
        updateTrxBalance(data.trxBalance.balance_show?:"0")
        val fee = getFeeAmount()
        AppLogger.info("TrxTokenTransferActivityNew", "$fee")
        updateFee(fee)
    }

    private fun estimateFee(): String {
        if (transferData == null) {
            return "0"
        }
        val trxBalance = transferData?.trxBalance
        val trxChainArgs = transferData?.trxChainArgs
        if (trxBalance == null || trxChainArgs == null) {
            return "0"
        }

        val netLimit = trxBalance.netLimit
        val netUsed = trxBalance.netUsed
        val freeNetLimit = trxBalance.freeNetLimit
        val freeNetUsed = trxBalance.freeNetUsed

        val remainFreeNet = BigDecimalUtil.subtract(netLimit, netUsed, 0)
        val remainFreeNet2 = BigDecimalUtil.subtract(freeNetLimit, freeNetUsed, 0)
        if (transferData?.trxAddressExist == null) {
            return "0"
        }
        // Recipient address does not exist on chain yet
        if (transferData?.trxAddressExist?.isExist == false) {
            if (BigDecimalUtil.compare(
                    remainFreeNet,
                    BigDecimalUtil.divide(trxChainArgs.createaccount, trxChainArgs.netTrx, 0)
                ) >= 0
            ) {
                AppLogger.info("TrxTokenTransferActivityNew", "isNewAddress fee = 0")
                return "0"
            }
            val decimal = getTokenDecimal()
            val newAddressLimit = BigDecimalUtil.divide(
                trxChainArgs.createaccount,
                BigDecimalUtil.pow("10", decimal).toPlainString(),
                decimal
            )
            AppLogger.info("TrxTokenTransferActivityNew", "isNewAddress fee = $newAddressLimit")
            return newAddressLimit
        } else {
            val trxBlock = transferData?.trxBlock ?: return "0"
            val amount = getAmountEditText()?.text.toString()
            val decimal = getTokenDecimal()
            val decimalStr = BigDecimalUtil.pow("10", decimal).toPlainString()
            val inputAmount = BigDecimalUtil.multiply(amount, decimalStr, 0).toLong()

            val inputTo = getAddressEditText()?.text.toString()
            val inputContract = getTokenItem()?.address ?: ""
            val dataSize = TransactionBuilder.estimateTransactionSize(trxBlock, inputAmount, inputTo, inputContract) + 67 + 64
            val bandwidthCount = BigDecimalUtil.multiply(
                trxChainArgs.bytenet,
                (dataSize).toString(),
                0
            )
            return if (BigDecimalUtil.compare(remainFreeNet, bandwidthCount) >= 0 ||
                BigDecimalUtil.compare(remainFreeNet2, bandwidthCount) >= 0
            ) {
                AppLogger.debug("TrxTokenTransferActivityNew", "not new address fee = 0")
                "0"
            } else {
                val fee = BigDecimalUtil.divide(
                    BigDecimalUtil.multiply(bandwidthCount, trxChainArgs.netTrx, 0),
                    decimalStr,
                    decimal
                )
                AppLogger.debug("TrxTokenTransferActivityNew", "not new address fee = $fee")
                fee
            }
        }
    }

    private fun checkAddressExist(address: String) {
        showProgressDialog(false)
        ServiceLocator.createService(CoinListApi::class.java)
            .checkTrxAddressExist(address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Boolean>>(this@TrxTokenTransferActivityNew) {
                override fun onSuccess(httpResult: HttpResult<Boolean>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        transferData?.trxAddressExist = TrxAddressExist(httpResult.data)
                        getConfirmButton()?.let { btn ->
                            btn.isEnabled =
                                isBalanceSufficient() && hasEnoughTrx(getFeeAmount())
                        }

                    } else {
                        ToastUtil.show(httpResult.message)
                        transferData?.trxAddressExist = null
                        getConfirmButton()?.isEnabled = false
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    transferData?.trxAddressExist = null
                    getConfirmButton()?.isEnabled = false
                    ToastUtil.show(responseThrowable.message)
                }

            })
    }

    override fun getFeeAmount(): String {
        val tokenType = CoinTypeUtils.getTrxTokenType(getTokenItem()?.address)
        AppLogger.debug("TrxTokenTransferActivityNew", "tokenType = $tokenType")

        return when (tokenType) {
            "" -> {
                "1"
            }
            "" -> {
                estimateFee()
            }
            else ->{
                "0"
            }
        }
    }

    override fun requestData() {
        transferData = null
        val address = (getTokenItem()?.type ?: "").toLowerCase() ?: ""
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
                    if (data == null || data.trxBalance == null || data.trxTokenBalance == null || data.trxChainArgs == null || data.trxBlock == null) {
                        showNetError()
                        return
                    }
                    transferData = data
                    updateBalances(data)
                    showContent()
                }

                override fun onError(responseThrowable: ApiException?) {
                    showNetError()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    override fun getDecimalLimit(): Int {
        if (transferData == null) {
            return 0
        }
        val trc20 = transferData?.trxTokenBalance
        val decimal = trc20?.decimal ?: 0
        return if (decimal > 8) 8 else decimal
    }

    override fun isInputValid(): Boolean {
        val tokenType = CoinTypeUtils.getTrxTokenType(getTokenItem()?.address)
        val toAddress = getAddressEditText()?.text.toString()
        when (tokenType) {
            "" -> {
                return !TextUtils.isEmpty(toAddress) && AddressChecker.isValidAddress("", toAddress)
            }
            "" -> {
                return !TextUtils.isEmpty(toAddress)
                        && AddressChecker.isValidAddress("", toAddress)
                        && transferData?.trxAddressExist != null
            }
            else -> return false
        }
    }

    override fun isCheckRequired(): Boolean {
        return true
    }

    override fun isBalanceSufficient(): Boolean {
        val editAmount = getAmountEditText()?.text.toString()
        if (BigDecimalUtil.compareWithZero(editAmount) > 0) {
            val balanceAmount = transferData?.trxTokenBalance?.balance_show
            if (BigDecimalUtil.compare(balanceAmount, editAmount) >= 0) {
                return true
            }
        }
        return false
    }

    override fun getTokenDecimal(): Int {
        return transferData?.trxTokenBalance?.decimal ?: 0
    }

    override fun getTokenBalance(): String {
        return transferData?.trxTokenBalance?.balance_show ?: "0"
    }

    override fun sendTransaction(
        privateKey: String,
        toAddress: String,
        sendAmount: String,
        memo: String
    ) {
        showProgressDialog(false)

        ServiceLocator.createService(CoinListApi::class.java)
            .getTrxBlock()
            .flatMap(Function<HttpResult<*>, ObservableSource<Tron.SigningOutput>> { httpResult ->
                if (httpResult.code == 0) {
                    val trxBlock = httpResult.data as TrxBlock?
                    return@Function if (trxBlock == null) {
                        Observable.error(Throwable("TrxBlock is null"))
                    } else {
                        val decimal = getTokenDecimal()
                        val decimalNumber = BigDecimalUtil.pow("10", decimal).toPlainString()
                        val coinAmount = BigDecimalUtil.multiply(sendAmount, decimalNumber, 0)
                        TransactionBuilder.signTokenTransfer(
                            privateKey,
                            trxBlock,
                            coinAmount,
                            toAddress,
                            getTokenItem()?.address
                        )
                    }
                } else {
                    return@Function Observable.error(Throwable(httpResult.message))
                }
            })
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tron.SigningOutput>(this@TrxTokenTransferActivityNew) {
                override fun onSuccess(signingOutput: Tron.SigningOutput) {
                    val txRaw = HexUtil.bytesToHex(signingOutput.rawTx.toByteArray(), false)
                    val txId = HexUtil.bytesToHex(signingOutput.id.toByteArray(), false)
                    AppLogger.info("TrxTokenTransferActivityNew", "txRaw = $txRaw")
                    AppLogger.info("TrxTokenTransferActivityNew", "$txId")
                    onTransactionSigned(txRaw, txId, toAddress, sendAmount, memo)
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    override fun onAddressChanged(address: String) {
        if (TextUtils.isEmpty(address)) {
            showAddressError(null)
            getConfirmButton()?.isEnabled = false
            return
        }
        if (AddressChecker.isValidAddress("", address)) {
            showAddressError(null)
            onAddressValid(address)
            when (CoinTypeUtils.getTrxTokenType(getTokenItem()?.address)) {
                "" -> {
                    getConfirmButton()?.isEnabled = isBalanceSufficient() &&
                            hasEnoughTrx(getFeeAmount())
                }
                "" -> checkAddressExist(address)
            }

        } else {
            getConfirmButton()?.isEnabled = false
            showAddressError(getString(R.string.err_address_invaild))
        }
    }

    override fun hasEnoughTrx(fee: String): Boolean {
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
