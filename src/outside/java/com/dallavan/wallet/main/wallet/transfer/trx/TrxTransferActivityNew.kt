package com.dallavan.wallet.main.wallet.transfer.trx

import android.annotation.SuppressLint
import android.text.TextUtils
import c.a.a0.g_2
import c.a.l
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.utils.BigDecimalUtil
import com.dallavan.wallet.utils.ToastUtil
import com.dallavan.wallet.utils.log.AppLogger
import com.dallavan.wallet.utils.wallet.AddressChecker
import com.dallavan.wallet.utils.wallet.HexUtil
import com.dallavan.wallet.utils.wallet.TransactionBuilder
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.trx.TrxAddressExist
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.trx.TrxBlock
import com.dallavan.wallet.mode.response.trx.TrxChainArgs
import com.dallavan.wallet.mode.response.trx.TrxTransferData
import java.util.Locale
import wallet.core.jni.proto.Tron

class TrxTransferActivityNew : BaseTransferActivity() {
    companion object {
        private const val TAG = "TrxTransferActivity"

        private const val BANDWIDTH_TRANSACTION_RESULT_SIZE = 64
        private const val BANDWIDTH_TRANSFER_CONTRACT_SIZE = 67
    }

    private var transferData: TrxTransferData? = null

    // Combines balance, chain args and latest block into one TrxTransferData
    private object TrxDataCombiner :
        g_2<HttpResult<TrxBalance>, HttpResult<TrxChainArgs>, HttpResult<TrxBlock>, TrxTransferData> {
        override fun a(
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

    override fun isTransferAllSupported(): Boolean = true
    override fun isFeeAdjustable(): Boolean = true

    @SuppressLint("CheckResult")
    override fun requestData() {
        transferData = null
        val tokenType = getTokenItem()?.type?.lowercase(Locale.getDefault()) ?: ""
        val webservice = ServiceLocator.createService(WalletApi::class.java)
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

    override fun onAddressReset(transferAmount: String?) {
        super.onAddressReset(transferAmount)
        transferData?.trxAddressExist = null
        getConfirmButton()?.isEnabled = false
    }

    override fun onAddressChanged(address: String) {
        if (TextUtils.isEmpty(address)) {
            setAddressError(null)
            getConfirmButton()?.isEnabled = false
        } else {
            if (AddressChecker.isValidAddress(getTokenItem()?.type, address)) {
                setAddressError(null)
                onValidAddress(address)
                checkAddressExist(address)
            } else {
                getConfirmButton()?.isEnabled = false
                setAddressError(getString(R.string.transfer_address_error))
            }
        }
    }

    override fun onTransferAll() {
        val isAddressOk = isAddressChecked()
        if (isAddressOk) {
            val c = getCoinConfigInfo() ?: return
            val decimals = c.decimals
            val fee = calculateFee()
            AppLogger.debug(TAG, "transferAll  fee = $fee")

            //全部 = 全部 - 手续费
            val balance = transferData?.trxBalance?.balance_show ?: "0"
            val allAmount = BigDecimalUtil.subtract(balance, fee, decimals)
            val allAmountCutFloat = BigDecimalUtil.cutDecimals(allAmount, decimals)
            val zeroCut =
                if (BigDecimalUtil.compareToZero(allAmountCutFloat) >= 0)
                    allAmountCutFloat
                else
                    "0"

            setInputAmount(zeroCut)
            setFee(fee)
            setFeeCurrency(toCurrencyAmount(fee))
            getConfirmButton()?.isEnabled = isBalanceSufficient(fee)
        } else {
            if (TextUtils.isEmpty(getAddressInput()?.text.toString())) {
                ToastUtil.show(getString(R.string.input_amount))
            }
            getConfirmButton()?.isEnabled = false
        }
    }

    override fun onAmountSelected(percent: Int, inputAmount: String) {}

    override fun onAmountTextChanged(inputAmount: String) {
        val fee = calculateFee()
        setFee(fee)
        setFeeCurrency(toCurrencyAmount(fee))
        getConfirmButton()?.isEnabled =
            isBalanceSufficient(fee) && isAddressChecked()
    }

    override fun submitTransaction(
        address: String,
        toAddress: String,
        sendAmount: String,
        memo: String
    ) {
        showProgressDialog(false)
        val webservice = ServiceLocator.createService(WalletApi::class.java)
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
                    val cutAmount = BigDecimalUtil.multiply(sendAmount, decimalsStr, 0)
                    TransactionBuilder.signTransaction(
                        address,
                        block,
                        cutAmount,
                        toAddress,
                        null
                    )
                } else {
                    l.error<Tron.SigningOutput>(Throwable(httpResult.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Tron.SigningOutput>(this) {
                override fun onSuccess(output: Tron.SigningOutput) {
                    val rawHex = HexUtil.bytesToHex(output.rawTx.toByteArray(), false)
                    val idHex = HexUtil.bytesToHex(output.id.toByteArray(), false)
                    AppLogger.info(TAG, "txRaw = $rawHex")
                    AppLogger.info(TAG, "$idHex")
                    broadcastTransaction(rawHex, idHex, toAddress, sendAmount, memo)
                }

                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                }
            })
    }

    override fun isBalanceSufficient(fee: String): Boolean {
        val data = transferData ?: return false
        val amount = getAmountInput()?.text.toString()
        return if (BigDecimalUtil.compareToZero(amount) > 0) {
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

    private fun checkAddressExist(address: String) {
        showProgressDialog(false)
        ServiceLocator.createService(WalletApi::class.java)
            .checkTrxAddressExist(address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Boolean?>>(this) {
                override fun onSuccess(result: HttpResult<Boolean?>) {
                    dismissProgressDialog()
                    if (result.code == 0) {
                        transferData?.trxAddressExist = TrxAddressExist(result.data!!)
                        getConfirmButton()?.isEnabled =
                            isBalanceSufficient(calculateFee())
                    } else {
                        ToastUtil.show(result.message)
                        transferData?.trxAddressExist = null
                        getConfirmButton()?.isEnabled = false
                    }
                }

                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    transferData?.trxAddressExist = null
                    getConfirmButton()?.isEnabled = false
                    ToastUtil.show(e.message)
                }
            })
    }

    private fun showBalance(data: TrxTransferData) {
        val balance = data.trxBalance?.balance_show ?: "0"
        setBalance(balance)
    }

    override fun calculateFee(): String {
        val data = transferData ?: return "0"
        val trxBalance = data.trxBalance ?: return ""
        val trxChainArgs = transferData?.trxChainArgs ?: return ""

        //剩余带宽 = 带宽总量 - 已用带宽
        val bandwidthLeft =
            BigDecimalUtil.subtract(
                trxBalance.netLimit,
                trxBalance.netUsed,
                0
            )
        //剩余免费带宽 = 免费带宽总量 - 已用免费带宽
        val freeBandwidthLeft =
            BigDecimalUtil.subtract(
                trxBalance.freeNetLimit,
                trxBalance.freeNetUsed,
                0
            )
        val isExist = transferData?.trxAddressExist?.isExist ?: return ""


        if (!isExist) {
            val createAccountBandwidth = trxChainArgs.createaccount

            //如果剩余带宽 < createaccount / netTrx
            if (BigDecimalUtil.compare(
                    bandwidthLeft,
                    BigDecimalUtil.divide(
                        createAccountBandwidth,
                        trxChainArgs.netTrx,
                        0
                    )
                ) < 0
            ) {
                val coinConfigInfo = getCoinConfigInfo() ?: return "0"
                val decimals = coinConfigInfo.decimals
                //fee = createaccount / 10^decimals
                return BigDecimalUtil.divide(
                    createAccountBandwidth,
                    BigDecimalUtil.pow("10", decimals).toPlainString(),
                    decimals
                ).apply {
                    AppLogger.info(TAG, "isNewAddress fee = $this")
                }
            } else {
                AppLogger.info(TAG, "isNewAddress fee = 0")
                return "0"
            }

        } else {
            val trxBlock = transferData?.trxBlock ?: return ""

            val amount = getAmountInput()?.text.toString()
            val coinConfigInfo = getCoinConfigInfo() ?: return ""
            val decimals = coinConfigInfo.decimals
            val decimalsStr = BigDecimalUtil.pow("10", decimals).toPlainString()
            val cutAmount = BigDecimalUtil.multiply(amount, decimalsStr, 0)

            val transactionSize = BANDWIDTH_TRANSACTION_RESULT_SIZE + BANDWIDTH_TRANSFER_CONTRACT_SIZE + TransactionBuilder.getTransactionSize(
                trxBlock,
                cutAmount.toLong(),
                getAddressInput()?.text.toString(),
                null
            )

            val burnBandwidth = BigDecimalUtil.multiply(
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
                val fee = BigDecimalUtil.divide(
                    BigDecimalUtil.multiply(
                        burnBandwidth,
                        trxChainArgs.netTrx,
                        0
                    ),
                    decimalsStr,
                    decimals
                )
                AppLogger.debug(TAG, "not new address fee = $fee")
                return fee
            } else {
                //可用带宽、免费带宽支付
                AppLogger.debug(TAG, "not new address fee = 0")
                return ""
            }
        }
    }

    private fun isAddressChecked(): Boolean {
        val address = getAddressInput()?.text.toString()
        if (!TextUtils.isEmpty(address)) {
            if (AddressChecker.isValidAddress(getTokenItem()?.type, address)
                && transferData?.trxAddressExist != null
            ) {
                return true
            }
        }
        return false
    }

}
