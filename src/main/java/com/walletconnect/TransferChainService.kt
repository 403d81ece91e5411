/*
 * Estimates fees for UTXO coins, validates and signs transfers, then broadcasts them. estimateFee
 * and signTransaction both fetch the token's UTXOs and turn each into a
 * Bitcoin.UnspentTransaction. estimateFee passes them to SignUtil.signPlan4Bitcoin to read the fee
 * and spendable amount, while signTransaction signs them with the password and pushes the hex
 * through a broadcaster and a reply unwrapper. ZEC and ZEN also fetch chain arguments and zip them
 * with the UTXOs before signing. checkAll and checkTransferAll only compare the local balance,
 * amounts and address, emitting one ChainErrorResult per call.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.math.BigInteger
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.SegwitAddress
import wallet.core.jni.proto.Bitcoin
import io.reactivex.Observable

/**
 * UTXO 链交易
 */
class TransferChainService : ChainTransferService {
    // BTC 返回 3，其余币种返回 1
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return if (CoinUtil.isBTC(tokenItem)) {
            3
        } else {
            1
        }
    }

    /**
     * Decimal places come from the token's coin config; when there is no config or its decimals is
     * null, 8 is used.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        val coinConfigInfo = AppModule.provideCoinConfigInfo(tokenItem.type)
        return coinConfigInfo?.decimals ?: 8
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val estimateFee: Observable<FeeResult>
        // Missing amount or address fields do not error the stream: a FeeResult carrying error
        // code 5 and the parse-error text is emitted instead.
        if (jsonObject.get("totalAmount") == null || jsonObject.get("inputAmount") == null || jsonObject.get("toAddress") == null) {
            val error = ChainErrorResult(5, context.getString(R.string.parse_error))
            return Observable.just(FeeResult(error = error))
        }
        // perByteFee and transferAll are read without a check, so callers must supply them along
        // with the three fields tested above.
        val feePerKb = jsonObject.get("perByteFee").asLong
        val totalAmount = jsonObject.get("totalAmount").asString
        val inputAmount = jsonObject.get("inputAmount").asString
        val isTransferAll = jsonObject.get("transferAll").asBoolean
        val toAddress = jsonObject.get("toAddress").asString

        val chainApi = ServiceLocator.createService(
            CardanoApi::class.java
        )
        val utxoReq = chainApi.getUtxos(tokenItem.type.lowercase())
        // A non-zero reply code is thrown inside the flatMap function; RxJava catches it, and the
        // returned Observable terminates with that IllegalArgumentException instead of a
        // FeeResult.
        estimateFee = utxoReq.flatMap(fun(response: HttpResult<List<UTXOItem>>): Observable<out FeeResult> {
            if (response.code != 0) {
                throw IllegalArgumentException(response.message)
            }
            val utxos = mutableListOf<Bitcoin.UnspentTransaction>()
            // When CheckDataUtil.hasData finds no UTXOs, the result is insufficient balance (code
            // 1) with no fee string.
            if (!CheckDataUtil.hasData(response.data)) {
                return Observable.just(FeeResult(error = ChainErrorResult(1, context.getString(R.string.insufficient_balance))))
            }
            response.data.forEach {
                val scriptHex = it.script_hex
                val hashString = it.tx_id
                // HNS 的交易哈希不反转字节序
                val encryptCoin = if (CoinUtil.isHNS(tokenItem)) {
                    Numeric.hexStringToByteArray(hashString)
                } else {
                    Numeric.reverseByteArray(Numeric.hexStringToByteArray(hashString))
                }
                //隔离见证地址直接做交易
                val segScriptHex = if (CoinUtil.isHNS(tokenItem)) {
                    val pubkeyHash =
                        SegwitAddress(it.address).witnessProgram()
                    "00" + Numeric.bigIntegerToHex(BigInteger.valueOf(pubkeyHash.size.toLong())) + Numeric.toHexString(
                        pubkeyHash,
                        false
                    )
                } else {
                    scriptHex
                }
                // The sequence is UInt.MAX_VALUE (4294967295) stored as the Int -1, which keeps
                // all 32 bits set, 0xFFFFFFFF.
                val outPoint = Bitcoin.OutPoint.newBuilder()
                    .setHash(
                        ByteString.copyFrom(
                            encryptCoin
                        )
                    )
                    .setIndex(it.index)
                    .setSequence(UInt.MAX_VALUE.toInt())
                    .build()
                // The UTXO value string is converted by the token's rules into the Long amount the
                // proto field takes.
                val amount: Long = BigDecimalUtil.parseDecimal2Sato(it.value, tokenItem)
                val utxo = Bitcoin.UnspentTransaction.newBuilder()
                    .setAmount(amount)
                    .setOutPoint(
                        outPoint
                    )
                    .setScript(
                        ByteString.copyFrom(
                            Numeric.hexStringToByteArray(
                                segScriptHex
                            )
                        )
                    )
                    .build()
                utxos.add(utxo)
            }
            val decimal = getDecimals(tokenItem)
            // The total amount is scaled by the token decimals and turned into a Long, while the
            // input amount is passed on to the planner as a string.
            val totalAmountDecimal = BigDecimalUtil.parseDecimal2Coin(totalAmount, decimal).toLong()
            val inputAmountDecimal = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal)
            val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
            // The plan is computed from the scaled amounts, the per-byte fee rate, the recipient,
            // the coin's receipt address and all UTXOs; only its amount, availableAmount and fee
            // are used here.
            val signerPlan = SignUtil.signPlan4Bitcoin(
                tokenItem.type,
                totalAmountDecimal,
                inputAmountDecimal.toString(),
                feePerKb, toAddress, receiptAddress, utxos
            )
            // A null plan reads as zero for every value, which lands in the insufficient-balance
            // branches below with a zero fee.
            val amount = signerPlan?.amount ?: 0L
            val availableAmount = signerPlan?.availableAmount ?: 0L
            val fee = signerPlan?.fee ?: 0L
            val feeStr = BigDecimalUtil.parseSato2Decimal(fee.toString(), tokenItem)
            // Transfer-all only needs the planned amount and the available amount both above zero;
            // the fee string is returned even when the error is attached.
            if (isTransferAll) {
                return if (amount > 0 && availableAmount > 0) {
                    Observable.just(FeeResult(feeStr))
                } else {
                    Observable.just(FeeResult(feeStr, ChainErrorResult(1, context.getString(R.string.insufficient_balance))))
                }
            } else {
                // Otherwise the planned amount must reach the requested amount; e.g. a plan amount
                // of 9000 against a requested 10000 gives insufficient balance (code 1).
                return if (amount > 0 && BigDecimalUtil.compare(amount.toString(), inputAmountDecimal) >= 0) {
                    Observable.just(FeeResult(feeStr))
                } else {
                    Observable.just(FeeResult(feeStr, ChainErrorResult(1, context.getString(R.string.insufficient_balance))))
                }
            }
        }
        )

        return estimateFee
    }


    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        return super.getGasLimit(tokenItem)
    }

    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee:String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean,
    ): Observable<ChainErrorResult> {
        val sym = tokenItem.balance
        // Checks run in order, and the first failure is the only item emitted: a balance below the
        // input amount gives code 1, a rejected address gives code 5, and passing both emits a
        // default ChainErrorResult.
        return Observable.create {
            if (BigDecimalUtil.compare(sym, inputAmount) < 0) {
                val errorResult = ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                it.onNext(errorResult)
                return@create
            }
            if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                val errorResult = ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                it.onNext(errorResult)
                return@create
            }
            it.onNext(ChainErrorResult())
        }
    }

    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean,
        ): Observable<ChainErrorResult> {
        val sym = tokenItem.balance
        // Same order as checkAll with a fee step in between: a balance below the input is code 1,
        // a negative leftAmount from BigDecimalUtil.sub over balance, input and fee at the token
        // decimals is code 2, then an invalid address is code 5.
        return Observable.create {
            val tokenDecimals = getDecimals(tokenItem)
            if (BigDecimalUtil.compare(sym, inputAmount) < 0) {
                val errorResult = ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                it.onNext(errorResult)
                return@create
            }
            val leftAmount = BigDecimalUtil.sub(tokenDecimals, sym, inputAmount, fee)
            if (BigDecimalUtil.compareWithZero(leftAmount) < 0) {
                val errorResult = ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
                it.onNext(errorResult)
                return@create
            }
            if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                val errorResult = ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                it.onNext(errorResult)
                return@create
            }
            it.onNext(ChainErrorResult())
        }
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
        scope: CoroutineScope
    ): Observable<SendTxResponse> {

        // perByteFee must be present in the JSON object; it is read before any request and passed
        // to the signer unchanged.
        val feePerKb = jsonObject.get("perByteFee").asLong
        val lowerCaseTokenName = tokenItem.type.lowercase()

        val chainApi = ServiceLocator.createService(
            CardanoApi::class.java
        )
        // Both requests are built for the lower-cased token type, but only the ZEC/ZEN branch uses
        // the chain-arguments one.
        val reqUTXO = chainApi.getUtxos(lowerCaseTokenName)
        val reqAddress = chainApi.getChainArgs(lowerCaseTokenName)

        val signTx: Observable<SendTxResponse>

        // Coins other than ZEC and ZEN sign from UTXOs alone and pass a blank consensus id, a
        // blank block hash and height 0 to the signer.
        if (!CoinUtil.isZEC(tokenItem) && !CoinUtil.isZEN(tokenItem)) {
            val signedTxByteArray = reqUTXO
                .flatMap(fun(response: HttpResult<List<UTXOItem>>): Observable<out String> {
                    val sign: Observable<out String>
                    // A failed UTXO reply ends the stream with an error here, before any signing.
                    if (response.code != 0) {
                        return Observable.error(IllegalArgumentException(response.message))
                    }
                    val utxos = mutableListOf<Bitcoin.UnspentTransaction>()
                    val indexes = mutableListOf<String>()
                    // The sum of all UTXO amounts is handed to the signer as the total available;
                    // e.g. UTXOs of 3000 and 7000 give 10000.
                    var totalAmountDecimal = 0L
                    response.data.forEach {
                        val amount = BigDecimalUtil.parseDecimal2Sato(it.value, tokenItem)
                        totalAmountDecimal += amount
                        val scriptHex = it.script_hex
                        val hashString = it.tx_id
                        // HNS 的交易哈希不反转字节序
                        val encryptCoin = if (CoinUtil.isHNS(tokenItem)) {
                            Numeric.hexStringToByteArray(hashString)
                        } else {
                            Numeric.reverseByteArray(Numeric.hexStringToByteArray(hashString))
                        }
                        //隔离见证地址直接做交易
                        val segScriptHex = if (CoinUtil.isHNS(tokenItem)) {
                            val pubkeyHash =
                               SegwitAddress(it.address).witnessProgram()
                            "00" + Numeric.bigIntegerToHex(BigInteger.valueOf(pubkeyHash.size.toLong())) + Numeric.toHexString(pubkeyHash, false)
                        } else {
                            scriptHex
                        }
                        val outPoint = Bitcoin.OutPoint.newBuilder()
                                .setHash(
                                        ByteString.copyFrom(
                                                encryptCoin
                                        )
                                )
                                .setIndex(it.index)
                                .setSequence(UInt.MAX_VALUE.toInt())
                                .build()
                        val utxo = Bitcoin.UnspentTransaction.newBuilder()
                                .setAmount(amount)
                                .setOutPoint(
                                        outPoint
                                )
                                .setScript(
                                        ByteString.copyFrom(
                                                Numeric.hexStringToByteArray(
                                                        segScriptHex
                                                )
                                        )
                                )
                                .build()
                        utxos.add(utxo)
                        // One derivation path per UTXO, built from the coin type and the UTXO's
                        // address type and index, is appended in the same order as utxos, so each
                        // input lines up with its key path.
                        val derivationPath = DerivationPath.derivationPath(CoinUtil.getCoinTypeByName(tokenItem.type), it.address_type, it.address_index)
                        indexes.add(derivationPath)
                    }


                    val decimal = getDecimals(tokenItem)
                    // The requested amount is scaled by the token decimals and converted to a
                    // Long.
                    val inputAmountDecimal = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal).toLong()
                    val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
                    // Signing uses the password and every UTXO; the emitted string is the signed
                    // hex that the broadcaster then checks and posts.
                    sign = SignUtil.sign4BitcoinObs(
                        tokenItem.type,
                        transferAll, pwd, totalAmountDecimal, inputAmountDecimal, toAddress, receiptAddress,
                        feePerKb, utxos, indexes, "", "", 0L
                    )
                    return sign
                }
                )
                .flatMap(SignedTxBroadcasterAlt(tokenItem, chainApi, note))
                .flatMap(SendResponseUnwrapperAlt)
            signTx = signedTxByteArray
        } else {
            // zip pairs the chain-arguments reply with the UTXO reply and waits for both;
            // ChainArgsUtxoZipper throws on any non-zero code, turning it into a stream error.
            val signedTxByteArray = Observable.zip(
                reqAddress,
                reqUTXO,
                ChainArgsUtxoZipper()
            ).flatMap(fun(pair: Pair<ChainArgs, List<UTXOItem>>): Observable<out String> {
                val result = pair.first
                val utxos = mutableListOf<Bitcoin.UnspentTransaction>()
                val indexes = mutableListOf<String>()
                var totalAmountDecimal = 0L
                pair.second.forEach {
                    val amount = BigDecimalUtil.parseDecimal2Sato(it.value, tokenItem)
                    totalAmountDecimal += amount
                    val scriptHex = it.script_hex
                    val hashString = it.tx_id
                    // Here the tx_id bytes are always reversed and script_hex is used as given,
                    // with no HNS handling.
                    val encryptCoin = Numeric.reverseByteArray(Numeric.hexStringToByteArray(hashString))
                    val outPoint = Bitcoin.OutPoint.newBuilder()
                            .setHash(
                                    ByteString.copyFrom(
                                            encryptCoin
                                    )
                            )
                            .setIndex(it.index)
                            .setSequence(UInt.MAX_VALUE.toInt())
                            .build()
                    val utxo = Bitcoin.UnspentTransaction.newBuilder()
                            .setAmount(amount)
                            .setOutPoint(
                                    outPoint
                            )
                            .setScript(
                                    ByteString.copyFrom(
                                            Numeric.hexStringToByteArray(
                                                    scriptHex
                                            )
                                    )
                            )
                            .build()
                    utxos.add(utxo)
                    val derivationPath = DerivationPath.derivationPath(CoinUtil.getCoinTypeByName(tokenItem.type), it.address_type, it.address_index)
                    indexes.add(derivationPath)
                }
                val decimal = getDecimals(tokenItem)
                val inputAmountDecimal = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal).toLong()
                val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
                // ZEC passes the consensus value, and ZEN passes the block hash and height from
                // the chain arguments; the fields for the other coin stay blank or 0.
                val cnsId = if (CoinUtil.isZEC(tokenItem)) result.consensus else ""
                val blockHash = if (CoinUtil.isZEN(tokenItem)) result.block_hash else ""
                val blockHeight = if (CoinUtil.isZEN(tokenItem)) result.block_height else 0L
                return SignUtil.sign4BitcoinObs(
                        tokenItem.type,
                        transferAll, pwd, totalAmountDecimal, inputAmountDecimal, toAddress, receiptAddress,
                        feePerKb, utxos, indexes, cnsId, blockHash, blockHeight
                )
            }
            )
            .flatMap(SignedTxBroadcaster(tokenItem, chainApi, note))
            .flatMap(SendResponseUnwrapper)
            signTx = signedTxByteArray
        }
        return signTx
    }
}
