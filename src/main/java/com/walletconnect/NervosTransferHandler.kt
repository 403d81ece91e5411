/*
 * Prices, validates, signs and broadcasts CKB transfers behind the ChainTransferService interface.
 * estimateFee and signTransaction both fetch spendable cells with getCells and convert each one
 * into a Nervos.Cell input. Each input carries a capacity in smallest units, an out point built
 * from the tx id and index, and a lock script when the cell has an address. estimateFee hands the
 * inputs to SignUtil.signPlan4CKB to get a fee plan, while signTransaction uses sign4CKBObs and
 * then sendTransaction to broadcast the signed hex. checkAll and checkTransferAll run the
 * companion validators inside Observable.create, and each validator emits exactly one
 * ChainErrorResult per subscription.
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
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.NervosAddress
import wallet.core.jni.proto.Common
import wallet.core.jni.proto.Nervos
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class NervosTransferHandler : ChainTransferService {
    /**
     * Minimum capacity as a decimal string in whole coin units. It fills the capacity-insufficient
     * messages and is the threshold validateSendAll applies to both the amount and the change.
     */
    private val minCapacity: String = "61"
    /**
     * Decimals come from the coin config for the token type, with a fallback of 8 when there is no
     * config. Every decimal-to-smallest-unit conversion in this class uses this value.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        val coinConfigInfo = AppModule.provideCoinConfigInfo(tokenItem.type)
        return coinConfigInfo?.decimals ?: 8
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 1
    }

    /**
     * Reads the perByteFee, inputAmount, transferAll and toAddress keys from jsonObject. Gson's
     * get returns null for a missing key, so the as-calls then throw. Signer errors become a
     * FeeResult that carries a ChainErrorResult and is emitted normally. Only a non-zero response
     * code ends the stream with onError.
     */
    override fun estimateFee(
        resources: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        //1: 计算手续费
        val perByteFee = jsonObject.get("perByteFee").asLong
        val inputAmount = jsonObject.get("inputAmount").asString
        val transferAll = jsonObject.get("transferAll").asBoolean
        val toAddress = jsonObject.get("toAddress").asString
        val decimals = getDecimals(tokenItem);
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val data = chainApi.getCells(tokenItem.type.lowercase())
        return data.flatMap {
            if (it.code == 0) {
                val inputs = mutableListOf<Nervos.Cell>()
                val feeResult = if (CheckDataUtil.hasData(it.data)) {
                    // Running sum of every cell's capacity in smallest units. It becomes the plan
                    // amount when transferAll is set.
                    var totalCapacity = 0L
                    for (sel in it.data) {
                        val txId = sel.tx_id
                        val index = sel.index
                        // The cell's value is a decimal string. It is converted with the token's
                        // decimals, then to Long, so capacity is in the same units as amount
                        // below.
                        val capacity = BigDecimalUtil.parseDecimal2Coin(
                            sel.value,
                            decimals
                        ).toLong()
                        totalCapacity += capacity
                        val scriptBuilder: Nervos.Script.Builder?
                        val addressElement = sel.address
                        // A cell with a null or empty address gets no lock script, and its lock
                        // field is left unset.
                        if (addressElement == null || addressElement.length == 0) {
                            scriptBuilder = null
                        } else {
                            // The lock script is rebuilt from the address itself: its code hash,
                            // hash type and args all come from NervosAddress.
                            val address = NervosAddress(addressElement)
                            scriptBuilder = Nervos.Script.newBuilder()
                                .setCodeHash(ByteString.copyFrom(address.codeHash()))
                                .setHashType(address.hashType())
                                .setArgs(ByteString.copyFrom(address.args()))
                        }
                        val builder = Nervos.Cell.newBuilder()
                            .setCapacity(capacity)
                            .setOutPoint(
                                Nervos.OutPoint.newBuilder()
                                    .setIndex(index)
                                    .setTxHash(ByteString.copyFrom(Numeric.hexStringToByteArray(txId)))
                                    .build()
                            )
                            .setSince(0)
                        if (scriptBuilder !== null) {
                            builder.lock = scriptBuilder.build()
                        }
                        inputs.add(builder.build())
                    }
                    val amount = BigDecimalUtil.parseDecimal2Coin(
                        inputAmount,
                        decimals
                    ).toLong()
                    // When sending everything, the plan is asked for totalCapacity; otherwise it
                    // is asked for the requested amount. A null plan goes through the when blocks
                    // as OK, with amount, fee and availableAmount all 0. That yields insufficient
                    // balance in the transfer-all path, and in the other path whenever amount is
                    // positive.
                    val plan: Nervos.TransactionPlan? = SignUtil.signPlan4CKB(
                        tokenItem.type,
                        (if (transferAll) totalCapacity else amount).toString(),
                        transferAll,
                        toAddress,
                        perByteFee,
                        inputs
                    )
                    // Transfer-all branch: a dust amount maps to code 4 and low balance to code 1.
                    // Change dust is not mapped here.
                    if (transferAll) {
                        val planAmount = plan?.amount ?: 0L
                        val fee = plan?.fee ?: 0L
                        val availableAmount = plan?.availableAmount ?: 0L
                        when (plan?.error ?: Common.SigningError.OK) {
                            Common.SigningError.Error_dust_amount_requested -> FeeResult(
                                error = ChainErrorResult(
                                    4,
                                    resources.getString(
                                        R.string.ckb_capacity_insufficient,
                                        minCapacity,
                                        tokenItem.type
                                    )
                                )
                            )
                            Common.SigningError.Error_low_balance -> FeeResult(
                                error = ChainErrorResult(
                                    1,
                                    resources.getString(R.string.insufficient_balance)
                                )
                            )
                            else -> {
                                // Even when the signer reports no error, a plan with nothing to
                                // send or nothing available is reported as insufficient balance.
                                if (planAmount <= 0 || availableAmount <= 0) {
                                    FeeResult(
                                        error = ChainErrorResult(
                                            1,
                                            resources.getString(R.string.insufficient_balance)
                                        )
                                    )
                                } else {
                                    // The fee here is turned into a decimal string via
                                    // parseSato2Decimal with the token item.
                                    FeeResult(
                                        BigDecimalUtil.parseSato2Decimal(
                                            fee.toString(),
                                            tokenItem
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        val planAmount = plan?.amount ?: 0L
                        val fee = plan?.fee ?: 0L
                        when (plan?.error ?: Common.SigningError.OK) {
                            Common.SigningError.Error_dust_amount_requested -> FeeResult(
                                error = ChainErrorResult(
                                    4,
                                    resources.getString(
                                        R.string.ckb_capacity_insufficient,
                                        minCapacity,
                                        tokenItem.type
                                    )
                                )
                            )
                            // Only the partial-transfer branch gives dust change its own message.
                            // It still uses code 4, the same code as a dust amount.
                            Common.SigningError.Error_dust_utxo_change -> FeeResult(
                                error = ChainErrorResult(
                                    4,
                                    resources.getString(
                                        R.string.ckb_change_capacity_insufficient,
                                        minCapacity,
                                        tokenItem.type
                                    )
                                )
                            )
                            Common.SigningError.Error_low_balance -> FeeResult(
                                error = ChainErrorResult(
                                    1,
                                    resources.getString(R.string.insufficient_balance)
                                )
                            )
                            else -> {
                                // A plan that covers less than was requested counts as
                                // insufficient balance. For example, a plan amount of 90 against a
                                // requested 100 smallest units gives code 1, while 100 against 100
                                // passes.
                                if (planAmount < amount) {
                                    FeeResult(
                                        error = ChainErrorResult(
                                            1,
                                            resources.getString(R.string.insufficient_balance)
                                        )
                                    )
                                } else {
                                    FeeResult(
                                        BigDecimalUtil.parseCoin2Decimal(
                                            fee.toString(),
                                            decimals
                                        )
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // With no cells returned there is nothing to spend, so the result is
                    // insufficient balance rather than an exception.
                    FeeResult(
                        error = ChainErrorResult(
                            1,
                            resources.getString(R.string.insufficient_balance)
                        )
                    )
                }
                Observable.just(feeResult)
            } else {
                // Thrown inside flatMap, so subscribers receive it through onError with the
                // server's message.
                throw IllegalArgumentException(it.message)
            }
        }
    }

    /**
     * Only balance, the minimum amount and, optionally, the address are checked. fee and
     * jsonObject are accepted but not passed to validateSend.
     */
    override fun checkAll(
        resources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // The balance is captured when checkAll is called, not when the returned Observable is
        // subscribed.
        val balance = tokenItem.balance
        return Observable.create { observer ->
            validateSend(
                balance,
                inputAmount,
                resources,
                tokenItem,
                checkAddress,
                toAddress,
                observer
            )
        }
    }

    /**
     * Passes this so that validateSendAll can read getDecimals and minCapacity from the handler.
     */
    override fun checkTransferAll(
        resources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create { observer ->
            validateSendAll(
                this,
                tokenItem,
                balance,
                inputAmount,
                resources,
                fee,
                checkAddress,
                toAddress,
                observer
            )
        }
    }

    /**
     * This is a three-stage chain. Cells are turned into a signed hex via sign4CKBObs, the hex is
     * broadcast with sendTransaction, and the send response is unwrapped to its data. Both
     * totalCapacity and amount go to the signer together with transferAll. A failure at any stage
     * reaches the subscriber as onError.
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
        // perByteFee must be present in jsonObject; it is forwarded unchanged to the signer.
        val perByteFee = jsonObject.get("perByteFee").asLong
        val decimals = getDecimals(tokenItem);
        val amount = BigDecimalUtil.parseDecimal2Coin(
            inputAmount,
            decimals
        ).toLong()
        // The same lowercased type is used both for the getCells lookup and for sendTransaction.
        val coinType = tokenItem.type.lowercase()
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val response = chainApi.getCells(tokenItem.type.lowercase())
            .flatMap {
                if (it.code == 0) {
                    val inputs = mutableListOf<Nervos.Cell>()
                    if (CheckDataUtil.hasData(it.data)) {
                        var totalCapacity = 0L
                        for (sel in it.data) {
                            val txId = sel.tx_id
                            val index = sel.index
                            val capacity = BigDecimalUtil.parseDecimal2Coin(
                                sel.value,
                                decimals
                            ).toLong()
                            totalCapacity += capacity
                            val scriptBuilder: Nervos.Script.Builder?
                            val addressElement = sel.address
                            if (addressElement == null || addressElement.length == 0) {
                                scriptBuilder = null
                            } else {
                                val address = NervosAddress(addressElement)
                                scriptBuilder = Nervos.Script.newBuilder()
                                    .setCodeHash(ByteString.copyFrom(address.codeHash()))
                                    .setHashType(address.hashType())
                                    .setArgs(ByteString.copyFrom(address.args()))
                            }
                            val builder = Nervos.Cell.newBuilder()
                                .setCapacity(capacity)
                                .setOutPoint(
                                    Nervos.OutPoint.newBuilder()
                                        .setIndex(index)
                                        .setTxHash(ByteString.copyFrom(Numeric.hexStringToByteArray(txId)))
                                        .build()
                                )
                                .setSince(0)
                            if (scriptBuilder !== null) {
                                builder.lock = scriptBuilder.build()
                            }
                            inputs.add(builder.build())
                        }
                        // The signer is called only after every cell has been converted. Its
                        // Observable replaces the cell response in the chain.
                        return@flatMap SignUtil.sign4CKBObs(
                            tokenItem.type,
                            transferAll,
                            pwd,
                            totalCapacity,
                            amount,
                            toAddress,
                            perByteFee,
                            inputs
                        )
                    } else {
                        // Unlike estimateFee, which emits a FeeResult, an empty cell list here
                        // fails the stream.
                        return@flatMap Observable.error(IllegalArgumentException("insufficient balance"))
                    }
                } else {
                    return@flatMap Observable.error(IllegalArgumentException(it.message))
                }
            }
            .flatMap { encodedHex ->
                if (SignUtil.checkSignResult(encodedHex)) {
                    // The broadcast payload carries the raw signed hex and the user's note.
                    val sendTxData = JsonObject().apply {
                        addProperty("tx_raw", encodedHex)
                        addProperty("note", note)
                    }
                    chainApi.sendTransaction(coinType, sendTxData)
                } else {
                    return@flatMap Observable.error(IllegalArgumentException("Sign result is empty: $encodedHex"))
                }
            }
            .flatMap {
                // The send response's code decides the outcome: 0 emits its data as the result,
                // and anything else fails with the server message.
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
        return response
    }

    companion object {
        /**
         * Checks run in a fixed order, and only the first failure is emitted. Code 1 means the
         * balance is below the input, and 4 means the input is below minCapacity. Code 2 means
         * balance minus input minus fee is negative, and 3 means that remainder is positive but
         * below minCapacity. Code 5 means the address is invalid, checked only when checkAddress
         * is set. If every check passes, an argument-less ChainErrorResult is emitted.
         */
        fun validateSendAll(
            ckbHandler: NervosTransferHandler,
            tokenItem: TokenItem,
            balance: String,
            inputAmount: String,
            resources: Context,
            fee: String,
            checkAddress: Boolean,
            toAddress: String,
            observer: ObservableEmitter<ChainErrorResult>
        ) {
            // Decimals are used as the scale for the remaining-amount subtraction.
            val decimals = ckbHandler.getDecimals(tokenItem)
            //balance check
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                val balanceShort = ChainErrorResult(
                    1,
                    resources.getString(R.string.insufficient_balance)
                )
                observer.onNext(balanceShort)
                return
            }
            if (BigDecimalUtil.compare(inputAmount, ckbHandler.minCapacity) < 0) {
                val resString: String =
                    resources.getString(
                        R.string.ckb_capacity_insufficient,
                        ckbHandler.minCapacity,
                        tokenItem.type
                    )
                val balanceShort =
                    ChainErrorResult(4, resString)
                observer.onNext(balanceShort)
                return
            }
            // The remainder is the balance minus the input and minus the fee. For example, a
            // balance of 100 with an input of 30 and a fee of 0.01 leaves 69.99.
            val remainingAmount = BigDecimalUtil.sub(
                decimals,
                balance,
                inputAmount,
                fee
            )
            // A negative remainder means the input fits but the fee does not, so this reports code
            // 2 rather than insufficient balance.
            if (BigDecimalUtil.compareWithZero(remainingAmount) < 0) {
                val balanceShort = ChainErrorResult(
                    2,
                    resources.getString(R.string.insufficient_fee)
                )
                observer.onNext(balanceShort)
                return
            }
            // A remainder of exactly zero passes, because sending everything leaves no change.
            // Only a positive remainder below minCapacity is rejected. For example, balance 100,
            // input 50 and fee 0.01 leave 49.99, which gives code 3.
            if (BigDecimalUtil.compareWithZero(remainingAmount) > 0 &&
                BigDecimalUtil.compare(remainingAmount, ckbHandler.minCapacity) < 0
            ) {
                val resString: String =
                    resources.getString(
                        R.string.ckb_change_capacity_insufficient,
                        ckbHandler.minCapacity,
                        tokenItem.type
                    )
                val balanceShort =
                    ChainErrorResult(
                        3,
                        resString
                    )
                observer.onNext(balanceShort)
                return
            }
            // The address is checked last, so any amount error is reported ahead of an invalid
            // address.
            if (checkAddress) {
                if (!AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                    //check address err
                    val res = resources.getString(R.string.address_invalid)
                    observer.onNext(ChainErrorResult(5, res))
                    return
                }
            }
            // The argument-less ChainErrorResult is the success signal expected by subscribers of
            // checkTransferAll.
            observer.onNext(ChainErrorResult())
        }

        /**
         * Runs the same balance, minimum-amount and address checks as validateSendAll, without the
         * fee and change checks. Its error codes are 1, 4 and 5.
         */
        fun validateSend(
            balance: String,
            inputAmount: String,
            resources: Context,
            tokenItem: TokenItem,
            checkAddress: Boolean,
            toAddress: String,
            observer: ObservableEmitter<ChainErrorResult>
        ) {
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                val balanceShort = ChainErrorResult(
                    1,
                    resources.getString(R.string.insufficient_balance)
                )
                observer.onNext(balanceShort)
                return
            }
            // The literal "61" matches minCapacity's value but is not read from it, so changing
            // minCapacity does not affect this check or its message.
            if (BigDecimalUtil.compare(inputAmount, "61") < 0) {
                val resString: String =
                    resources.getString(
                        R.string.ckb_capacity_insufficient,
                        "61",
                        tokenItem.type
                    )
                val balanceShort =
                    ChainErrorResult(
                        4,
                        resString
                    )
                observer.onNext(balanceShort)
                return
            }
            if (checkAddress) {
                if (!AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                    //check address err
                    val res = resources.getString(R.string.address_invalid)
                    observer.onNext(ChainErrorResult(5, res))
                    return
                }
            }
            observer.onNext(ChainErrorResult())
        }
    }
}
