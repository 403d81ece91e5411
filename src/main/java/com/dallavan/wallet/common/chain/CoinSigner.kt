package com.dallavan.wallet.common.chain

import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observable
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey
import wallet.core.jni.proto.Coinex

/**
 * Signs the messages of the Coinex chain (CET, a Cosmos-SDK chain) in the amino JSON form: the
 * StdSignDoc (account number, chain id, fee, memo, msgs, sequence; keys sorted, no spaces, integers
 * as strings) is hashed with SHA-256 and signed with the account's secp256k1 key. The output's json
 * is the broadcast body {"mode":"sync","tx":{fee, memo, msg, signatures}}, which the callers send
 * Base64-encoded as tx_raw.
 *
 * Amounts and fees are integers in the smallest unit (the callers scale by the coin's decimals), in
 * denom "cet" unless a token denom is given. A referee, when given, is set by an extra
 * authx/MsgSetReferee message.
 */
object CoinSigner {
    const val COIN = "CET"
    const val DENOM = "cet"
    const val PUB_KEY_TYPE = "tendermint/PubKeySecp256k1"

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    // ---- aliases ----

    /** Adds (isAdd) or removes the alias of owner; asDefault makes it the owner's default alias. */
    @JvmStatic
    fun signAlias(
        chain: String?, pwd: String, alias: String?, asDefault: Boolean, isAdd: Boolean, owner: String?,
        fee: Long, gas: Long, accountNumber: Long, chainId: String?, sequence: Long, referee: String?
    ): Observable<Coinex.SigningOutput> {
        val value = JsonObject().apply {
            addProperty("owner", owner)
            addProperty("alias", alias)
            addProperty("is_add", isAdd)
            addProperty("as_default", asDefault)
        }
        return signMsgs(chain, pwd, null, listOf(msg("alias/MsgAliasUpdate", value)), fee.toString(), DENOM, gas,
            accountNumber, chainId, "", sequence, referee, owner)
    }

    /** The alias update as the add-alias screen calls it (same arguments as [signAlias]). */
    @JvmStatic
    fun sign(
        chain: String?, pwd: String, alias: String?, asDefault: Boolean, isAdd: Boolean, owner: String?,
        fee: Long, gas: Long, accountNumber: Long, chainId: String?, sequence: Long, referee: String?
    ): Observable<Coinex.SigningOutput> =
        signAlias(chain, pwd, alias, asDefault, isAdd, owner, fee, gas, accountNumber, chainId, sequence, referee)

    /** Sets whether transfers to address must carry a memo. */
    @JvmStatic
    fun signMemo(
        chain: String?, pwd: String, required: Boolean, address: String?, fee: Long, gas: Long,
        accountNumber: Long, chainId: String?, sequence: Long, referee: String?
    ): Observable<Coinex.SigningOutput> {
        val value = JsonObject().apply {
            addProperty("address", address)
            addProperty("required", required)
        }
        return signMsgs(chain, pwd, null, listOf(msg("bankx/MsgSetMemoRequired", value)), fee.toString(), DENOM, gas,
            accountNumber, chainId, "", sequence, referee, address)
    }

    // ---- governance ----

    /** Votes option ("Yes", "Abstain", "No", "NoWithVeto") on the proposal; the voter is the wallet. */
    @JvmStatic
    fun signVote(
        coin: String?, pwd: String, option: String, proposalId: String, fee: Long, gas: Long,
        accountNumber: Long, chainId: String?, sequence: Long
    ): Observable<Coinex.SigningOutput> = Observable.fromCallable {
        val key = key(coin, pwd, null)
        val value = JsonObject().apply {
            addProperty("proposal_id", proposalId)
            addProperty("voter", ownAddress(coin))
            addProperty("option", option)
        }
        signWithKey(key, listOf(msg("cosmos-sdk/MsgVote", value)), fee.toString(), DENOM, gas, accountNumber, chainId, "", sequence)
    }

