/*
 * Turns a transaction record from the wallet API into a TxDetail for the detail screen and keeps
 * refreshing it while the chain still reports it as pending. fetchTx picks the request. With a
 * local record it looks the transaction up by its "_id" or "tx_id" under a path from buildTxUrl;
 * without one it fetches by msgId. The server's JSON, or the local record when the request fails
 * or returns nothing, goes to processTxByChain, which picks a parser by the token's chain type.
 * Each parser reads its fields with defaults for missing keys, builds a TxDetail and hands it to
 * the callback. If its own pending flag is still set, it schedules fetchTx again after a delay
 * chosen per coin. The callback can therefore fire many times for one fetchTx call. Every later
 * round passes the last record as localMemoTx, so it uses the token-detail request rather than
 * msgId.
 */
package com.walletconnect

import android.annotation.SuppressLint
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.wrapper.TxDetail
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.Observable
import com.walletconnect.ApiException
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Parser for the ICX, VET, ZIL, ONT, DOT, KSM, KDA, MINA, CFX, NEAR, ALGO and ROSE group. Status
 * comes from the io/ismem/success flags, and refreshing continues while "ismem" is true.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processTokenTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    // A missing or empty "coin" falls back to the token symbol for tokens and to the chain type
    // for native coins. For example, a token with symbol "USDT" and no "coin" key is shown as
    // "USDT".
    val coin = (data["coin"]?.asString ?: "").ifEmpty { if (CoinUtil.isToken(toke)) toke.symbol else toke.type }
    // io -1 is treated as outgoing by the status texts in this file; any other value, including
    // the default 1, reads as incoming.
    val io = data["io"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    // Fees on the VET chain are shown in VTHO and on the ONT chain in ONG; other chains use the
    // chain type itself.
    val feeUnit = when {
        CoinUtil.isBlockchainOfVET(toke) -> "VTHO"
        CoinUtil.isBlockchainOfONT(toke) -> "ONG"
        else -> toke.type
    }
    val feeAmount = data["fee"]?.asString ?: ""
    // An empty or missing fee shows a placeholder with the unit. For example, no "fee" on VET
    // gives "-- VTHO", and "0.21" gives "0.21 VTHO".
    val fee = (if (TextUtil.isEmpty(feeAmount)) "--" else feeAmount) + " " + feeUnit
    val time = data["time"]?.asLong ?: 0L
    val note = data["note"]?.asString ?: ""
    // MINA keeps its memo under "memo"; the other chains in this group use "note".
    val memo = if (CoinUtil.isMINA(toke)) data["memo"]?.asString ?: "" else note
    val addressFrom = data["addr"]?.asString ?: ""
    // tokenType is the uppercased chain type for tokens and empty for native coins.
    val tokenType = if (CoinUtil.isToken(toke)) toke.type.uppercase() else ""
    val addressTo = data["o_addr"]?.asString ?: ""
    var txId = data["tx_id"]?.asString ?: ""
    var fromChain = ""
    var toChain = ""
    // KDA may report tx_id as two parts joined by "|", and only the second part is kept. "0|abc"
    // becomes "abc", while "abc" or "a|b|c" stay unchanged because they do not split into exactly
    // two parts.
    if (CoinUtil.isKDA(toke)) {
        if (!TextUtil.isEmpty(txId)) {
            val txIds = txId.split("|")
            if (txIds.size == 2) txId = txIds[1]
        }
        // Chain ids are only read for KDA; every other chain leaves them empty.
        fromChain = data["from_chain"]?.asString ?: ""
        toChain = data["to_chain"]?.asString ?: ""
    }
    val success = data["success"]?.asBoolean ?: false
    // A missing "ismem" counts as not pending, so no refresh is scheduled.
    val isMem = data["ismem"]?.asBoolean ?: false
    val status =
        TransactionStatusFormatter.getIoStatusText(this@processTokenTx, isMem, success, io, false, data)
    val icon = TransactionStatusFormatter.getTransactionIcon(toke, data)
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = memo,
        address = addressFrom,
        otherAddress = addressTo,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        chainId = fromChain,
        targetChainId = toChain,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl
    )
    // The current state is delivered before any refresh is scheduled, so the screen updates now
    // and again after each later round.
    callback(true, wrapper)
    if (isMem) {
        // Delay in seconds before the next refresh, keyed by the coin name resolved above. A
        // native VET record waits 4 s. A token record whose coin resolved to its symbol hits the 2
        // s default.
        val duration = when (coin) {
            "KDA" -> 20L
            "DOT" -> 15L
            "VET" -> 4L
            "ZIL" -> 10L
            "ONT" -> 4L
            "MINA" -> 20L
            else -> 2L
        }
        // bindUntilEvent(DESTROY) ends the timer if the activity is destroyed first, so no fetch
        // runs afterwards. observeOn puts the re-fetch and its callbacks on the main thread.
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "process" + coin + " loop fetch, isIsmem: " + isMem)
                // The current record is passed as localMemoTx, so the next round looks it up by
                // "_id" or "tx_id" and falls back to this record if the request fails.
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Builds the path segment for the token-detail request. Tokens on the listed chains are keyed by
 * contract address, other tokens by symbol, and native coins by the lowercased chain type alone.
 * For example, an ETH token gives "eth/token/" plus its address, an XLM token gives "xlm/token/"
 * plus its symbol, and native BTC gives "btc".
 */
