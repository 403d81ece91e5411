/*
 * Builds, signs and submits Solana transactions and turns chain data and balances into fee strings
 * and validation results for the exchange flow. signSolanaTransaction, estimateFee and the non-DEX
 * branch of signTransaction first fetch chain arguments (block hash, compute unit limit and price,
 * gas limit, priority flag) from a CardanoApi created through ServiceLocator. They then chain
 * RxJava Observables, and a non-zero response code becomes an error carrying the server message.
 * signSolanaTransaction adds compute budget instructions to caller-supplied instructions, signs
 * the compiled message and returns the encoded signed transaction. signTransaction either signs a
 * native transfer through SignUtil or forwards a prepared raw transaction, then posts it to the
 * backend.
 */
package com.dallavan.wallet.module.wallet.exchange.exchangechain.specificchain

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.modules.swap.bean.ContractTransactionsBody
import com.dallavan.wallet.model.response.solana.SolanaChainArgs
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaPublicKey
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaSignaturePubkeyPair
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaTransaction
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaTransactionInstruction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import org.bitcoinj.core.Utils
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ServiceLocator
import com.walletconnect.TransactionService
import java.nio.charset.StandardCharsets
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.AnyAddress
import wallet.core.jni.Base58
import wallet.core.jni.CoinType
import wallet.core.jni.Curve
import wallet.core.jni.PrivateKey
import wallet.core.jni.proto.Solana

/**
 * Holds no state of its own; each method creates its service through ServiceLocator per call, so
 * calls do not depend on one another's order.
 */
class SolanaChain : TransactionService {

    companion object

    /**
     * signer is read only when no from address is given, as comma-separated decimal byte values of
     * which at most the first 32 are used. tx is changed in place: two compute budget instructions
     * are appended to it on every signing call.
     */
    @Keep
    data class SOLData(
        var signer: String?,
        var tx: MutableList<SolanaTransactionInstruction>
    )