    /** Deposits amount (smallest unit) on the proposal from depositor. */
    @JvmStatic
    fun sign(
        coin: String?, pwd: String, amount: String, depositor: String?, proposalId: String, fee: Long,
        gas: Long, accountNumber: Long, chainId: String?, sequence: Long
    ): Observable<Coinex.SigningOutput> {
        val value = JsonObject().apply {
            addProperty("proposal_id", proposalId)
            addProperty("depositor", depositor)
            add("amount", coins(amount, DENOM))
        }
        return signMsgs(coin, pwd, null, listOf(msg("cosmos-sdk/MsgDeposit", value)), fee.toString(), DENOM, gas,
            accountNumber, chainId, "", sequence, null, depositor)
    }

    // ---- staking ----

    /**
     * Staking message msgType of delegator. As on the staking screens, from/to are the wallet and the
     * validator for a delegation, the validator and the wallet for an undelegation or a reward
     * withdrawal, and the source and destination validators for a redelegation.
     */
    @JvmStatic
    fun sign(
        msgType: String?, delegator: String?, pwd: String, amount: String, from: String?, to: String?,
        fee: String, gas: Long, accountNumber: Long, chainId: String?, memo: String?, sequence: Long,
        referee: String?
    ): Observable<Coinex.SigningOutput> {
        val value = JsonObject()
        value.addProperty("delegator_address", delegator)
        when (msgType) {
            // "add/delegate" is a delegation from the node screen; a reinvestment withdraws the reward and delegates it
            "cosmos-sdk/MsgDelegate", "add/delegate", "cosmos-sdk/MsgRedelegate" -> {
                value.addProperty("validator_address", to)
                value.add("amount", coin(amount, DENOM))
            }
            "cosmos-sdk/MsgUndelegate" -> {
                value.addProperty("validator_address", from)
                value.add("amount", coin(amount, DENOM))
            }
            "cosmos-sdk/MsgWithdrawDelegationReward" -> value.addProperty("validator_address", from)
            "cosmos-sdk/MsgBeginRedelegate" -> {
                value.addProperty("validator_src_address", from)
                value.addProperty("validator_dst_address", to)
                value.add("amount", coin(amount, DENOM))
            }
            else -> return Observable.error(IllegalArgumentException("$msgType: unsupported message type"))
        }
        val withdraw = JsonObject().apply {
            addProperty("delegator_address", delegator)
            addProperty("validator_address", to)
        }
        val msgs = when (msgType) {
            "add/delegate" -> listOf(msg("cosmos-sdk/MsgDelegate", value))
            "cosmos-sdk/MsgRedelegate" -> listOf(msg("cosmos-sdk/MsgWithdrawDelegationReward", withdraw), msg("cosmos-sdk/MsgDelegate", value))
            else -> listOf(msg(msgType, value))
        }
        return signMsgs(COIN, pwd, null, msgs, BigInteger(fee).toString(), DENOM, gas,
            accountNumber, chainId, memo, sequence, referee, delegator)
    }

    // ---- transfers ----

    /** Sends amount CET (smallest unit) from to to. */
    @JvmStatic
    @JvmOverloads
    fun sign(
        coin: String?, pwd: String, amount: Long, from: String?, to: String?, fee: Long, gas: Long,
        accountNumber: Long, chainId: String?, memo: String?, sequence: Long, referee: String? = null
    ): Observable<Coinex.SigningOutput> =
        signMsgs(coin, pwd, null, listOf(send(from, to, amount, DENOM)), fee.toString(), DENOM, gas, accountNumber,
            chainId, memo, sequence, referee, from)

    /** Sends amount of the token denom (smallest unit) from to to; the fee is paid in CET. */
    @JvmStatic
    fun sign(
        coin: String?, denom: String?, pwd: String?, amount: Long, from: String?, to: String?, fee: Long,
        gas: Long, accountNumber: Long, chainId: String?, memo: String?, sequence: Long
    ): Observable<Coinex.SigningOutput> =
        signMsgs(coin, pwd ?: "", null, listOf(send(from, to, amount, denom ?: DENOM)), fee.toString(), DENOM, gas,
            accountNumber, chainId, memo, sequence, null, from)