fun buildTxUrl(toke: TokenItem, isNft: Boolean): String {
    return if (CoinUtil.isToken(toke)) {
        when (toke.type) {
            "SUI", "SOL", "APT", "S", "ETH", "TRX", "TON", "ETC", "FTM", "OP", "ARB", "POL", "AVAX", "BNB", "BASE", "VET", "MERL",
            "CET", "CFX", "ONT", "LUNC" ->
                toke.type.lowercase() + "/token/" + toke.address

            else ->
                toke.type.lowercase() + "/token/" + toke.symbol
        }
    } else {
        toke.type.lowercase()
    }
}

/**
 * Starts one lookup; the chain parser it ends in may re-enter it to refresh. The callback receives
 * (false, null) only when there is no local record to fall back on.
 */
fun RxAppCompatActivity.fetchTx(
    toke: TokenItem,
    msgId: String,
    localMemoTx: JsonObject? = null,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    // With a local record the lookup goes by transaction id under buildTxUrl's path; otherwise it
    // goes by message id.
    val api = if (localMemoTx != null) {
        // "_id" is preferred, and "tx_id" is used only when "_id" is missing or empty.
        var id = localMemoTx["_id"]?.asString ?: ""
        if (id.isEmpty()) {
            id = localMemoTx["tx_id"]?.asString ?: ""
        }
        // With no usable id the local record is parsed as it is and no request is made. The return
        // skips the subscription below.
        if (id.isEmpty()) {
            LogUtil.e("fetchTx", "id can not be empty")
            processTxByChain(toke, msgId, localMemoTx, isNft, callback)
            return
        }
        val txUrl = buildTxUrl(toke, isNft)
        createApi(WalletApi2::class.java)
            .getTokenDetail(txUrl, id)
    } else {
        // With neither a local record nor a msgId, the function returns without invoking the
        // callback at all.
        if (msgId.isNullOrEmpty()) {
            LogUtil.e("fetchTx", "msgId can not be empty")
            return
        }
        createApi(WalletApi2::class.java)
            .getTxMessage(msgId)
    }

    // HttpObserver routes the response to onError or onSuccess below.
    api.compose(ServiceLocator.forProvider(this))
        .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this@fetchTx) {
            // A transport or API error falls back to the local record when there is one. Only a
            // lookup by msgId surfaces the error as a toast and a failed callback.
            override fun onError(responseThrowable: ApiException) {
                if (localMemoTx != null) {
                    processTxByChain(toke, msgId, localMemoTx, isNft, callback)
                } else {
                    ToastUtil.show(responseThrowable.message)
                    callback(false, null)
                }
            }

            @SuppressLint("CheckResult")
            override fun onSuccess(httpResult: HttpResult<JsonObject>) {
                LogUtil.d("TxTetcher", "onSuccess: $httpResult")
                // A non-zero result code is handled like an error: fall back to the local record,
                // or toast and fail.
                if (httpResult.code != 0) {
                    if (localMemoTx != null) {
                        processTxByChain(toke, msgId, localMemoTx, isNft, callback)
                    } else {
                        ToastUtil.show(httpResult.message)
                        callback(false, null)
                    }
                    return
                }
                // A successful response by message id posts UpdateUnreadMsgCountEvent. Refresh
                // rounds still carry the msgId, so each one posts it again.
                if (!msgId.isNullOrEmpty()) {
                    EventBus.getDefault().post(UpdateUnreadMsgCountEvent(msgId))
                }
                // Server data takes precedence over the local record; an empty body falls back to
                // the local record, or fails when there is none.
                if (httpResult.data != null) {
                    processTxByChain(toke, msgId, httpResult.data, isNft, callback)
                } else {
                    if (localMemoTx != null) {
                        processTxByChain(toke, msgId, localMemoTx, isNft, callback)
                    } else {
                        callback(false, null)
                    }
                }
            }
        })
}