    /**
     * Two stages: the first builds and compiles the unsigned transaction from fresh chain
     * arguments, and the second loads the wallet key, signs the compiled message and emits the
     * signed transaction as Base58 text.
     */
    fun signSolanaTransaction(
        pwd: String,
        fromCoinAddress: String?,
        data: SOLData
    ): Observable<String> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getSolanaChainArgs()
            .flatMap {
                if (it.code == 0) {
                    // The wallet's own SOL receipt address pays the fee and is also the owner of
                    // the first signature in the second stage.
                    val feePayer = StoredKeyUtil.getReceiptAddressByCoin("SOL")
                    val computeBudgetProgramId =
                        SolanaPublicKey("ComputeBudget111111111111111111111111111111")
                    val chainArgs = it.data
                    val blockHash = chainArgs.block_hash
                    // The compute unit limit is written as 4 little-endian bytes, so a limit of
                    // 200000 (0x030D40) becomes 40 0D 03 00.
                    val i = ByteArray(4)
                    Utils.uint32ToByteArrayLE(chainArgs.compute_unit_limit.toLong(), i, 0)
                    val j = ByteArray(8)
                    // The unit price goes into 8 little-endian bytes; Solana counts this price in
                    // micro-lamports per compute unit.
                    Utils.int64ToByteArrayLE(chainArgs.compute_unit_price, j, 0)
                    // Position 0 puts the tag ahead of the value: 2 before the limit and 3 before
                    // the price, matching the Compute Budget program's SetComputeUnitLimit and
                    // SetComputeUnitPrice tags.
                    val limitData = AppLogger.insertByte(i, 2.toByte(), 0)
                    val priceData = AppLogger.insertByte(j, 3.toByte(), 0)

                    LogUtil.d(
                        "swap",
                        "limit = ${Numeric.toHexString(limitData)},price = ${
                            Numeric.toHexString(
                                priceData
                            )
                        }"
                    )

                    // Compute budget instructions take no accounts, hence the empty key list.
                    val limitInstruction =
                        SolanaTransactionInstruction(computeBudgetProgramId, listOf(), limitData)
                    val priceInstruction =
                        SolanaTransactionInstruction(computeBudgetProgramId, listOf(), priceData)

                    val instructions = data.tx
                    // The limit and price instructions go after the caller's instructions, and the
                    // caller's list itself grows.
                    instructions.add(limitInstruction)
                    instructions.add(priceInstruction)
                    val payer = SolanaPublicKey(feePayer)
                    val transaction = SolanaTransaction().apply {
                        // add solana instructions
                        add(instructions)
                        // recentBlockhash
                        setRecentBlockhash(blockHash)
                        setFeePayer(payer)
                    }
                    // These serialized message bytes are exactly what every signer signs below.
                    val rawData = transaction.compileMessage().serialize()
                    LogUtil.d("swap", "rawData hash = ${Numeric.toHexString(rawData)}")
                    // The unsigned transaction travels with its message bytes so the signed copy
                    // can be rebuilt from the same fields.
                    Observable.just(Triple(feePayer, rawData, transaction))
                } else {
                    // A failed chain-argument call ends the chain here, before any key is loaded.
                    Observable.error<Triple<String, ByteArray, SolanaTransaction>>(IllegalArgumentException(it.message))
                }
            }.flatMap { (feePayer, rawData, transaction) ->
                // sign
                val storedKey = StoredKeyUtil.loadStoredKey() ?: return@flatMap Observable.error<String>(
                    Throwable("StoredKey is null.")
                )
                val coinConfigInfo = AppModule.provideCoinConfigInfo("SOL")
                val coinType = CoinUtil.getCoinTypeByName("SOL") ?: return@flatMap Observable.error<String>(
                    Throwable("CoinType is null.")
                )
                val derivationPath = coinConfigInfo.derivationPath

                // Mnemonic wallets derive the key along the SOL derivation path from coin config;
                // other wallets read their stored private key. Both unlock with the UTF-8 bytes of
                // pwd.
                val key =
                    if (storedKey.isMnemonic || storedKey.isMnemonicSingle) {
                        val wallet = storedKey.wallet(
                            pwd.toByteArray(StandardCharsets.UTF_8)
                        ) ?: return@flatMap Observable.error<String>(Throwable("HDWallet is null."))
                        wallet.getKey(
                            coinType,
                            derivationPath
                        )
                    } else storedKey.privateKey(
                        coinType,
                        pwd.toByteArray(StandardCharsets.UTF_8)
                    )
                // If no key comes back, the chain fails with "privateKey is null.".
                key?.let {
                    // ED25519 is the curve Solana uses, applied to the compiled message bytes.
                    val signature = it.sign(rawData, Curve.ED25519)

                    // without a from address the transaction is also signed with the key listed in data.signer
                    var signerAddress: String? = null
                    var signerSignature: ByteArray? = null
                    if (fromCoinAddress.isNullOrEmpty()) {
                        val parts = data.signer?.split(",")
                        val keyBytes = ArrayList<Byte>()
                        if (parts != null) {
                            for ((index, part) in parts.withIndex()) {
                                // Parts beyond the 32nd are ignored. Each part goes through toInt
                                // and then toByte, so "250" is stored as the signed byte -6 with
                                // the same bits. A non-numeric part throws inside flatMap, and
                                // RxJava delivers that as an error.
                                if (index >= 32) {
                                    break
                                }
                                keyBytes.add(part.toInt().toByte())
                            }
                        }
                        val signerKey = PrivateKey(keyBytes.toByteArray())
                        val signerPublicKey = signerKey.publicKeyEd25519
                        // The second signer's Solana address is derived from its ED25519 public
                        // key, pairing it with its signature below.
                        signerAddress = AnyAddress(signerPublicKey, CoinType.SOLANA).description()
                        signerSignature = signerKey.sign(rawData, Curve.ED25519)
                    }

                    val owner = SolanaPublicKey(feePayer)
                    val wallPubkeyPair = SolanaSignaturePubkeyPair(signature, owner)

                    // The wallet's fee-payer signature always comes first, followed by the extra
                    // signer's when there is one.
                    val signatures = if (signerSignature == null) {
                        mutableListOf(wallPubkeyPair)
                    } else {
                        val owner2 = SolanaPublicKey(signerAddress!!)
                        mutableListOf(
                            wallPubkeyPair,
                            SolanaSignaturePubkeyPair(
                                signerSignature, owner2
                            )
                        )
                    }

                    // Instructions, fee payer and blockhash are copied from the transaction that
                    // was compiled, so the signed message matches the bytes signed; altering any
                    // of them here would invalidate the signatures.
                    val signedTransaction = SolanaTransaction().apply {
                        add(transaction.instructions)
                        setFeePayer(transaction.feePayer)
                        setRecentBlockhash(transaction.recentBlockhash)
                        setSignatures(signatures)
                    }
                    LogUtil.d(
                        "swap",
                        "selfSignature = ${Numeric.toHexString(signature)},swftSignature = ${
                            if (signerSignature != null) Numeric.toHexString(signerSignature) else ""
                        }"
                    )
                    // Whatever the variable name suggests, the output is Base58 text of the full
                    // signed transaction.
                    val tx64data = Base58.encodeNoCheck(signedTransaction.serialize())
                    LogUtil.d("swap", "encodeTx = $tx64data")
                    Observable.just(tx64data)
                } ?: Observable.error<String>(Throwable("privateKey is null."))

            }
    }

    /**
     * Decimals come from the coin configuration keyed by the token's type string.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    /**
     * Only the fee string is produced; context and jsonObject are not read.
     */
    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val d = getDecimals(tokenItem)
        return ServiceLocator.createService(CardanoApi::class.java)
            .getSolanaChainArgs()
            .flatMap({
                if (it.code == 0) {
                    val fee = formatFeeString(it.data, d)
                    Observable.just(FeeResult(fee))
                } else {
                    Observable.error<FeeResult>(IllegalArgumentException(it.message))
                }
            })
    }

    /**
     * With priority on, the fee is compute_unit_limit × compute_unit_price / 10^6 (micro-lamports
     * scaled to lamports) added to gas_limit. For example, 200000 × 5000 / 1000000 = 1000, plus a
     * gas_limit of 5000 gives 6000 before the decimal conversion. With priority off or null,
     * gas_limit is converted alone.
     */
    private fun formatFeeString(args: SolanaChainArgs, decimal: Int): String {
        val fee = if (args.transfer_priority == true) {
            val i = BigDecimalUtil.div(
                BigDecimalUtil.mul(
                    args.compute_unit_limit.toString(),
                    args.compute_unit_price.toString()
                ),
                10.0.pow(6).toString()
            )
            BigDecimalUtil.subZeroAndDot(
                BigDecimalUtil.parseCoin2DecimalCanShowZero(
                    BigDecimalUtil.add(
                        args.gas_limit,
                        i
                    ), decimal
                )
            )
        } else {
            BigDecimalUtil.subZeroAndDot(
                BigDecimalUtil.parseCoin2DecimalCanShowZero(
                    args.gas_limit,
                    decimal
                )
            )
        }
        return fee
    }

    /**
     * Checks only that the balance covers the input and, when asked, that the address is valid;
     * the fee is not added here. Balance "1.5" against input "2" gives code 1. A default
     * ChainErrorResult is emitted when both checks pass.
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
        val balance = tokenItem.balance
        return Observable.create<ChainErrorResult> {
            if (BigDecimalUtil.compare(
                    balance,
                    inputAmount
                ) < 0
            ) { // inputAmount > balance
                val error =
                    ChainErrorResult(
                        1,
                        provideResources.getString(
                            R.string.insufficient_balance
                        )
                    )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
                return@create
            }

            // Address validation is skipped entirely when checkAddress is false, so code 5 can
            // only come from this branch with the flag set.
            if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                val error = ChainErrorResult(
                    5,
                    provideResources.getString(R.string.address_invalid)
                )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
                return@create
            }

            val job = ChainErrorResult()
            LogUtil.d("checkTransferAll", "ChainErrorResult = $job")
            it.onNext(job)
        }
    }

    /**
     * Like checkTransferAll but also requires the balance to cover input plus fee. Checks run in
     * order and the first failure is the only result emitted.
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
        // This local function shadows the member of the same name, so the call inside
        // Observable.create resolves to this version with the fee check.
        fun checkTransferAll(
            balance: String,
            inputAmount: String,
            provideResources: Context,
            fee: String,
            checkAddress:Boolean,
            tokenItem: TokenItem,
            decimal: Int,
            toAddress: String,
            it: ObservableEmitter<ChainErrorResult>
        ) {
            if (BigDecimalUtil.compare(
                    balance,
                    inputAmount
                ) < 0
            ) { // inputAmount > balance
                val error =
                    ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
                return
            }

            // Example at 9 decimals: balance 1, input 0.999 and fee 0.000006 sum to 0.999006 and
            // pass; input 1 sums to 1.000006 and yields code 2.
            if (BigDecimalUtil.compare(
                    balance,
                    BigDecimalUtil.add(decimal, inputAmount, fee)
                ) < 0
            ) { // inputAmount + sol_fee > balance
                val error =
                    ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
                return
            }

            if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                val error = ChainErrorResult(
                    5,
                    provideResources.getString(R.string.address_invalid))
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
                return
            }

            val job = ChainErrorResult()
            LogUtil.d("checkTransferAll", " $job")

            it.onNext(job)
        }

        // The balance is read once when checkAll is called, not when the Observable is subscribed.
        val balance = tokenItem.balance

        return Observable.create<ChainErrorResult> {
            checkTransferAll(
                balance,
                inputAmount,
                provideResources,
                fee,
                checkAddress,
                tokenItem,
                getDecimals(tokenItem),
                toAddress,
                it
            )
        }
    }

    /**
     * Non-DEX transfers fetch chain arguments, sign locally and post to sendTransaction. DEX
     * transfers take an already-built raw transaction from jsonObject and post it to
     * sendContractTransaction without signing.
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
        // Read only on the DEX branch; a missing "txRaw" becomes an empty string, which then goes
        // to the same checkSignResult guard used for signed output.
        val tx = jsonObject["txRaw"]?.asString ?: ""
        val decimal = getDecimals(tokenItem)
        // The lowercase token type is the chain name passed to both send endpoints.
        val name = tokenItem.type.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return if (!isDex) api.getSolanaChainArgs()
            .flatMap {
                if (it.code == 0) {
                    val chainArgs = it.data
                    // Priority fee limit and price are attached only when transfer_priority is
                    // true; otherwise null is passed for both.
                    val limit = if (chainArgs?.transfer_priority == true)
                        Solana.PriorityFeeLimit.newBuilder().setLimit(chainArgs.compute_unit_limit).build()
                    else null
                    val price = if (chainArgs?.transfer_priority == true)
                        Solana.PriorityFeePrice.newBuilder().setPrice(chainArgs.compute_unit_price).build()
                    else null
                    // The amount typed by the user is converted with the token's decimals and
                    // narrowed to a Long for the signer.
                    val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal).toLong()
                    SignUtil.sign4Solana(
                        tokenItem.type,
                        pwd,
                        amount,
                        toAddress,
                        chainArgs?.block_hash ?: "",
                        "",
                        limit,
                        price
                    )
                } else {
                    Observable.error<String>(IllegalArgumentException(it.message))
                }
            }
            .flatMap {
                // The signing output goes through checkSignResult before any network send.
                if (!SignUtil.checkSignResult(it)) {
                    Observable.error<HttpResult<SendTxResponse>>(IllegalArgumentException("Sign result is empty: $it"))
                } else {

                    // The backend body carries the signed transaction as tx_raw, plus the note and
                    // recipient.
                    val body = JsonObject().apply {
                        addProperty("tx_raw", it)
                        addProperty("note", note)
                        addProperty("to", toAddress)
                    }

                    api.sendTransaction(name, body)
                }
            }
            .flatMap {
                // Unwraps the backend response: code 0 yields its SendTxResponse, any other code
                // an error with its message.
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    Observable.error<SendTxResponse>(IllegalArgumentException(it.message))
                }
            }
        else Observable.just(tx)
            .flatMap({
                if (!SignUtil.checkSignResult(it)) {
                    Observable.error<HttpResult<SendTxResponse>>(IllegalArgumentException("Sign result is empty: $it"))
                } else {
                    api.sendContractTransaction(
                        name,
                        ContractTransactionsBody(it)
                    )
                }
            })
            .flatMap {
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    Observable.error<SendTxResponse>(IllegalArgumentException(it.message))
                }
            }
    }

    /**
     * Defers to the TransactionService default.
     */
    override fun getGasLimit(item: TokenItem): Observable<Int> {
        return super.getGasLimit(item)
    }

    /**
     * A fixed precision of 0 is reported for every token.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }
}
