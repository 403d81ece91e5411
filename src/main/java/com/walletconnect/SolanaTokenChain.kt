/*
 * Implements the transaction service for Solana tokens. Fee estimates and pre-send checks are Rx
 * chains built on CardanoApi responses, while signing runs in a coroutine bridged into an
 * Observable. Each check pairs a balance fetch with an unwrapper and a validator, so the validator
 * only ever sees a successful CoinBalance. Signing either posts a prepared raw transaction (the
 * dex path) or takes a second path: it gathers associated addresses, chain arguments and token
 * decimals concurrently, validates the addresses, signs locally with the wallet password and sends
 * the result. Each signing Observable emits at most one SendTxResponse and reports failures
 * through onError.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.swap.bean.ContractTransactionsBody
import com.dallavan.wallet.model.body.transaction.TransactionReqBody
import com.dallavan.wallet.model.response.solana.SolanaChainArgs
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtils
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wallet.core.jni.proto.Solana
import io.reactivex.Observable

class SolanaTokenChain : TransactionService {
    /**
     * Reads decimals from the locally configured coin info for tokenItem.type, not from the
     * network. The non-dex path of signTransaction replaces this value with the server's decimal.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject,
    ): Observable<FeeResult> {
        // The configured decimals scale the fee that formatFee returns. A nonzero result code
        // becomes an error stream instead of a thrown exception.
        val decimal = getDecimals(tokenItem)
        return createApi(CardanoApi::class.java)
            .getSolanaChainArgs()
            .flatMap { result ->
                if (result.code == 0) {
                    val data = result.data
                    val fee = formatFee(data, decimal)
                    return@flatMap Observable.just(FeeResult(fee))
                } else {
                    return@flatMap Observable.error<FeeResult>(
                        IllegalArgumentException(result.message)
                    )
                }
            }
    }

    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean,
    ): Observable<ChainErrorResult> {
        // tokenItem.balance is the cached token balance that is compared with inputAmount. The
        // fetched CoinBalance does reach TransferValidator, but the fee-less constructor skips the
        // fee check, so its balance goes unchecked.
        val balance = tokenItem.balance
        return createApi(CardanoApi::class.java)
            .getBalance(tokenItem.type.lowercase())
            .flatMap(TokenBalanceUnwrapper)
            // 判断余额
            .flatMap(
                TransferValidator(
                    balance,
                    inputAmount,
                    provideResources,
                    checkAddress,
                    tokenItem,
                    toAddress
                )
            )
    }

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
        scope: CoroutineScope,
    ): Observable<SendTxResponse> {
        // Only the dex path uses txRaw. A missing key falls back to an empty string.
        val txRaw: String = jsonObject["txRaw"]?.asString ?: ""
        // Nothing starts until subscription. The work then runs in the supplied scope on the IO
        // dispatcher rather than on the subscriber's thread.
        return Observable.create<SendTxResponse> { emitter ->
            scope.launch {
                // Starts as the configured decimals. The non-dex path overwrites it with
                // tokenInfo.decimal before the amount is scaled.
                var tokenDecimal = getDecimals(tokenItem)
                val symbol = tokenItem.type.lowercase()
                val tokenAddress = tokenItem.address
                // The sender is the wallet's stored SOL address. It is used both for the sender's
                // associated-address lookup and for the association check.
                val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("SOL")
                withContext(Dispatchers.IO) {
                    try {
                        // The dex branch posts the prepared transaction and emits the send
                        // response.
                        if (isDex) {
                            // The prepared txRaw is submitted as-is under the token symbol. This
                            // path does no local signing and never uses pwd.
                            val response = (WalletApi2.getApi().postContractTransactions(
                                    symbol, ContractTransactionsBody(
                                        txRaw
                                    )
                                )).unwrap()
                            emitter.onNext(response)
                            emitter.onComplete()
                        } else {
                            // 并发请求
                            val senderMainRequest = async {
                                // The four async calls are children of the withContext scope, so
                                // they run concurrently. They are awaited and unwrapped in a fixed
                                // order below.
                                CardanoApi.api
                                    .getAssociatedAddressSuspend(tokenAddress, fromAddress)
                            }
                            val receiptMainRequest = async {
                                CardanoApi.api
                                    .getAssociatedAddressSuspend(tokenAddress, toAddress)
                            }
                            val chainArgsRequest = async {
                                CardanoApi.api
                                    .getSolanaChainArgsSuspend()
                            }
                            val tokenInfoRequest = async {
                                CardanoApi.api
                                    .getEthTokenBalanceSuspend(symbol, tokenAddress)
                            }
                            // 接收响应
                            val senderAssociatedResult = senderMainRequest.await().unwrap()
                            val receiptAssociatedResult = receiptMainRequest.await().unwrap()
                            val chainArgs = chainArgsRequest.await().unwrap()
                            val tokenInfo = tokenInfoRequest.await().unwrap()
                            // 复制精度
                            tokenDecimal = tokenInfo.decimal
                            // From here on, tokenDecimal holds the server's decimal, not the
                            // configured one.
                            val senderAssociatedAddress = senderAssociatedResult.associatedAddress
                            val receiptAssociatedAddress = receiptAssociatedResult.associatedAddress
                            // 判断是不是需要创建token地址
                            val needAssociated = receiptAssociatedAddress.isEmpty()
                            // An empty associated address from the server makes needAssociated
                            // true, and that flag is passed to the signer. The receipt address is
                            // then derived locally from the token and recipient addresses.
                            val receiptAddress = if (needAssociated) {
                                // 如果服务端没有返回associated_address,则使用默认方式计算
                                AddressUtils.defaultTokenAddress(tokenAddress, toAddress)
                            } else {
                                receiptAssociatedAddress
                            }
                            // Both associated addresses, including a locally derived one, are
                            // checked against the token, sender and recipient before signing. On
                            // failure the emitter gets an error and onComplete is never called.
                            val isAssociatedValid = AddressUtils.associatedValid(
                                tokenAddress,
                                fromAddress,
                                toAddress,
                                senderAssociatedAddress,
                                receiptAddress
                            )

                            // 判断关联地址是否真实
                            if (!isAssociatedValid) {
                                emitter.onError(Throwable(AppModule.provideContext().getString(R.string.error_associated_address)))
                                // Leaving withContext here skips signing and sending entirely.
                                return@withContext
                            }

                            // The priority fee limit and price are built only when
                            // token_transfer_priority is set. Otherwise both stay null and are
                            // passed to the signer as null.
                            val feeLimit =
                                if (chainArgs.token_transfer_priority) Solana.PriorityFeeLimit.newBuilder()
                                    .setLimit(chainArgs.compute_unit_limit).build() else null
                            val feePrice =
                                if (chainArgs.token_transfer_priority) Solana.PriorityFeePrice.newBuilder()
                                    .setPrice(chainArgs.compute_unit_price).build() else null
                            // parseDecimal2Coin converts inputAmount using tokenDecimal, and
                            // toLong() then truncates the result to a Long.
                            val transferAmount =
                                BigDecimalUtil.parseDecimal2Coin(inputAmount, tokenDecimal).toLong()
                            // Signing happens locally with pwd, the fetched block_hash, both
                            // associated addresses and the server's tokenDecimal.
                            val signedTx = SignatureUtil.signSolanaToken(
                                pwd,
                                transferAmount,
                                tokenAddress,
                                toAddress,
                                chainArgs.block_hash,
                                "",
                                senderAssociatedAddress,
                                receiptAddress,
                                tokenDecimal,
                                needAssociated,
                                feeLimit,
                                feePrice
                            )
                            // The signed transaction is sent together with the note and the
                            // recipient. Its unwrapped response is the single item emitted.
                            val body = TransactionReqBody(signedTx, note, toAddress)
                            val response = CardanoApi.api.sendTransactionSuspend(symbol, body).unwrap()
                            emitter.onNext(response)
                            emitter.onComplete()
                        }
                    } catch (e: Exception) {
                        // Any exception from a request, unwrap, signing or send, in either branch,
                        // is printed and forwarded to onError.
                        e.printStackTrace()
                        emitter.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Emits data.decimal from the token balance lookup for this symbol and token address. A
     * nonzero code becomes an error stream.
     */
    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        val symbol = tokenItem.type.lowercase()
        return createApi(CardanoApi::class.java)
            .getEthTokenBalance(symbol, tokenItem.address)
            .flatMap(TokenDecimalsMapper)
    }

    /**
     * Always 0, whatever the token.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int = 0

    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean,
    ): Observable<ChainErrorResult> {
        // Unlike checkAll, here the fetched balance must cover fee, because
        // WithFeeTransferValidator compares the two after the token balance check.
        val balance = tokenItem.balance
        return createApi(CardanoApi::class.java)
            .getBalance(tokenItem.type.lowercase())
            .flatMap(CoinBalanceUnwrapper)
            .flatMap(
                WithFeeTransferValidator(
                    balance,
                    inputAmount,
                    provideResources,
                    fee,
                    checkAddress,
                    tokenItem,
                    toAddress
                )
            )
    }

    /**
     * Example for the priority case: compute_unit_limit 200000 and compute_unit_price 5000 give
     * 1,000,000,000 / 10^6 = 1000. Added to gas_limit 5000, that gives 6000, which is then scaled
     * by decimals. The non-priority case scales gas_limit alone.
     */
    private fun formatFee(args: SolanaChainArgs, decimals: Int): String {
        return if (args.token_transfer_priority) {
            //rent_fee + compute_unit_limit * compute_unit_price/ 10 ** 6
            var otherFee = BigDecimalUtil.mul(
                args.compute_unit_limit.toString(),
                args.compute_unit_price.toString()
            )
            // 10.0.pow(6) is a Double, so its string form "1000000.0" is the divisor passed to
            // BigDecimalUtil.div.
            otherFee = BigDecimalUtil.div(otherFee, 10.0.pow(6).toString())

            val fee = BigDecimalUtil.add(args.gas_limit, otherFee)

            // parseCoin2DecimalCanShowZero converts the sum using decimals, and subZeroAndDot is
            // applied to the result before it is returned.
            val f = BigDecimalUtil.parseCoin2DecimalCanShowZero(fee, decimals)

            BigDecimalUtil.subZeroAndDot(f)
        } else {
            val fee = BigDecimalUtil.parseCoin2DecimalCanShowZero(args.gas_limit, decimals)

            BigDecimalUtil.subZeroAndDot(fee)
        }
    }
}