/**
 * Dispatches on toke.type to the parser that knows that chain's field names and pending flag. Any
 * type not listed goes to processCommonTx. TON, SUI and APT share the EVM parser, and LUNC uses
 * the Cosmos-style parser.
 */
fun RxAppCompatActivity.processTxByChain(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    when (toke.type) {
        "S", "BNB", "OP", "POL", "ARB", "ETH", "ETC", "FTM", "AVAX", "CET", "MERL", "BASE", "TON", "SUI", "APT" -> {
            processEthTx(toke, msgId, data, isNft, callback)
        }
        "SOL" -> {
            processSolTx(toke, msgId, data, isNft, callback)
        }
        "XRP" -> {
            processXrpTx(toke, msgId, data, isNft, callback)
        }
        "TRX" -> {
            processTrxTx(toke, msgId, data, isNft, callback)
        }
        "XTZ" -> {
            processXtzTx(toke, msgId, data, isNft, callback)
        }
        "XLM" -> {
            processXlmTx(toke, msgId, data, isNft, callback)
        }
        "FET", "SEI", "ATOM", "KAVA", "IRIS", "LUNA", "LUNC" -> {
            processMemosTx(toke, msgId, data, isNft, callback)
        }
        "ICX", "VET", "ZIL", "ONT", "DOT", "KSM", "KDA", "MINA", "CFX", "NEAR", "ALGO", "ROSE" -> {
            processTokenTx(toke, msgId, data, isNft, callback)
        }
        else -> {
            processCommonTx(toke, msgId, data, isNft, callback)
        }
    }
}