    /**
     * Sends amount of the token denom to to, from the wallet's key at derivation path (the coin's
     * configured path when empty); the fee is paid in CET.
     */
    @JvmStatic
    fun signTransfer(
        chain: String?, denom: String?, pwd: String, amount: Long, path: String?, to: String?, fee: Long,
        gas: Long, accountNumber: Long, chainId: String?, memo: String?, sequence: Long, referee: String?
    ): Observable<Coinex.SigningOutput> = Observable.fromCallable {
        val key = key(chain, pwd, path)
        val from = if (path.isNullOrEmpty()) ownAddress(chain)
            else CoinUtil.getCoinTypeByName(coinName(chain))?.deriveAddressFromPublicKey(key.getPublicKeySecp256k1(true)) ?: ownAddress(chain)
        val msgs = withReferee(listOf(send(from, to, amount, denom ?: DENOM)), referee, from)
        signWithKey(key, msgs, fee.toString(), DENOM, gas, accountNumber, chainId, memo, sequence)
    }

    // ---- DEX ----

    /**
     * A Bancor trade of amount stock against money; moneyLimit bounds the money paid (buy) or
     * received (sell). Both are integers in the smallest unit.
     */
    @JvmStatic
    @JvmOverloads
    fun signBancorOrder(
        coin: String?, pwd: String, amount: String, isBuy: Boolean, stock: String?, money: String?,
        moneyLimit: String, fee: Long, gas: Long, accountNumber: Long, chainId: String?, sequence: Long,
        referee: String? = null
    ): Observable<Coinex.SigningOutput> = Observable.fromCallable {
        val key = key(coin, pwd, null)
        val sender = ownAddress(coin)
        val value = JsonObject().apply {
            addProperty("sender", sender)
            addProperty("stock", stock)
            addProperty("money", money)
            addProperty("amount", amount)
            addProperty("is_buy", isBuy)
            addProperty("money_limit", moneyLimit)
        }
        val msgs = withReferee(listOf(msg("bancorlite/MsgBancorTrade", value)), referee, sender)
        signWithKey(key, msgs, fee.toString(), DENOM, gas, accountNumber, chainId, "", sequence)
    }

    /** The Bancor trade as the DEX trade tab calls it (same arguments as [signBancorOrder]). */
    @JvmStatic
    fun sign(
        coin: String?, pwd: String, amount: String, isBuy: Boolean, stock: String?, money: String?,
        moneyLimit: String, fee: Long, gas: Long, accountNumber: Long, chainId: String?, sequence: Long,
        referee: String?
    ): Observable<Coinex.SigningOutput> =
        signBancorOrder(coin, pwd, amount, isBuy, stock, money, moneyLimit, fee, gas, accountNumber, chainId,
            sequence, referee)

    /** Cancels the wallet's order orderId. */
    @JvmStatic
    @JvmOverloads
    fun cancelOrder(
        coin: String?, pwd: String, orderId: String?, fee: Long, gas: Long, accountNumber: Long,
        chainId: String?, sequence: Long, referee: String? = null
    ): Observable<Coinex.SigningOutput> = Observable.fromCallable {
        val key = key(coin, pwd, null)
        val sender = ownAddress(coin)
        val value = JsonObject().apply {
            addProperty("sender", sender)
            addProperty("order_id", orderId)
        }
        val msgs = withReferee(listOf(msg("market/MsgCancelOrder", value)), referee, sender)
        signWithKey(key, msgs, fee.toString(), DENOM, gas, accountNumber, chainId, "", sequence)
    }

