/*
 * Carries out VeChain transfers by estimating the fee from the gas endpoint, validating balances
 * and the recipient, and signing then broadcasting a transaction. Every method builds its API
 * services on each call and keeps no state between calls. When sending, the gas data flows into
 * SignUtil.sign4VET, its encoded output becomes a hex string that is checked and posted with the
 * note, and SendTxMapper turns the reply into the transaction response. API failures surface as
 * IllegalArgumentException errors, while validation failures come back as ChainErrorResult values
 * carrying codes 1, 2 or 5.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

/**
 * VET 代币的转账服务
 * 实现 ChainTransferService 接口，处理 VeChain 网络的转账逻辑
 */
class VetTransferHelper : ChainTransferService {
    // 该类用于处理 VeChain（VET）代币的转账操作

    override fun getDecimals(tokenItem: TokenItem): Int {
        // 获取代币的小数位数
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 18
        // 根据代币类型获取配置信息，若未找到则默认为 18 位小数
    }

    /**
     * Emits one FeeResult per gas response, computed only from the gas endpoint's data.
     */
    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        // 获取转账手续费
        return ServiceLocator.createService(CardanoApi::class.java).getVetGas()
            // 调用 API 获取 VeChain 网络的 Gas 信息
            .flatMap {
                // Only code 0 counts as success; the three gas fields are then passed to
                // calculateFee in the order min price, gas limit, base price.
                if (it.code == 0) {
                    val basePrice = it.data.base_gas_price
                    val minPrice = it.data.gas_price_min
                    val gas = it.data.gas_limit
                    val fee = calculateFee(minPrice, gas, basePrice)
                    // 计算最终的手续费
                    Observable.just(FeeResult(fee))
                    // 返回手续费结果
                } else {
                    // A nonzero code fails the stream with the server message instead of emitting
                    // a FeeResult.
                    Observable.error(IllegalArgumentException(it.message))
                    // 返回错误信息
                }
            }
    }

    /**
     * The checks run in a fixed order and only the first failure is reported: the spend balance,
     * then the VTHO balance against the fee, then the address. Because the fee and the amount are
     * compared with separate balances, the fee is never added to the amount.
     */
    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // 验证转账是否有效
        return ServiceLocator.createService(CardanoApi::class.java).getVetBalance()
            // 获取 VeChain 钱包余额信息
            .flatMap(VetBalanceOrErrorMapper)
            // 处理 API 返回的错误信息
            .flatMap {
                val vtho = it.vtho_balance
                when {
                    // A negative compare means the balance is below the input amount; for example,
                    // a balance of 10 and an input of 12 give code 1.
                    BigDecimalUtil.compare(it.balance, inputAmount) < 0 -> {
                        Observable.just(
                            ChainErrorResult(
                                1,
                                provideResources.getString(R.string.insufficient_balance)
                            )
                        )
                        // 若余额不足，返回错误信息
                    }
                    // The fee string is compared with vtho_balance, so the fee must be covered by
                    // that balance rather than by the one being transferred.
                    BigDecimalUtil.compare(vtho, fee) < 0 -> {
                        Observable.just(
                            ChainErrorResult(2,
                                provideResources.getString(R.string.insufficient_fee)
                            )
                        )
                        // 若手续费余额不足，返回错误信息
                    }
                    // The address is validated only when checkAddress is true, and a rejected
                    // address gives code 5.
                    checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                        Observable.just(
                            ChainErrorResult(
                                5,
                                provideResources.getString(R.string.address_invalid)
                            )
                        )
                        // 若地址无效，返回错误信息
                    }
                    else -> Observable.just(ChainErrorResult())
                    // 若无错误，返回成功
                }
            }
    }

    /**
     * Performs the same three ordered checks as checkTransferAll and differs only in the mapper
     * applied to the balance response; both of those mappers emit the data on code 0 and an
     * IllegalArgumentException otherwise.
     */
    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // 验证 DEX（去中心化交易）转账是否有效
        return ServiceLocator.createService(CardanoApi::class.java).getVetBalance()
            // 获取 VeChain 钱包余额信息
            .flatMap(VetBalanceMapper)
            // 处理 API 返回的错误信息
            .flatMap {
                val vtho = it.vtho_balance
                when {
                    BigDecimalUtil.compare(it.balance, inputAmount) < 0 -> {
                        Observable.just(
                            ChainErrorResult(
                                1,
                                provideResources.getString(R.string.insufficient_balance)
                            )
                        )
                        // 若余额不足，返回错误信息
                    }
                    BigDecimalUtil.compare(vtho, fee) < 0 -> {
                        Observable.just(
                            ChainErrorResult(2,
                                provideResources.getString(R.string.insufficient_fee)
                            )
                        )
                        // 若手续费余额不足，返回错误信息
                    }
                    checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                        Observable.just(
                            ChainErrorResult(
                                5,
                                provideResources.getString(R.string.address_invalid)
                            )
                        )
                        // 若地址无效，返回错误信息
                    }
                    else -> Observable.just(ChainErrorResult())
                    // 若无错误，返回成功
                }
            }
    }

    /**
     * Fetches fresh gas data on every call, so the chain ID, block reference, expiration and nonce
     * come from the latest response rather than from estimateFee, and the signed gas price is
     * gas_price_min.
     */
    override fun signTransaction(
        isDex: Boolean,
        tokenItem: TokenItem,
        pwd: String,
        toAddress: String,
        inputAmount: String,
        fee: String,
        note: String,
        transferAll: Boolean,
        jsonObject: JsonObject,
        scope: CoroutineScope
    ): Observable<SendTxResponse> {
        // 发起 VeChain 代币转账交易
        val decimals = getDecimals(tokenItem)
        // 获取代币的小数位数
        val type = tokenItem.type.lowercase()
        // 获取代币类型（转换为小写）
        val api = ServiceLocator.createService(WalletApi2::class.java)
        // 创建钱包 API 接口实例
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        // 创建链 API 接口实例
        val gasInfo = chainApi.getVetGas()
        // 获取 Gas 信息
            .flatMap {
                // Signing happens only on code 0; the amount is converted with the token's
                // decimals, which are 18 when no config is found, before it goes to sign4VET with
                // the gas fields.
                if (it.code == 0) {
                    val gasLimit = it.data.gas_limit
                    val gasPrice = it.data.gas_price_min
                    val chainId = it.data.chain_id
                    val blockRef = it.data.block_ref
                    val expiration = it.data.expiration
                    val nonce = it.data.nonce
                    // 解析 Gas 相关数据

                    SignUtil.sign4VET(
                        "VET",
                        pwd,
                        toAddress,
                        BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals),
                        chainId,
                        blockRef,
                        expiration,
                        gasPrice,
                        gasLimit,
                        nonce
                    )
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                    // 若获取 Gas 信息失败，返回错误
                }
            }
            .flatMap {
                // The encoded signature bytes become a hex string, which is both checked and sent
                // as tx_raw.
                val sinedData: String = Numeric.toHexString(it.encoded.toByteArray(), false)
                // 将签名结果转为十六进制字符串

                return@flatMap if (SignUtil.checkSignResult(sinedData)) {
                    // The request body holds exactly two fields, tx_raw and note, and is posted
                    // under the lowercased token type.
                    val request = JsonObject()
                    request.addProperty("tx_raw", sinedData)
                    request.addProperty("note", note)
                    // 组装交易请求参数
                    chainApi.sendTransaction(type, request)
                    // 发送交易请求
                } else {
                    // The hex string is embedded in the message so that a rejected sign result can
                    // be seen in the error.
                    Observable.error(IllegalArgumentException("Sign result is empty: $sinedData"))
                    // 若签名结果为空，返回错误
                }
            }
            .flatMap(SendTxMapper)
            // 处理交易结果
        return gasInfo
    }

    /**
     * Adds no behaviour of its own; the interface default decides the gas limit.
     */
    override fun getGasLimit(item: TokenItem): Observable<Int> {
        // 获取 Gas 限制（使用接口的默认实现）
        return super.getGasLimit(item)
    }

    /**
     * Zero is returned for every token item.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        // 获取最小费用保留值（此处返回 0）
        return 0
    }

    /**
     * Dividing minPrice by 255 gives a price that is added to basePrice; that sum times gas is the
     * raw fee, and dividing the raw fee by 1000 gives the returned value. For example, minPrice
     * 255, basePrice "1" and gas 21000 give a price of 1, a raw fee of 2 × 21000 = 42000 and a
     * result of 42 at two decimal places.
     */
    private fun calculateFee(minPrice: Int, gas: Long, basePrice: String): String {
        // 根据 gas 参数计算手续费
        val price = BigDecimalUtil.div(minPrice.toString(), "255", 30)
        // BigDecimal(basePrice) throws NumberFormatException if the base price string is not
        // numeric.
        val fee = BigDecimal(basePrice).add(BigDecimal(price)).multiply(BigDecimal.valueOf(gas))
        AppLogger.log(this, "VetTransferActivity", "getVTHO:var1:  $price   var2: $fee   gasPrice: $minPrice")
        return BigDecimalUtil.div(fee.toPlainString(), "1000", 2)
    }
}
