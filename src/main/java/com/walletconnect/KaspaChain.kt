/*
 * Handles Kaspa transfers: it estimates the fee, checks a transfer before sending, and signs and
 * broadcasts it. estimateFee and signTransaction run the same front half. Each fetches the fee
 * table and the wallet's UTXOs in parallel, takes the "economy" per-kb rate and turns every UTXO
 * into a wallet-core input. estimateFee then plans the transaction with plan4KAS to read its fee.
 * signTransaction also builds one derivation path per UTXO, signs with sign4KAS and posts the hex.
 * The fee string that estimateFee emits is a decimal amount, and signTransaction parses it back
 * using the same getDecimals value. The two check methods only compare strings already held and
 * make no network calls.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.kaspa.KaspaFee
import com.dallavan.wallet.model.response.kaspa.KaspaUtxo
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.CoinType
import wallet.core.jni.proto.Kaspa
import java.util.Locale
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.BiFunction

/**
 * Chain implementation for Kaspa (KAS).
 * Uses CardanoApi endpoints:
 *   - getKaspaFee()        -> fee estimate per kb (level "economy")
 *   - getKaspaUtxos()      -> list of utxos for this wallet
 *   - sendRawTransaction() -> broadcast signed raw tx
 * Signing uses SignUtil.plan4KAS / sign4KAS.
 */
class KaspaChain : ChainTransferService {

    override fun getFeePrecision(tokenItem: TokenItem): Int = 0

    /**
     * The number of decimal places comes from the coin config for tokenItem.type, and every
     * decimal/integer conversion in this class that passes decimals uses it.
     */
    override fun getDecimals(tokenItem: TokenItem): Int =
        AppModule.provideCoinConfigInfo(tokenItem.type).decimals

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val toAddress = jsonObject["toAddress"].asString
        val inputAmount = jsonObject["inputAmount"].asString
        val decimals = getDecimals(tokenItem)
        // The wallet's own stored KAS address is passed to planning alongside the destination.
        val keyAddress = StoredKeyUtil.getReceiptAddressByCoin("KAS")