/**
 * Parser for chains not matched by type. The value and fee come from TransactionStatusFormatter,
 * both addresses go through parseBSVAddress, and the record counts as pending while it has fewer
 * than one confirmation.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processCommonTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    val coin = (data["coin"]?.asString ?: "").ifEmpty { if (CoinUtil.isToken(toke)) toke.symbol else toke.type }
    val io = data["io"]?.asInt ?: 1
    // The formatter's value is set to 18 decimal places before subZeroAndDot2 formats it for
    // display.
    val value = BigDecimalUtil.subZeroAndDot2(
        BigDecimalUtil.setScale(
            TransactionStatusFormatter.getTransactionValue(toke, data),
            18
        )
    )
    // The fee unit is always the chain type, even for tokens.
    val fee = TransactionStatusFormatter.getTransactionFee(toke, data) + " " + toke.type
    val time = data["time"]?.asLong ?: 0L
    val note = data["note"]?.asString ?: ""
    val addressFrom = StoredKeyUtil.parseBSVAddress(
        toke.type,
        data["address"]?.asString ?: "")
    val addressTo = StoredKeyUtil.parseBSVAddress(
        toke.type,
        data["other_address"]?.asString ?: "")
    val txId = data["tx_id"]?.asString ?: ""
    // A missing "confirmations" defaults to 0, so the record is treated as pending and refreshed.
    val confirmations = data["confirmations"]?.asInt ?: 0
    val success = data["success"]?.asBoolean ?: false
    val status = TransactionStatusFormatter.getConfirmedStatusText(this@processCommonTx, confirmations, io, data)
    val icon = TransactionStatusFormatter.getTransactionIcon(toke, data)
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    val tokenType = if (CoinUtil.isToken(toke)) {
        toke.type.uppercase()
    } else {
        ""
    }
    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = note,
        address = addressFrom,
        otherAddress = addressTo,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl
    )
    callback(true, wrapper)
    // Refreshes every 15 s while confirmations < 1. For example, 0 schedules another fetch and 1
    // or more stops the loop. The check uses this round's count.
    if (confirmations < 1) {
        val duration = 15L
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processCommon loop fetch, confirmations: $confirmations")
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Parser for FET, SEI, ATOM, KAVA, IRIS, LUNA and LUNC. "check" marks a final result and "success"
 * its outcome. Addresses, aliases and unlock time come from the first element of "addresses".
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processMemosTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    val coin = (data["coin"]?.asString ?: "").ifEmpty { if (CoinUtil.isToken(toke)) toke.symbol else toke.type }
    // LUNC tokens show their fee in the token symbol; everything else uses the chain type.
    val feeUnit = if (CoinUtil.isLUNCToken(toke)) toke.symbol else toke.type
    val io = data["io"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    val fee = BigDecimalUtil.formatCoinAmount(data["fee"]?.asString ?: "") + " " + feeUnit
    val time = data["time"]?.asLong ?: 0L
    var memo = data["memo"]?.asString ?: ""
    val txId = data["tx_id"]?.asString ?: ""
    val success = data["success"]?.asBoolean ?: false
    val check = data["check"]?.asBoolean ?: false
    // Without "check" the status is to_be_included. With it, the string is picked by success and
    // io. For example, check=true, success=false, io=1 gives Common_Received_Failed, and
    // check=true, success=true, io=-1 gives Common_Sent_Success.
    val status = this@processMemosTx.getString(
        if (check) {
            when {
                success -> when {
                    io == -1 -> R.string.Common_Sent_Success
                    else -> R.string.Common_Recv_Success
                }
                else -> when {
                    io == -1 -> R.string.Common_Send_Failed
                    else -> R.string.Common_Received_Failed
                }
            }
        } else R.string.to_be_included
    )
    // The icon follows the same split: pending until check, then success or failure.
    val icon = if (check) {
        if (success) R.drawable.icon_transaction_success else R.drawable.icon_transaction_failure
    } else R.drawable.icon_pending_confirmation
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    val tokenType = if (CoinUtil.isToken(toke)) {
        toke.type.uppercase()
    } else {
        ""
    }
    var addressTo = ""
    var addressFrom = ""
    var addressMemo = ""
    var addressToMemo = ""
    var unLockTime = 0L
    // Only the first entry of "addresses" is read. A missing or empty array leaves both addresses,
    // both aliases and the unlock time at their empty or zero defaults.
    val addresses = data["addresses"]?.asJsonArray
    if (addresses != null && addresses.size() > 0) {
        val addressObj = addresses[0].asJsonObject
        unLockTime = addressObj["unlock_time"]?.asLong ?: 0L
        // For io -1 the two addresses are read crosswise, and io values other than -1 and 1 leave
        // them empty. Combined with the swapped arguments in the TxDetail below, address ends up
        // as from_address on a send and to_address on a receive.
        when (io) {
            -1 -> {
                addressFrom = addressObj["to_address"]?.asString ?: ""
                addressTo = addressObj["from_address"]?.asString ?: ""
                addressToMemo = addressObj["to_alias"]?.asString ?: ""
            }
            1 -> {
                addressTo = addressObj["to_address"]?.asString ?: ""
                addressFrom = addressObj["from_address"]?.asString ?: ""
                addressMemo = addressObj["from_alias"]?.asString ?: ""
            }
        }
    }
    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = memo,
        address = addressTo,
        otherAddress = addressFrom,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        unlockTime = unLockTime,
        fromAlias = addressMemo,
        toAlias = addressToMemo,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl
    )
    callback(true, wrapper)
    // Refreshes every 2 s until the server sets "check".
    if (!check) {
        val duration = 2L
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processMemos loop fetch, check: $check")
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Parser for EVM chains plus TON, SUI and APT. It shows the coin name with a suffix for native
 * coins on L2 chains, adds a gas tip line, and refreshes while "ismem" is true.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processEthTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    var coin = data["coin"]?.asString ?: ""
    val tokenAddress = data["token_addr"]?.asString ?: ""
    // Fills in the token's contract address from the record when the TokenItem has none. This
    // changes the caller's TokenItem, so buildTxUrl in later rounds keys the request by that
    // address.
    if (toke.address.isNullOrEmpty() && tokenAddress.isNotEmpty()) {
        toke.address = tokenAddress
    }
    // Native coins on ARB, OP and BASE are shown as ETH with the chain in parentheses; tokens keep
    // the server's coin name. MERL is checked with isMERLToken, and its native coin is shown as
    // "BTC(MERL)".
    if (coin == "ARB") {
        if (!CoinUtil.isToken(toke)) {
            coin = "ETH(ARB)"
        }
    } else if (coin == "OP") {
        if (!CoinUtil.isToken(toke)) {
            coin = "ETH(OP)"
        }
    } else if (coin == "BASE") {
        if (!CoinUtil.isToken(toke)) {
            coin = "ETH(BASE)"
        }
    } else if (coin == "MERL") {
        if (!CoinUtil.isMERLToken(toke)) {
            coin = "BTC(MERL)"
        }
    } else if (coin.isEmpty()) {
        coin = if (CoinUtil.isToken(toke)) toke.symbol else toke.type
    }
    val feeUnit = FeeUtil.getFeeUnit(toke)
    val io = data["io"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    val fee = (data["fee"]?.asString ?: "") + " " + feeUnit
    val time = data["time"]?.asLong ?: 0L
    var memo = data["note"]?.asString ?: ""
    // TON chain transactions keep their memo under "memo" instead of "note".
    if (CoinUtil.isBlockChainOfTheOpenNetwork(toke)) {
        memo = data["memo"]?.asString ?: ""
    }
    val addressFrom = data["addr"]?.asString ?: ""
    val type = data["type"]?.asString ?: ""
    val gasPrice = data["gas_price"]?.asString ?: ""
    val gasUsed = data["gas_used"]?.asString ?: ""
    val gasLimit = data["gas_limit"]?.asString ?: ""
    val isContractCall = data["is_contract_call"]?.asBoolean ?: false
    // tokenType depends on the record's "type" being "token", not on the TokenItem.
    val tokenType = if (type == "token") toke.type.uppercase() else ""
    // Block and uncle rewards show a localized label in place of a counterparty address.
    val addressTo = when (type) {
        "reward_block" -> getString(R.string.common_block_award)
        "reward_uncle" -> getString(R.string.common_block_uncle_award)
        else -> data["o_addr"]?.asString ?: ""
    }
    val txId = data["tx_id"]?.asString ?: ""
    val success = data["success"]?.asBoolean ?: false
    val isMem = data["ismem"]?.asBoolean ?: false
    val status = TransactionStatusFormatter.getIoStatusText(this@processEthTx, isMem, success, io, isContractCall, data)
    val icon = TransactionStatusFormatter.getTransactionIcon(toke, data)
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    val precision = CoinUtil.getGweiPrecision(toke)
    // The gas line is built only when gas price and gas used are present, and never for SUI or
    // APT. The price is converted from wei to gwei at the chain's precision. For example, gas_used
    // "0" with gas_limit "21000" shows 21000.
    val gasFee = if (gasPrice.isNotEmpty() && gasUsed.isNotEmpty() && (toke.type != "SUI" && toke.type != "APT")) {
        getString(
            R.string.send_gas_format,
            BigDecimalUtil.weiToGwei(gasPrice, precision),
            // a reported gas usage of "0" falls back to the gas limit
            if (gasUsed == "0" && gasLimit.isNotEmpty()) gasLimit else gasUsed
        )
    } else {
        ""
    }
    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val isRisk = data["is_risk"]?.asBoolean ?: false
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = memo,
        address = addressFrom,
        otherAddress = addressTo,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        ismem = isMem,
        success = success,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl,
        gasTip = gasFee,
        is_risk = isRisk,
    )

    callback(true, wrapper)
    if (isMem) {
        // The delay is keyed by the possibly renamed coin. For example, "BNB" waits 2 s and "CET"
        // 3 s, while "ETH(ARB)" or any unlisted name waits 10 s.
        val duration = when (coin) {
            "CET" -> 3L
            "BNB" -> 2L
            "FTM" -> 2L
            "AVAX" -> 2L
            else -> 10L
        }
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processETH loop fetch, isIsmem: " + isMem)
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Solana parser, shaped like the EVM one. It does not fall back on an empty coin, shows no gas
 * tip, and takes its status from getSolanaStatusText.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processSolTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    // An empty or missing "coin" stays empty here.
    var coin = data["coin"]?.asString ?: ""
    val tokenAddress = data["token_addr"]?.asString ?: ""
    if (toke.address.isNullOrEmpty() && tokenAddress.isNotEmpty()) {
        toke.address = tokenAddress
    }
    val feeUnit = FeeUtil.getFeeUnit(toke)
    val io = data["io"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    val fee = (data["fee"]?.asString ?: "") + " " + feeUnit
    val time = data["time"]?.asLong ?: 0L
    val memo = data["note"]?.asString ?: ""
    val addressFrom = data["addr"]?.asString ?: ""
    val addressTo = data["o_addr"]?.asString ?: ""
    val type = data["type"]?.asString ?: ""
    val isContractCall = data["is_contract_call"]?.asBoolean ?: false
    val tokenType = if (type == "token") toke.type.uppercase() else ""
    val txId = data["tx_id"]?.asString ?: ""
    val success = data["success"]?.asBoolean ?: false
    val isMem = data["ismem"]?.asBoolean ?: false
    val status = TransactionStatusFormatter.getSolanaStatusText(this@processSolTx, isMem, success, io, isContractCall, data)
    val icon = TransactionStatusFormatter.getTransactionIcon(toke, data)
    val explorerUrl = data["explorer_url"]?.asString ?: ""

    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val isRisk = data["is_risk"]?.asBoolean ?: false
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = memo,
        address = addressFrom,
        otherAddress = addressTo,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        ismem = isMem,
        success = success,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl,
        gasTip = "",
        is_risk = isRisk
    )
    callback(true, wrapper)
    if (isMem) {
        // The delay table matches the EVM parser's, so "SOL" and any other unlisted coin wait 10
        // s.
        val duration = when (coin) {
            "CET" -> 3L
            "BNB" -> 2L
            "FTM" -> 2L
            "AVAX" -> 2L
            else -> 10L
        }
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processSOL loop fetch, isIsmem: " + isMem)
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Tron parser. Direction comes from "inout" instead of "io", and refreshing is driven by
 * "confirmed" rather than "check" or "ismem". Bandwidth, energy and resource code are carried
 * through to TxDetail.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processTrxTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    val coin = (data["coin"]?.asString ?: "").ifEmpty { if (CoinUtil.isToken(toke)) toke.symbol else toke.type }
    // A missing "inout" defaults to 1, so the record reads as incoming.
    val io = data["inout"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    val fee = BigDecimalUtil.formatCoinAmount(data["fee"]?.asString ?: "") + " " + toke.type
    val time = data["time"]?.asLong ?: 0L
    val note = data["note"]?.asString ?: ""
    val txId = data["tx_id"]?.asString ?: ""
    val confirmed = data["confirmed"]?.asBoolean ?: false
    val success = data["success"]?.asBoolean ?: false
    val check = data["check"]?.asBoolean ?: false
    val isContractCall = data["is_contract_call"]?.asBoolean ?: false
    val type = data["type"]?.asString ?: ""
    // The status text also depends on the record's "type" and "confirmed" values.
    val status = TransactionStatusFormatter.getTronStatusText(this@processTrxTx, confirmed, success, io, isContractCall, data, type)
    val icon = TransactionStatusFormatter.getTransactionIcon(toke, data)
    val addressTo = data["address"]?.asString ?: ""
    val addressFrom = data["o_addr"]?.asString ?: ""
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    // tokenType is taken from the record as it is, not derived from the TokenItem.
    val tokenType = data["token_type"]?.asString ?: ""
    // A missing "net" or "energy" defaults to the string "0", and a missing resource_code to -1.
    val netUsed = data["net"]?.asString ?: "0"
    val energyUsed = data["energy"]?.asString ?: "0"
    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val resourceCode = data["resource_code"]?.asInt ?: -1

    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = note,
        address = addressTo,
        otherAddress = addressFrom,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        net = netUsed,
        energy = energyUsed,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl,
        resouceCode = resourceCode,
        type = type
    )
    callback(true, wrapper)

    // Refreshes every 3 s while "confirmed" is false or missing.
    if (!confirmed) {
        val duration = 3L
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processTRX loop fetch, check: $check")
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Stellar parser. A numeric "status" drives both the text and the icon: 1 is success, 2 is
 * failure, and 0 or anything else is pending.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processXlmTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    val coin = data["coin"]?.asString ?: ""
    val io = data["inout"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    val fee = BigDecimalUtil.formatCoinAmount(data["fee"]?.asString ?: "") + " " + toke.type
    val time = data["time"]?.asLong ?: 0L
    val memo = data["memo"]?.asString ?: ""
    val txId = data["tx_id"]?.asString ?: ""
    val status = data["status"]?.asInt ?: 0
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    val addressFrom = data["address"]?.asString ?: ""
    val addressTo = data["o_addr"]?.asString ?: ""

    // "operation_id" is carried into TxDetail as opId.
    val sequence = data["operation_id"]?.asString ?: ""

    // For example, status 2 with io -1 gives Common_Send_Failed, and status 2 with io 1 gives
    // Common_Received_Failed.
    val xlmStatus = when (status) {
        1 -> this@processXlmTx.getString(
            when (io) {
                -1 -> R.string.Common_Sent_Success
                else -> R.string.Common_Recv_Success
            }
        )
        2 -> this@processXlmTx.getString(
            when (io) {
                -1 -> R.string.Common_Send_Failed
                else -> R.string.Common_Received_Failed
            }
        )
        // Unknown status values show as pending, like 0.
        0 -> this@processXlmTx.getString(R.string.to_be_included)
        else -> this@processXlmTx.getString(R.string.to_be_included)
    }
    val icon = when (status) {
        1 -> R.drawable.icon_transaction_success
        2 -> R.drawable.icon_transaction_failure
        0 -> R.drawable.icon_pending_confirmation
        else -> R.drawable.icon_pending_confirmation
    }

    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = memo,
        address = addressFrom,
        otherAddress = addressTo,
        txId = txId,
        statusDescribe = xlmStatus,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        opId = sequence,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl
    )

    callback(true, wrapper)
    // Only status 0, including a missing status, schedules a refresh. Any other unknown value
    // stays shown as pending without refreshing.
    if (status == 0) {
        val duration = 3L
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processXLM loop fetch, status: $status")
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * XRP parser. A "height" of -1 marks a transaction not yet in a ledger; "tag" is used as the memo.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processXrpTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    val coin = data["coin"]?.asString ?: ""
    val io = data["inout"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    // A missing fee is formatted from "0" rather than from an empty string.
    val fee = BigDecimalUtil.formatCoinAmount(data["fee"]?.asString ?: "0") + " " + toke.type
    val height = data["height"]?.asLong ?: 0L
    val time = data["time"]?.asLong ?: 0L
    // A tag of "-1" is shown as no memo.
    val memo = (data["tag"]?.asString ?: "").let { if (it == "-1") "" else it }
    val txId = data["tx_id"]?.asString ?: ""
    // Unlike the other parsers, a missing "success" defaults to true.
    val isSuccess = data["success"]?.asBoolean ?: true
    // Pending is checked first, then direction. For example, height 5 with io -1 and success false
    // gives Common_Send_Failed. An io other than -1 or 1 gives empty text, though the icon still
    // shows success or failure.
    val status = when {
        height == -1L -> this@processXrpTx.getString(R.string.to_be_included)
        io == -1 -> when {
            isSuccess -> this@processXrpTx.getString(R.string.Common_Sent_Success)
            else -> this@processXrpTx.getString(R.string.Common_Send_Failed)
        }
        io == 1 -> when {
            isSuccess -> this@processXrpTx.getString(R.string.Common_Recv_Success)
            else -> this@processXrpTx.getString(R.string.Common_Received_Failed)
        }
        else -> ""
    }
    val icon = when {
        height == -1L -> R.drawable.icon_pending_confirmation
        isSuccess -> R.drawable.icon_transaction_success
        else -> R.drawable.icon_transaction_failure
    }
    val addressTo = data["address"]?.asString ?: ""
    val addressFrom = data["o_addr"]?.asString ?: ""
    val explorerUrl = data["explorer_url"]?.asString ?: ""

    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = memo,
        address = addressTo,
        otherAddress = addressFrom,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl
    )
    callback(true, wrapper)

    // Refreshes every 3 s while height is -1. A missing height defaults to 0 and is treated as
    // settled.
    if (height == -1L) {
        val duration = 3L
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processXRP loop fetch, check: $isSuccess")
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}

/**
 * Tezos parser. It uses "check" and "success" like the Cosmos-style parser, but reads the
 * addresses straight from the record.
 */