    /** The cancel as the older pending-order list calls it, naming the sender address first. */
    @JvmStatic
    fun sign(
        sender: String?, pwd: String, orderId: String?, fee: Long, gas: Long, accountNumber: Long,
        chainId: String?, sequence: Long
    ): Observable<Coinex.SigningOutput> {
        val value = JsonObject().apply {
            addProperty("sender", sender)
            addProperty("order_id", orderId)
        }
        return signMsgs(COIN, pwd, null, listOf(msg("market/MsgCancelOrder", value)), fee.toString(), DENOM, gas,
            accountNumber, chainId, "", sequence, null, sender)
    }

    /**
     * A limit order (good till expiry) on tradingPair ("stock/money"): side 1 buys and 2 sells quantity
     * at price (the decimal as the trade tab takes it, pricePrecision beside it), living existBlocks
     * blocks; as the only order of its transaction it has identify 0.
     */
    @JvmStatic
    fun createOrder(
        coin: String?, pwd: String, price: String, pricePrecision: Long, quantity: String, existBlocks: Long,
        side: Long, tradingPair: String, fee: Long, gas: Long, accountNumber: Long, chainId: String?,
        sequence: Long
    ): Observable<Coinex.SigningOutput> = Observable.fromCallable {
        val key = key(coin, pwd, null)
        val value = JsonObject().apply {
            addProperty("sender", ownAddress(coin))
            addProperty("identify", 0)
            addProperty("trading_pair", tradingPair)
            addProperty("order_type", ORDER_TYPE_LIMIT)
            addProperty("price_precision", pricePrecision)
            addProperty("price", price)
            addProperty("quantity", quantity)
            addProperty("side", side)
            addProperty("time_in_force", TIME_IN_FORCE_GTE)
            addProperty("exist_blocks", existBlocks.toString())
        }
        signWithKey(key, listOf(msg("market/MsgCreateOrder", value)), fee.toString(), DENOM, gas, accountNumber, chainId,
            "", sequence)
    }

    private const val ORDER_TYPE_LIMIT = 2
    private const val TIME_IN_FORCE_GTE = 3

    // ---- the sign doc ----

    /** The canonical StdSignDoc bytes: keys sorted at every level, no whitespace. */
    @JvmStatic
    fun signDoc(
        msgs: List<JsonObject>, fee: String, feeDenom: String, gas: Long, accountNumber: Long, chainId: String?,
        memo: String?, sequence: Long
    ): String {
        val doc = JsonObject().apply {
            addProperty("account_number", accountNumber.toString())
            addProperty("chain_id", chainId ?: "")
            add("fee", fee(fee, feeDenom, gas))
            addProperty("memo", memo ?: "")
            add("msgs", JsonArray().also { a -> msgs.forEach { a.add(it) } })
            addProperty("sequence", sequence.toString())
        }
        return canonical(doc)
    }

    /** The JSON text of e with the keys of every object sorted. */
    @JvmStatic
    fun canonical(e: JsonElement): String = gson.toJson(sorted(e))

