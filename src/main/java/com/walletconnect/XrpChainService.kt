/*
 * Implements ChainTransferService for XRP transfers: fee estimation, checks before a transfer, and
 * signing plus broadcast, all returned as RxJava Observables built on a CardanoApi service from
 * ServiceLocator. Each network call uses the lowercased token type as the chain name, and a
 * non-zero response code becomes an IllegalArgumentException carrying the server message. The
 * check methods emit a ChainErrorResult whose code and text come from the first check that fails,
 * and an argument-less ChainErrorResult means every check passed. Destinations may be written as
 * address#tag; parseDestinationTag splits them, and getDecimals gives the scale for fee and amount
 * conversions. No state is kept between calls.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

class XrpChainService : ChainTransferService {
    /**
     * Returns a fixed 0 for every token.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    /**
     * Decimals come from the coin config for this token type, and 6 is used whenever that lookup
     * yields null.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 6
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getXrpChainArgs(tokenItem.type.lowercase())
            .flatMap { result ->
                if (result.code == 0) {
                    // The raw fee from the response is scaled with the token's decimals and then
                    // passed through subZeroAndDot before its sign is checked.
                    val decimal = getDecimals(tokenItem)
                    val fee = BigDecimalUtil.subZeroAndDot(
                        BigDecimalUtil.parseCoin2Decimal(
                            result.data.fee,
                            decimal
                        )
                    )
                    // A fee that is not greater than zero is replaced by the string "0", so a
                    // computed "-1" yields FeeResult("0").
                    val feeResult = FeeResult(if (BigDecimalUtil.compareWithZero(fee) > 0) fee else "0")
                    Observable.just(feeResult)
                } else {
                    // A non-zero code ends the stream with the server message, and no FeeResult is
                    // emitted.
                    Observable.error(IllegalArgumentException(result.message))
                }
            }
    }

    override fun checkAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        if (checkAddress) {
            // The destination is split first because the account-info lookup and the format check
            // need the bare address, while the tag feeds the required-tag check.
            val parseTag = parseDestinationTag(toAddress)
            val address = parseTag.first
            val memo = parseTag.second
            // The amount check below compares against the locally held tokenItem.balance, not
            // against any value from the balance response.
            val balance = tokenItem.balance
            val api = ServiceLocator.createService(CardanoApi::class.java)
            val chainName = tokenItem.type.lowercase()
            // Both requests run together and both must emit before any check runs. The zip
            // function throws on any non-zero code, which RxJava delivers as a stream error. When
            // both requests fail, the balance response's message is the one reported.
            return Observable.zip(
                api.getXrpBalance(chainName),
                api.getXrpAccountInfo(chainName, address),
                { balanceResult, accountResult ->
                    if (balanceResult.code == 0 && accountResult.code == 0) {
                        Pair(balanceResult.data, accountResult.data)
                    } else if (balanceResult.code != 0) {
                        throw IllegalArgumentException(balanceResult.message)
                    } else {
                        throw IllegalArgumentException(accountResult.message)
                    }
                })
                .flatMap { (account, accountInfo) ->
                    getDecimals(tokenItem)
                    // Checks run in a fixed order and the first match wins. For example, when
                    // isDisableMaster() is true on the balance data, code 6 is reported even if
                    // the amount also exceeds the balance.
                    val result = if (account.isDisableMaster()) {
                        ChainErrorResult(
                            6,
                            context.getString(
                                2131887697,
                                context.getString(2131887696)
                            )
                        )
                    } else if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        // Code 1 is returned when compare(balance, inputAmount) is negative; the
                        // fee is not part of this comparison.
                        ChainErrorResult(
                            1,
                            context.getString(R.string.insufficient_balance)
                        )
                    } else if (accountInfo.isRequireDestTag() && memo == 0L) {
                        // The memo is 0 both when no tag was written and when the tag was "#0", so
                        // either case fails here when the destination's account info requires a
                        // tag.
                        ChainErrorResult(
                            5,
                            context.getString(
                                2131887697,
                                context.getString(R.string.must_input)
                            )
                        )
                    } else if (accountInfo.isDisallowXRP()) {
                        ChainErrorResult(
                            5,
                            context.getString(2131887695)
                        )
                    } else if (!AddressUtil.checkAddress(tokenItem.type, address)) {
                        // The address format is checked only after the account-info flags, so a
                        // required-tag or disallow-XRP flag is reported ahead of an invalid
                        // address.
                        ChainErrorResult(
                            5,
                            context.getString(R.string.address_invalid)
                        )
                    } else {
                        // An argument-less ChainErrorResult is the result that means every check
                        // passed.
                        ChainErrorResult()
                    }
                    Observable.just(result)
                }
        } else {
            // Without address checking, a non-zero balance response code fails the stream with the
            // server message.
            val balance = tokenItem.balance
            val api = ServiceLocator.createService(CardanoApi::class.java)
            val chainName = tokenItem.type.lowercase()
            // Only the balance request is made here. The destination is not parsed, and no tag,
            // disallow or address-format check runs.
            return api.getXrpBalance(chainName)
                .flatMap { balanceResult ->
                    if (balanceResult.code != 0) {
                        return@flatMap Observable.error<ChainErrorResult>(IllegalArgumentException(balanceResult.message))
                    }
                    val result = if (balanceResult.data.isDisableMaster()) {
                        ChainErrorResult(
                            6,
                            context.getString(
                                2131887697,
                                context.getString(2131887696)
                            )
                        )
                    } else if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        ChainErrorResult(
                            1,
                            context.getString(R.string.insufficient_balance)
                        )
                    } else {
                        ChainErrorResult()
                    }
                    Observable.just(result)
                }
        }
    }

    /**
     * Same as checkAll, but also requires the balance to cover amount plus fee.
     */
    override fun checkTransferAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        if (checkAddress) {
            val parseTag = parseDestinationTag(toAddress)
            val address = parseTag.first
            val memo = parseTag.second
            val balance = tokenItem.balance
            val api = ServiceLocator.createService(CardanoApi::class.java)
            val chainName = tokenItem.type.lowercase()
            // This uses the same paired request and error preference as checkAll; b1 is the
            // balance response and b2 is the destination's account info.
            return Observable.zip(api.getXrpBalance(chainName),
                api.getXrpAccountInfo(chainName, address),
                { b1, b2 ->
                    if (b1.code == 0 && b2.code == 0) {
                        Pair(b1.data, b2.data)
                    } else if (b1.code != 0) {
                        throw IllegalArgumentException(b1.message)
                    } else {
                        throw IllegalArgumentException(b2.message)
                    }
                }).flatMap { (account, accountInfo) ->
                    val decimal = getDecimals(tokenItem)
                    // The order matches checkAll, except that a fee check is inserted right after
                    // the amount check.
                    val result = if (account.isDisableMaster()) {
                        ChainErrorResult(
                            6,
                            context.getString(
                                2131887697,
                                context.getString(2131887696)
                            )
                        )
                    } else if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        ChainErrorResult(
                            1,
                            context.getString(R.string.insufficient_balance)
                        )
                    } else if (BigDecimalUtil.compare(
                            balance,
                            BigDecimalUtil.add(decimal, inputAmount, fee)
                        ) < 0
                    ) {
                        // Code 2 is reached only when the amount alone fits. For example, with
                        // balance 10, amount 9.5 and fee 1, the amount check passes, and the sum
                        // of 10.5 makes this check fail.
                        ChainErrorResult(
                            2,
                            context.getString(R.string.insufficient_fee)
                        )
                    } else if (accountInfo.isRequireDestTag() && memo == 0L) {
                        ChainErrorResult(
                            5,
                            context.getString(
                                2131887697,
                                context.getString(R.string.must_input)
                            )
                        )
                    } else if (accountInfo.isDisallowXRP()) {
                        ChainErrorResult(
                            5,
                            context.getString(2131887695)
                        )
                    } else if (!AddressUtil.checkAddress(tokenItem.type, address)) {
                        ChainErrorResult(
                            5,
                            context.getString(R.string.address_invalid)
                        )
                    } else {
                        ChainErrorResult()
                    }
                    Observable.just(result)
                }
        } else {
            // Without address checking this branch also skips the fee check, so it runs the same
            // checks as checkAll's branch without address checking.
            val balance = tokenItem.balance
            val api = ServiceLocator.createService(CardanoApi::class.java)
            return api.getXrpBalance(tokenItem.type.lowercase())
                .flatMap { balanceResult ->
                    if (balanceResult.code != 0) {
                        return@flatMap Observable.error<ChainErrorResult>(IllegalArgumentException(balanceResult.message))
                    }
                    val result = if (balanceResult.data.isDisableMaster()) {
                        ChainErrorResult(
                            6,
                            context.getString(
                                2131887697,
                                context.getString(2131887696)
                            )
                        )
                    } else if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        ChainErrorResult(
                            1,
                            context.getString(R.string.insufficient_balance)
                        )
                    } else {
                        ChainErrorResult()
                    }
                    Observable.just(result)
                }
        }
    }

    /**
     * Reads the balance data, signs with it, broadcasts the hex-encoded result and emits the
     * response data. Any non-zero code or a rejected sign result ends the stream with an
     * IllegalArgumentException.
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
        // Only the address part of "address#tag" is used as the address; the tag sent in the
        // transaction comes from the "memo" field of jsonObject, or from the address when absent.
        val parseTag = parseDestinationTag(toAddress)
        val address = parseTag.first
        // Throws if the "memo" entry of jsonObject is not numeric.
        val memo = if (jsonObject.has("memo")) jsonObject.get("memo").asLong else parseTag.second
        LogUtil.d("signTransaction", "memo = $memo")
        val coin = tokenItem.type
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val chainName = tokenItem.type.lowercase()
        // The balance request must succeed first, because its ledger and sequence values are
        // inputs to signing.
        return api.getXrpBalance(chainName)
            .flatMap { balanceResult ->
                if (balanceResult.code == 0) {
                    val account = balanceResult.data
                    //sign
                    val decimal = getDecimals(tokenItem)
                    // The sender is the stored receipt address for this coin, not a value passed
                    // in by the caller.
                    val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(coin)

                    // Amount and fee are converted with the same decimals and passed as Long
                    // values, together with the ledger_current and next_sequence fields from the
                    // balance data.
                    SignUtil.sign4Ripple(
                        coin,
                        pwd,
                        fromAddress,
                        address,
                        BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal).toLong(),
                        memo,
                        BigDecimalUtil.parseDecimal2Coin(fee, decimal).toLong(),
                        account.ledger_current,
                        account.next_sequence,
                    )
                } else {
                    Observable.error(IllegalArgumentException(balanceResult.message))
                }
            }.flatMap {
                // The encoded bytes of the signed result become a hex string, and checkSignResult
                // must accept it before anything is sent.
                val rawTransactionHex = Numeric.toHexString(it.encoded.toByteArray(), false)
                //send
                if (SignUtil.checkSignResult(rawTransactionHex)) {
                    // The raw hex is sent under the "tx_raw" property, using the same chain name
                    // as the balance request.
                    val json = JsonObject()
                    json.addProperty("tx_raw", rawTransactionHex)
                    api.sendTransaction(chainName, json)
                } else {
                    Observable.error(
                        IllegalArgumentException(
                            "Sign result is empty: $rawTransactionHex"
                        )
                    )
                }
            }.flatMap { result ->
                if (result.code == 0) {
                    // Only a zero code passes the SendTxResponse data on to the caller.
                    Observable.just(result.data)
                } else {
                    Observable.error(IllegalArgumentException(result.message))
                }
            }
    }

    /**
     * Worked cases: "addr#123" gives ("addr", 123) and "addr" gives ("addr", 0). Both "addr#" and
     * "addr#x" stay whole with a tag of 0. "addr#-5" gives a tag of -5, since toLongOrNull accepts
     * a sign.
     */
    private fun parseDestinationTag(toAddress: String): Pair<String, Long> {
        val part = toAddress.split("#")
        var address = toAddress
        var memo = 0L
        // Input with more than one "#" is not split.
        // A non-numeric tag leaves the input unsplit.
        if (part.size == 2 && part[1].toLongOrNull() != null) {
            address = part[0]
            memo = part[1].toLong()
        }
        return Pair(address, memo)
    }

}