@SuppressLint("CheckResult")
private fun RxAppCompatActivity.processXtzTx(
    toke: TokenItem,
    msgId: String,
    data: JsonObject,
    isNft: Boolean,
    callback: (success: Boolean, txDetailWrapper: TxDetail?) -> Unit
) {
    val coin = (data["coin"]?.asString ?: "").ifEmpty { if (CoinUtil.isToken(toke)) toke.symbol else toke.type }
    val io = data["io"]?.asInt ?: 1
    val value = data["value"]?.asString ?: ""
    val fee = BigDecimalUtil.formatCoinAmount(data["fee"]?.asString ?: "") + " " + toke.type
    val time = data["time"]?.asLong ?: 0L
    val note = data["note"]?.asString ?: ""
    val txId = data["tx_id"]?.asString ?: ""
    val success = data["success"]?.asBoolean ?: false
    val check = data["check"]?.asBoolean ?: false
    val explorerUrl = data["explorer_url"]?.asString ?: ""
    val tokenType = if (CoinUtil.isToken(toke)) {
        toke.type.uppercase()
    } else {
        ""
    }
    val icon = if (check) {
        if (success) R.drawable.icon_transaction_success else R.drawable.icon_transaction_failure
    } else R.drawable.icon_pending_confirmation
    // The status mapping is the same as processMemosTx's: to_be_included until check, then sent or
    // received, success or failure.
    val status = this@processXtzTx.getString(
        if (check) {
            when {
                success -> when {
                    io == -1 -> R.string.Common_Sent_Success
                    else -> R.string.Common_Recv_Success
                }
                else -> when {
                    io == -1 -> R.string.Common_Send_Failed
                    else -> R.string.Common_Received_Failed
                }
            }
        } else R.string.to_be_included
    )
    // For io -1, address is from_address and otherAddress is to_address; for io 1 they are the
    // other way round, so address is always the wallet's side. Any other io leaves both empty.
    val addressTo = when (io) {
        -1 -> data["to_address"]?.asString ?: ""
        1 -> data["from_address"]?.asString ?: ""
        else -> ""
    }
    val addressFromInOut = when (io) {
        -1 -> data["from_address"]?.asString ?: ""
        1 -> data["to_address"]?.asString ?: ""
        else -> ""
    }

    val tokenId = data["token_id"]?.asString ?: ""
    val nftName = data["nft_name"]?.asString ?: ""
    val nftImageUrl = data["nft_image"]?.asString ?: ""
    val wrapper = TxDetail(
        io = io,
        coin = coin,
        value = value,
        fee = fee,
        time = time,
        memo = note,
        address = addressFromInOut,
        otherAddress = addressTo,
        txId = txId,
        statusDescribe = status,
        statusIcon = icon,
        explorerUrl = explorerUrl,
        tokenItem = toke,
        tokenType = tokenType,
        token_id = tokenId,
        nft_name = nftName,
        nft_image = nftImageUrl
    )

    callback(true, wrapper)
    // Refreshes until "check" is set. The delay is 2 s when coin is "DOT" or "KSM" and 15 s for
    // any other name.
    if (!check) {
        val duration = when (coin) {
            "DOT" -> 2L
            "KSM" -> 2L
            else -> 15L
        }
        Observable.just(0)
            .delay(duration, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtil.d("process", "processMemos loop fetch, check: $check")
                fetchTx(toke, msgId, data, isNft, callback)
            }
    }
}