    private fun sorted(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o ->
            e.asJsonObject.entrySet().sortedBy { it.key }.forEach { (k, v) -> o.add(k, sorted(v)) }
        }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(sorted(it)) } }
        else -> e
    }

    private fun msg(type: String, value: JsonObject) = JsonObject().apply {
        addProperty("type", type)
        add("value", value)
    }

    private fun coin(amount: String, denom: String) = JsonObject().apply {
        addProperty("amount", amount)
        addProperty("denom", denom)
    }

    private fun coins(amount: String, denom: String) = JsonArray().apply { add(coin(amount, denom)) }

    /** fee: the smallest-unit amount, as an integer string. */
    private fun fee(fee: String, denom: String, gas: Long) = JsonObject().apply {
        add("amount", coins(fee, denom))
        addProperty("gas", gas.toString())
    }

    private fun send(from: String?, to: String?, amount: Long, denom: String) = msg(
        "bankx/MsgSend", JsonObject().apply {
            addProperty("from_address", from)
            addProperty("to_address", to)
            add("amount", coins(amount.toString(), denom))
            addProperty("unlock_time", "0")
        })

    private fun withReferee(msgs: List<JsonObject>, referee: String?, sender: String?): List<JsonObject> {
        if (referee.isNullOrEmpty()) return msgs
        return msgs + msg("authx/MsgSetReferee", JsonObject().apply {
            addProperty("sender", sender)
            addProperty("referee", referee)
        })
    }

    private fun signMsgs(
        coin: String?, pwd: String, path: String?, msgs: List<JsonObject>, fee: String, feeDenom: String, gas: Long,
        accountNumber: Long, chainId: String?, memo: String?, sequence: Long, referee: String?, sender: String?
    ): Observable<Coinex.SigningOutput> = Observable.fromCallable {
        val key = key(coin, pwd, path)
        signWithKey(key, withReferee(msgs, referee, sender), fee, feeDenom, gas, accountNumber, chainId, memo, sequence)
    }

    /** Signs the doc of msgs with key and builds the broadcast body. */
    @JvmStatic
    fun signWithKey(
        key: PrivateKey, msgs: List<JsonObject>, fee: String, feeDenom: String, gas: Long, accountNumber: Long,
        chainId: String?, memo: String?, sequence: Long
    ): Coinex.SigningOutput {
        val doc = signDoc(msgs, fee, feeDenom, gas, accountNumber, chainId, memo, sequence)
        val digest = Hash.sha256(doc.toByteArray(StandardCharsets.UTF_8))
        // r|s; the recovery byte the secp256k1 signer appends is not part of a Cosmos signature.
        val signature = key.sign(digest, Curve.SECP256K1).copyOf(64)
        val publicKey = key.getPublicKeySecp256k1(true).data()
        val b64 = java.util.Base64.getEncoder()
        val tx = JsonObject().apply {
            add("fee", fee(fee, feeDenom, gas))
            addProperty("memo", memo ?: "")
            add("msg", JsonArray().also { a -> msgs.forEach { a.add(it) } })
            add("signatures", JsonArray().apply {
                add(JsonObject().apply {
                    add("pub_key", JsonObject().apply {
                        addProperty("type", PUB_KEY_TYPE)
                        addProperty("value", b64.encodeToString(publicKey))
                    })
                    addProperty("signature", b64.encodeToString(signature))
                })
            })
        }
        val body = JsonObject().apply {
            addProperty("mode", "sync")
            add("tx", tx)
        }
        return Coinex.SigningOutput.newBuilder().setJson(canonical(body)).build()
    }

    // ---- keys ----

    private fun coinName(coin: String?) = if (coin.isNullOrEmpty()) COIN else coin.uppercase()

    /** The wallet's own address on the chain. */
    private fun ownAddress(coin: String?): String =
        StoredKeyUtil.getReceiptAddressByCoin(coinName(coin)) ?: throw IllegalStateException("${coinName(coin)}: no address")

    /**
     * The account's secp256k1 key: a mnemonic wallet derives it along path (the coin's configured
     * derivation path when none is given), a private-key wallet holds it per coin. A wrong password
     * fails.
     */
    private fun key(coin: String?, pwd: String, path: String?): PrivateKey {
        val name = coinName(coin)
        val storedKey = StoredKeyUtil.loadStoredKey() ?: throw IllegalStateException("$name: StoredKey is null.")
        val coinType = CoinUtil.getCoinTypeByName(name) ?: throw IllegalStateException("$name: CoinType is null.")
        val password = pwd.toByteArray(StandardCharsets.UTF_8)
        val key = if (storedKey.isMnemonic || storedKey.isMnemonicSingle) {
            val derivation = if (path.isNullOrEmpty()) AppModule.provideCoinConfigInfo(name).derivationPath else path
            storedKey.wallet(password)?.getKey(coinType, derivation)
        } else {
            storedKey.privateKey(coinType, password)
        }
        return key ?: throw IllegalStateException("$name: privateKey is null.")
    }
}
