/*
 * Implements the ADA send flow for ChainTransferService. estimateFee and signTransaction each
 * fetch chain parameters and the wallet's UTXOs from CardanoApi, zip the two responses, and turn
 * every UTXO into a Cardano TxInput. The zip fails the stream if either response has a non-zero
 * code. estimateFee plans a transaction only to report its fee. signTransaction also attaches a
 * key derivation path to each input, signs, and then passes the result through
 * SignAndBroadcastFunction and SendTxResultMapper. checkTransferAll and checkAll are synchronous
 * validators wrapped in an Observable; each emits one ChainErrorResult, and an empty result means
 * the input passed.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transaction.SendTxResponse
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
import kotlinx.coroutines.CoroutineScope
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Locale
import wallet.core.jni.AnyAddress
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Cardano
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Transfer rules for ADA: fee estimation, amount checks and signing, all built from the chain args
 * and UTXO list fetched together from CardanoApi.
 */
class AdaTransferHandler : ChainTransferService {

    /**
     * Falls back to 6 decimal places when the coin config lookup for the token type returns null.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 6
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun getGasLimit(item: TokenItem): Observable<Int> {
        return super.getGasLimit(item)
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        // A missing toAddress or inputAmount key in jsonObject fails here, before any request is
        // made; inputAmount is a decimal string that is converted to base units further down.
        val toAddress = jsonObject["toAddress"].asString
        val inputAmount = jsonObject["inputAmount"].asString
        // The wallet's stored ADA receive address is passed to the planner alongside the
        // destination.
        val receiptAddress = StoredKeyUtil.getReceiptAddressByCoin("ADA")

        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        // Planning starts only once both responses have arrived. UtxoChainArgsZipper throws on a
        // non-zero code, so that case reaches the subscriber as onError rather than as a
        // FeeResult.
        return Observable.zip(
            chainApi.getCardanoChainArgs(),
            chainApi.getCardanoUtxos(), UtxoChainArgsZipper()
        )
            .flatMap {
                val cardanoChainArgs = it.first
                val inputs = ArrayList<Cardano.TxInput>()
                for (cardanoUtxo in it.second) {
                    // Each UTXO becomes an input identified by its hex transaction id, decoded to
                    // bytes, plus its output index; its address and value are carried on the input
                    // as well.
                    val cardanoOutPoint = Cardano.OutPoint.newBuilder()
                        .setTxHash(ByteString.copyFrom(Numeric.hexStringToByteArray(cardanoUtxo.tx_id)))
                        .setOutputIndex(cardanoUtxo.index)
                        .build()

                    val inputBuilder =
                        Cardano.TxInput.newBuilder()
                    val input = inputBuilder.setOutPoint(cardanoOutPoint)
                        .setAddress(cardanoUtxo.address)
                        .setAmount(cardanoUtxo.value).build()
                    inputs.add(input)
                }
                // An empty UTXO list means there is nothing to spend, so error code 1
                // (insufficient balance) is returned without calling the planner.
                if (!CheckDataUtil.hasData(inputs)) {
                    return@flatMap Observable.just(
                        FeeResult(
                            error = ChainErrorResult(
                                1,
                                context.getString(R.string.insufficient_balance)
                            )
                        )
                    )
                }
                // The chain's a and b values, min_utxo and ttl are handed straight to plan4ADA
                // together with the amount and the inputs.
                val feeA = cardanoChainArgs.a
                val feeB = cardanoChainArgs.b
                val minUtxo = cardanoChainArgs.min_utxo
                val ttl = cardanoChainArgs.ttl
                val decimals = getDecimals(tokenItem)
                // The decimal input is scaled by the token's decimals into an integer amount of
                // base units, so "1.5" with 6 decimals becomes 1500000.
                val send = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
                val plan = SignUtil.plan4ADA(
                    toAddress, receiptAddress, send.toLong(),
                    feeA,
                    feeB,
                    minUtxo,
                    ttl,
                    inputs
                )
                // A null plan, a fee of 0 or any non-zero planner error code is reported as code 2
                // (insufficient fee), so a returned fee value always comes from a plan with a
                // non-zero fee and no error.
                if (plan == null || plan.fee == 0L || plan.error.number != 0) {
                    return@flatMap Observable.just(
                        FeeResult(
                            error = ChainErrorResult(
                                2,
                                context.getString(R.string.insufficient_fee)
                            )
                        )
                    )
                }
                // Converts the planned base-unit fee back to a decimal string; for example, 170000
                // with 6 decimals becomes 0.17.
                val newFee = BigDecimalUtil.parseCoin2Decimal(plan.fee.toString(), decimals)
                Observable.just(FeeResult(newFee))
            }
    }

    /**
     * Checks run in a fixed order and only the first failure is emitted. The codes are: 1 when the
     * amount exceeds the balance, 4 when the amount is below 1 ADA, 2 when amount plus fee exceeds
     * the balance, 3 when the leftover lies strictly between 0 and 1 ADA, and 5 for an invalid
     * address when checkAddress is set. Otherwise an empty ChainErrorResult is emitted.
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
        val tokenBalance = tokenItem.balance
        return Observable.create { emitter: ObservableEmitter<ChainErrorResult> ->
            if (BigDecimalUtil.compare(inputAmount, tokenBalance) > 0) {
                emitter.onNext(
                    ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                )
                return@create
            }

            if (BigDecimalUtil.compare(inputAmount, "1") < 0) {
                emitter.onNext(
                    ChainErrorResult(
                        4,
                        provideResources.getString(
                            R.string.send_ada_min_amount_tip,
                            "1",
                            "ADA"
                        )
                    )
                )
                return@create
            }

            val decimals = getDecimals(tokenItem)
            // Computes remain = balance − amount − fee at the token's decimals; for example,
            // balance 10, amount 9.5 and fee 0.2 leave 0.3.
            val remain = BigDecimalUtil.sub(decimals, *arrayOf(tokenBalance, inputAmount, fee))
            if (BigDecimalUtil.compareWithZero(remain) < 0) {
                // amount + fee > balance
                emitter.onNext(
                    ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
                )
                return@create
            }

            // With the numbers above, a remain of 0.3 fails with code 3. Sending exactly the
            // balance minus the fee leaves 0 and passes, because only a leftover above zero is
            // tested.
            if (BigDecimalUtil.compareWithZero(remain) > 0
                && BigDecimalUtil.compare(remain, "1") < 0
            ) {
                emitter.onNext(
                    ChainErrorResult(
                        3,
                        provideResources.getString(R.string.confirm_tip20, "1", "ADA")
                    )
                )
                return@create
            }
            // Address validation comes last and is skipped entirely when checkAddress is false.
            if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                emitter.onNext(
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                )
                return@create
            }
            emitter.onNext(ChainErrorResult())
        }
    }

    /**
     * Runs the same sequence as checkTransferAll minus the fee and leftover steps: code 1 when the
     * amount exceeds the balance, code 4 when it is below 1 ADA, code 5 for an invalid address
     * when checkAddress is set, and otherwise an empty result.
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
        val tokenBalance = tokenItem.balance
        return Observable.create { emitter: ObservableEmitter<ChainErrorResult> ->
            if (BigDecimalUtil.compare(inputAmount, tokenBalance) > 0) {
                emitter.onNext(
                    ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                )
                return@create
            }
            if (BigDecimalUtil.compare(inputAmount, "1") < 0) {
                emitter.onNext(
                    ChainErrorResult(
                        4,
                        provideResources.getString(
                            R.string.send_ada_min_amount_tip,
                            "1",
                            "ADA"
                        )
                    )
                )
                return@create
            }
            if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                emitter.onNext(
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                )
                return@create
            }
            emitter.onNext(ChainErrorResult())
        }
    }

    /**
     * Do send tx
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
        val decimals = getDecimals(tokenItem)
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val coinType = tokenItem.type.lowercase(Locale.ROOT)
        val chainArgs = chainApi.getCardanoChainArgs()
        val cardanoUtxos = chainApi.getCardanoUtxos()
        // balance and send are both in base units, so SignAndBroadcastFunction can compare them
        // with the fee at 0 decimals.
        val balance = BigDecimalUtil.parseDecimal2Coin(tokenItem.balance, decimals)
        val send = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
        // Holds the caller's fee in base units in a mutable box because SignAndBroadcastFunction
        // may lower it before broadcasting; the fee from a fresh plan is not used on this path.
        val feeLeft = MutableLong()
        feeLeft.value = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong()

        return Observable.zip(
            chainArgs,
            cardanoUtxos, UtxoChainArgsPairZipper()
        )
            .flatMap {
                val cardanoChainArgs = it.first
                val first = it.second
                val inputs: MutableList<Cardano.TxInput> = ArrayList()
                val derivations: MutableList<String> = ArrayList()
                // inputs and derivations grow in step, so the path at each index belongs to the
                // input at the same index. The UTXO's address_type and address_index select that
                // path.
                for (cardanoUtxo in first) {
                    val cardanoOutPoint: Cardano.OutPoint = Cardano.OutPoint.newBuilder()
                        .setTxHash(ByteString.copyFrom(Numeric.hexStringToByteArray(cardanoUtxo.tx_id)))
                        .setOutputIndex(cardanoUtxo.index)
                        .build()
                    val input = Cardano.TxInput.newBuilder().setOutPoint(cardanoOutPoint)
                        .setAddress(cardanoUtxo.address)
                        .setAmount(cardanoUtxo.value).build()
                    inputs.add(input)
                    val addressType = cardanoUtxo.address_type
                    val index = cardanoUtxo.address_index
                    val derivationPath =
                        DerivationPath.derivationPath(CoinType.CARDANO, addressType, index)
                    derivations.add(derivationPath)
                }
                val feeA = cardanoChainArgs.a
                val feeB = cardanoChainArgs.b
                val minUtxo = cardanoChainArgs.min_utxo
                val ttl = cardanoChainArgs.ttl
                val addressStr = deriveCardanoAddress(pwd)
                // Signs with the password, the destination, the derived sender address, the
                // base-unit amount, ttl, and the aligned inputs and paths. The next step reads the
                // result as a signing output and plan pair.
                SignUtil.sign4ADA(
                    "ADA",
                    pwd, toAddress,
                    addressStr,
                    send.toLong(), ttl, inputs, derivations
                )
            }
            .flatMap(SignAndBroadcastFunction(send, feeLeft, balance, chainApi, coinType, note, toAddress))
            .flatMap(SendTxResultMapper)
    }

    /**
     * Loads the stored key, unlocks its HD wallet with the UTF-8 bytes of the password, and builds
     * a Cardano address from the Ed25519 Cardano public key at a fixed path. It returns an empty
     * string when no key is stored or the wallet lookup returns null.
     */
    private fun deriveCardanoAddress(keystorePwd: String): String {
        val storedKey = StoredKeyUtil.loadStoredKey() ?: return ""
        val hdWallet = storedKey.wallet(keystorePwd.toByteArray(StandardCharsets.UTF_8))
            ?: return ""
        val coinType = CoinType.CARDANO
        val key =
            hdWallet.getKey(coinType, "m/1852'/1815'/0'/0/0")
        val publicKey = key.publicKeyEd25519Cardano
        return AnyAddress(publicKey, coinType).description()
    }
}