        val api = ServiceLocator.createService(CardanoApi::class.java)
        // zip waits for both requests. If either has a nonzero code, the exception thrown here
        // becomes the stream's error. When both fail, the fee response's message is the one
        // reported, because t1 is tested first.
        return Observable.zip(
            api.getKaspaFee(),
            api.getKaspaUtxos(),
            BiFunction<HttpResult<KaspaFee>, HttpResult<List<KaspaUtxo>>,
                    Pair<KaspaFee, List<KaspaUtxo>>> { t1, t2 ->
                when {
                    t1.code == 0 && t2.code == 0 -> Pair(t1.data, t2.data)
                    t1.code != 0 -> throw IllegalArgumentException(t1.message)
                    else -> throw IllegalArgumentException(t2.message)
                }
            })
            .flatMap { pair ->
                val fee = pair.first
                val untFees = fee.fees
                // The rate stays -1 if no entry has level "economy", and that -1 is handed on to
                // planning unchanged. If several entries match, the last one wins.
                var fee_per_kb = -1L
                for (untFee in untFees) {
                    if (untFee.level == "economy") {
                        fee_per_kb = untFee.fee_per_kb.toLong()
                    }
                }
                val kaspaUtxos = pair.second
                val outputs: MutableList<Kaspa.BitcoinUnspentOutput> = ArrayList()
                val pathList = ArrayList<String>()
                outputs.clear()
                pathList.clear()
                for (kaspaUtxo in kaspaUtxos) {
                    // Each UTXO becomes one input. Its tx_id and script_hex are read as hex, and
                    // its decimal value is converted with parseDecimal2Sato.
                    val outpoint = Kaspa.BitcoinUnspentOutput.newBuilder()
                        .setTransactionHash(
                            ByteString.fromHex(
                                kaspaUtxo.tx_id
                            )
                        )
                        .setOutputIndex(kaspaUtxo.index.toInt())
                        .setOutputScript(ByteString.fromHex(kaspaUtxo.script_hex))
                        .setAmount(
                            BigDecimalUtil.parseDecimal2Sato(
                                kaspaUtxo.value
                            )
                        )
                        .setAddress(kaspaUtxo.address)
                        .build()
                    outputs.add(outpoint)
                    val path = DerivationPath.derivationPath(
                        CoinType.KASPA,
                        kaspaUtxo.address_type,
                        kaspaUtxo.address_index
                    )
                    pathList.add(path)
                }
                // The typed amount is scaled by the coin's decimals and then truncated to a Long
                // for plan4KAS.
                var amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
                val plan = SignUtil.plan4KAS(toAddress, keyAddress, amount.toLong(), fee_per_kb, outputs)

                var helpFee = "0";
                // Any nonzero planning error code ends the stream with that error's enum name, and
                // no fee is emitted.
                if (plan.transfer.error.number != 0) {
                    return@flatMap Observable.error<FeeResult>(IllegalArgumentException(plan.transfer.error.name))
                }
                // A successful plan with a zero fee leaves helpFee at "0". Otherwise the integer
                // fee is converted back to a decimal string with the same decimals.
                if (plan.transfer.error.number == 0 && plan.transfer.fee != 0L) {
                    helpFee = BigDecimalUtil.parseCoin2Decimal(plan.transfer.fee.toString(), decimals)
                }
                
                Observable.just(FeeResult(helpFee))
            }
    }

    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // The balance is read when the method is called, not when the Observable is subscribed, so
        // a later change to tokenItem is not seen.
        val balance = tokenItem.balance
        return Observable.create { e: ObservableEmitter<ChainErrorResult> ->
            var err = ChainErrorResult()
            // The checks run in order and only the first one that fails is reported: code 1 for an
            // amount above the balance, then code 5 for a bad address. The address check is
            // skipped entirely when checkAddress is false.
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                // insufficient balance
                err = ChainErrorResult(
                    1,
                    provideResources.getString(R.string.insufficient_balance)
                )
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                err = ChainErrorResult(
                    5,
                    provideResources.getString(R.string.address_invalid),
                )
            }
            // Exactly one result is emitted. When no check fails, it is the no-argument
            // ChainErrorResult.
            e.onNext(err)
        }
    }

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
        return Observable.create { e: ObservableEmitter<ChainErrorResult> ->
            var err = ChainErrorResult()
            val decimals = getDecimals(tokenItem)
            // The amount alone is checked first (code 1), then the amount plus the fee (code 2),
            // then the address (code 5). For example, with balance 10, amount 9.5 and fee 0.6, the
            // first check passes. The sum 10.1 exceeds 10, so the result is code 2.
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                // insufficient balance
                err = ChainErrorResult(
                    1,
                    provideResources.getString(R.string.insufficient_balance)
                )
            } else if (BigDecimalUtil.compare(
                    balance,
                    BigDecimalUtil.add(decimals, inputAmount, fee)
                ) < 0
            ) {
                // insufficient balance for amount plus fee
                err = ChainErrorResult(
                    2,
                    provideResources.getString(R.string.insufficient_fee)
                )
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                err = ChainErrorResult(
                    5,
                    provideResources.getString(R.string.address_invalid),
                )
            }
            e.onNext(err)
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
        val coin = tokenItem.type
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // Both amounts are prepared before any request is made. The amount goes through
        // parseDecimal2Sato without decimals, while the fee is scaled by getDecimals.
        val keyAddress = StoredKeyUtil.getReceiptAddressByCoin("KAS")
        val amt = BigDecimalUtil.parseDecimal2Sato(inputAmount)
        val feeSato = BigDecimalUtil.parseDecimal2Coin(fee, getDecimals(tokenItem)).toLong()

        // This repeats estimateFee's fetching, error selection and economy-rate lookup, so the
        // same rules apply: a nonzero code fails the stream, and a missing "economy" level leaves
        // -1.
        return Observable.zip(
            api.getKaspaFee(),
            api.getKaspaUtxos(),
            BiFunction<HttpResult<KaspaFee>, HttpResult<List<KaspaUtxo>>,
                    Pair<KaspaFee, List<KaspaUtxo>>> { t1, t2 ->
                when {
                    t1.code == 0 && t2.code == 0 -> Pair(t1.data, t2.data)
                    t1.code != 0 -> throw IllegalArgumentException(t1.message)
                    else -> throw IllegalArgumentException(t2.message)
                }
            })
            .flatMap { pair ->
                val feeInfo = pair.first
                val untFees = feeInfo.fees
                var fee_per_kb = -1L
                for (untFee in untFees) {
                    if (untFee.level == "economy") {
                        fee_per_kb = untFee.fee_per_kb.toLong()
                    }
                }
                val kaspaUtxos = pair.second
                val outputs: MutableList<Kaspa.BitcoinUnspentOutput> = ArrayList()
                val pathList = ArrayList<String>()
                outputs.clear()
                pathList.clear()
                for (kaspaUtxo in kaspaUtxos) {
                    val outpoint = Kaspa.BitcoinUnspentOutput.newBuilder()
                        .setTransactionHash(
                            ByteString.fromHex(
                                kaspaUtxo.tx_id
                            )
                        )
                        .setOutputIndex(kaspaUtxo.index.toInt())
                        .setOutputScript(ByteString.fromHex(kaspaUtxo.script_hex))
                        .setAmount(
                            BigDecimalUtil.parseDecimal2Sato(
                                kaspaUtxo.value
                            )
                        )
                        .setAddress(kaspaUtxo.address)
                        .build()
                    outputs.add(outpoint)
                    // pathList is filled in step with outputs, so the path at each index belongs
                    // to the UTXO at the same index. sign4KAS receives both lists, so any
                    // filtering or reordering of one must be applied to the other.
                    val path = DerivationPath.derivationPath(
                        CoinType.KASPA,
                        kaspaUtxo.address_type,
                        kaspaUtxo.address_index
                    )
                    pathList.add(path)
                }
                // The signer gets the precomputed fee and the economy rate together. The value it
                // emits is the encoded hex passed down the chain.
                SignUtil.sign4KAS(
                    coin,
                    pwd,
                    keyAddress,
                    amt,
                    toAddress,
                    feeSato,
                    fee_per_kb,
                    outputs,
                    pathList
                )
            }.flatMap { encodedHex ->
                LogUtil.d("KaspaChain", "encodedHex: $encodedHex")
                // Only a hex that passes checkSignResult is broadcast. Otherwise the stream fails
                // and includes the returned value in the message.
                if (SignUtil.checkSignResult(encodedHex)) {
                    val json = JsonObject()
                    json.addProperty("tx_raw", encodedHex)
                    json.addProperty("note", note)
                    // The coin symbol is lowercased with Locale.ROOT so the result does not depend
                    // on the device language, which matters for letters such as "I" in a Turkish
                    // locale.
                    api.sendTransaction(coin.lowercase(Locale.ROOT), json)
                } else {
                    Observable.error(IllegalArgumentException("Sign result is empty: $encodedHex"))
                }
            }.flatMap { result ->
                if (result.code == 0) {
                    val resp = result.data
                    Observable.just(resp)
                } else {
                    Observable.error(IllegalArgumentException(result.message))
                }
            }
    }
}
