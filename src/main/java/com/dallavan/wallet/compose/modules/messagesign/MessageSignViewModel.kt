/*
 * Drives a message-signing screen. It fills LiveData with the address, balance and derivation path
 * for one coin, then signs the user's message with a key unlocked by the wallet password and
 * publishes the encoded signature. At construction, UTXO coins fetch their used sub-addresses from
 * the server and take the first one. Other coins read their single receive address and configured
 * path, and fetch a balance. Signing reads message, coinType and derivationPath, derives a private
 * key from the stored key and dispatches on the ticker to a per-coin message format. ZIL goes
 * through a JavaScript bridge, while the other coins sign on an Rx io thread.
 */
package com.dallavan.wallet.compose.modules.messagesign

import android.app.Activity
import android.os.Bundle
import com.dallavan.wallet.compose.ComposeMainActivity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import org.bitcoinj.core.VarInt
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi
import io.reactivex.ObservableEmitter
import com.walletconnect.InvalidInputException
import com.walletconnect.JsBridge
import com.walletconnect.JsCallback
import com.walletconnect.NetworkBoundResource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.TronAmountCodec
import java.math.BigDecimal
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.lang.reflect.Type
import wallet.core.jni.Base58
import wallet.core.jni.Base64
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey
import wallet.core.jni.PublicKey

/**
 * The ticker passed in seeds coinType and decides which loading path init takes.
 */
class MessageSignViewModel(type: String) : ViewModel() {

    /**
     * Collects every Rx subscription so onCleared can drop the pending network and signing work
     * together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set once in init from CoinConfig.SUPPORT_UTXO_COINS.
     */
    val utxoSupported = MutableLiveData(false)

    /**
     * Raised by validPWD and onFingerChangeConfirm to ask for the password, and lowered again by
     * getSignHash.
     */
    val validFlag = MutableLiveData(false)
    val loadingFlag = MutableLiveData(false)
    val hasAddressFlag = MutableLiveData(false)
    val coinType = MutableLiveData(type)

    val receiveAddress = MutableLiveData("")
    val balance = MutableLiveData("")
    val message = MutableLiveData("")

    /**
     * Holds the encoded signature and stays empty until a signing run succeeds.
     */
    val signResult = MutableLiveData("")

    /**
     * Feeds key derivation for mnemonic wallets. For UTXO coins it follows the selected
     * sub-address, so it must be set before signing.
     */
    val derivationPath = MutableLiveData("")
    /**
     * Written only by the XTZ, ADA and ZIL signing branches. For other coins it keeps whatever
     * value it had before.
     */
    val publicKeyHex = MutableLiveData("")

    /**
     * Filled only for UTXO coins, by fetchUsedAddresses.
     */
    val subAddresses = MutableLiveData<List<SubAddress>>(emptyList())
    val messageErrorFlag = MutableLiveData(false)

    /**
     * The branches are exclusive. UTXO coins get address, balance and path together from the first
     * used sub-address once the call returns, so all three stay empty until then. Other coins set
     * address and path at once and receive the balance later.
     */
    init {
        val isUtxoCoin = type in CoinConfig.SUPPORT_UTXO_COINS
        utxoSupported.value = isUtxoCoin
        if (isUtxoCoin) {
            fetchUsedAddresses(type)
        } else {
            loadReceiveAddress(type)
            fetchCoinBalance(type)
            loadDerivationPath(type)
        }
    }

    /**
     * Returns the coin-specific encoded signature. Unlisted tickers fall out to "". So do prefix
     * branches whose signing helper returns null. Some TRX failures return null.
     * InvalidInputException is thrown for rejected TRX input. Callers treat null and "" alike as
     * failure.
     */
    private fun signByCoin(key: PrivateKey, message: String, coin: String): String? {
        when (coin) {
            "ETH", "ETC", "BNB", "S", "OP", "CET",
            "ARB", "MERL", "POL", "AVAX", "BASE", "FTM" -> {
                // The length is the UTF-8 byte count written as decimal text. For example, "héllo"
                // has 5 characters but 6 bytes, so "6" is inserted.
                val messageData = message.toByteArray(Charsets.UTF_8)
                val data = "\u0019Ethereum Signed Message:\n".toByteArray(Charsets.UTF_8) +
                    messageData.size.toString().toByteArray(Charsets.UTF_8) +
                    messageData

                val signature = key.sign(Hash.keccak256(data), Curve.SECP256K1)
                // The keccak256 digest of prefix, length text and message is signed. The 65-byte
                // result passes through WCMsgSignUtil.patchSignatureVComponent before hex
                // encoding.
                return Numeric.toHexString(WCMsgSignUtil.patchSignatureVComponent(signature))
            }

            "BTC", "BCH", "BSV" -> {
                // Prefix and message each get a VarInt length in front. The 24-byte prefix here
                // gets the single length byte 0x18. signSha256Digest then hashes the data and
                // reorders the signature.
                val prefix = "Bitcoin Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                // When the helper returns null, the let is skipped and the when falls through to
                // return "".
                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "XEC" -> {
                val prefix = "eCash Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "LTC" -> {
                val prefix = "Litecoin Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "DOGE" -> {
                val prefix = "Dogecoin Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "DGB" -> {
                val prefix = "DigiByte Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "DASH" -> {
                val prefix = "DarkCoin Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "ZEC" -> {
                val prefix = "Zcash Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "ZEN" -> {
                val prefix = "Zcash Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "KDA" -> {
                val messageData = message.toByteArray(Charsets.UTF_8)
                // The message is reduced to a 32-byte blake2b digest before the Ed25519 signature
                // is made.
                val data = Hash.blake2b(messageData, 32)
                val signature = key.sign(data, Curve.ED25519)
                return Numeric.toHexString(signature, false)
            }
            "XLM", "NEAR" -> {
                val messageData = message.toByteArray(Charsets.UTF_8)
                // The raw UTF-8 bytes are signed directly, with no hashing or prefix on this side.
                val signature = key.sign(messageData, Curve.ED25519)
                return Numeric.toHexString(signature, false)
            }
            "ALGO" -> {
                // The two bytes "MX" are prepended to the message bytes, which are then signed
                // without hashing.
                val data = "MX".toByteArray(Charsets.UTF_8) + message.toByteArray(Charsets.UTF_8)
                val signature = key.sign(data, Curve.ED25519)
                return Numeric.toHexString(signature)
            }
            "ATOM", "KAVA", "IRIS", "FET", "SEI" -> {
                // Wraps the Base64 message in a fixed JSON sign document: zero account number,
                // sequence and gas, empty chain id and memo, and this coin's receive address as
                // signer. The exact bytes are hashed, so key order and the absence of whitespace
                // must stay as written.
                val address = StoredKeyUtil.getReceiptAddressByCoin(coin)
                val dataSign = message.toByteArray(Charsets.UTF_8)
                val string = StringBuilder(
                    "{\"account_number\":\"0\",\"chain_id\":\"\",\"fee\":{\"amount\":[],\"gas\":\"0\"}," +
                        "\"memo\":\"\",\"msgs\":[{\"type\":\"sign/MsgSignData\",\"value\":{\"data\":\"")

                string.append(Base64.encode(dataSign))
                string.append("\",\"signer\":\"")
                string.append(address)
                string.append("\"}}],\"sequence\":\"0\"}")

                val data = string.toString().toByteArray(Charsets.UTF_8)
                val signature = key.sign(Hash.sha256(data), Curve.SECP256K1)

                // The second to last character of the Base64 result is replaced by '='
                val oldStr = Base64.encode(signature)
                // Base64 of a 65-byte signature is 88 characters ending in one '='. After this
                // edit the string ends in "==".
                val newStr = oldStr.replaceRange(oldStr.lastIndex - 1, oldStr.lastIndex, "=")
                return newStr
            }
            "XRP" -> {
                val messageData = message.toByteArray(Charsets.UTF_8)
                val dataHash = Hash.sha512(messageData)
                // Only the first 32 bytes of the SHA-512 digest are signed, and the signature is
                // DER-encoded.
                val data = dataHash.copyOfRange(0, 32)
                val signature = key.signAsDER(data)
                return Numeric.toHexString(signature, false)
            }
            "DCR" -> {
                val prefix = "Decred Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signBlake256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "TRX" -> {
                // Turns the message into the signed payload. The strings "0x" and "-0x", and
                // anything TronAmountCodec.isInvalid rejects, throw. Hex text becomes its bytes.
                // Decimal text is truncated to an integer: negatives throw, 0 to 15 give an empty
                // payload, and larger values go through TronAmountCodec.toHexString. Text
                // BigDecimal cannot parse is signed as UTF-8.
                var bytes: ByteArray? = null
                if (message == "0x") {
                    throw InvalidInputException()
                } else if (message == "-0x") {
                    throw InvalidInputException()
                } else if (TronAmountCodec.isInvalid(message)) {
                    throw InvalidInputException()
                } else if (TronAmountCodec.isHex(message)) {
                    bytes = TronAmountCodec.hexToBytes(message)
                } else {
                    try {
                        val bigDecimal = BigDecimal(message)
                        val ret = bigDecimal.toBigInteger()
                        if (ret < BigInteger.ZERO) {
                            throw InvalidInputException()
                        } else if (ret in BigInteger.ZERO..BigInteger.valueOf(15)) {
                            bytes = "".toByteArray(Charsets.UTF_8)
                        } else {
                            // A null conversion abandons the signature with null.
                            val amountStr = TronAmountCodec.toHexString(message) ?: return null
                            // Drop the last digit when the hex string has an odd length
                            val newAmountStr = amountStr.substring(0, if (amountStr.length % 2 == 0) amountStr.length else amountStr.length - 1)
                            bytes = TronAmountCodec.hexToBytes(newAmountStr)
                        }
                    } catch (e: InvalidInputException) {
                        // Rethrown so the catch-all below cannot turn a rejected amount into a
                        // text signature.
                        throw e
                    } catch (e: Exception) {
                        bytes = message.toByteArray(Charsets.UTF_8)
                    }
                }

                if (bytes == null) {
                    return null
                }
                val data =
                    "\u0019TRON Signed Message:\n32".toByteArray(Charsets.UTF_8) + bytes
                val signature = key.sign(Hash.keccak256(data), Curve.SECP256K1)
                if (signature.size != 65) {
                    return null
                }

                // Shifts the recovery id into the 27/28 range: 0 becomes 27 and 1 becomes 28.
                signature[signature.size - 1] = (signature[signature.size - 1] + 27).toByte()
                return Numeric.toHexString(signature)
            }
            "RVN" -> {
                val prefix = "Raven Signed Message:\n"
                val data = prefix.encodeMessage() + message.encodeMessage()

                signSha256Digest(key, data)?.let {
                    return Base64.encode(it)
                }
            }
            "XTZ" -> {
                // postValue is used because this branch runs on the io thread inside signAndEmit.
                publicKeyHex.postValue(Numeric.toHexString(key.publicKeyEd25519.data(), false))
                val messageData = message.toByteArray(Charsets.UTF_8)
                val dataSign = key.sign(Hash.blake2b(messageData, 32), Curve.ED25519)
                val prefix: ByteArray = Numeric.hexStringToByteArray("09f5cd8612")
                // A fixed 5-byte prefix is prepended to the Ed25519 signature, then Base58-encoded
                // without a checksum.
                return Base58.encodeNoCheck(prefix + dataSign)
            }
            "ADA" -> {
                // Only the first 32 bytes of the Cardano public key are reported.
                val pubKeyBytes = key.publicKeyEd25519Cardano.data().copyOfRange(0, 32)
                publicKeyHex.postValue(Numeric.toHexString(pubKeyBytes, false))
                val xprvKey = key
                val messageBytes = message.toByteArray(Charsets.UTF_8)
                // The raw message bytes are signed with the extended Cardano curve and no hashing
                // on this side.
                val signature = xprvKey.sign(messageBytes, Curve.ED25519EXTENDEDCARDANO)
                return Numeric.toHexString(signature, false)
            }
            "HNS" -> {
                val messageStr = "handshake signed message:\n"
                // Unlike the prefix branches above, the prefix is joined as text with no length
                // bytes. The result is hashed with 32-byte blake2b, then signed and padded like
                // the JSON-document group.
                val messageByte = messageStr.plus(message).toByteArray(Charsets.UTF_8)
                val dataSign = key.sign(Hash.blake2b(messageByte, 32), Curve.SECP256K1)
                val oldStr = Base64.encode(dataSign)
                val newStr = oldStr.replaceRange(oldStr.lastIndex - 1, oldStr.lastIndex, "=")
                return newStr
            }
            "CFX" -> {
                val messageData = message.toByteArray(Charsets.UTF_8)
                // Same layout as the first group with a different prefix, but the signature is
                // hex-encoded without the v patch.
                val data = "\u0019Conflux Signed Message:\n".toByteArray(Charsets.UTF_8) +
                    messageData.size.toString().toByteArray(Charsets.UTF_8) +
                    messageData
                val signature = key.sign(Hash.keccak256(data), Curve.SECP256K1)
                return Numeric.toHexString(signature)
            }
            "CKB" -> {
                // "Nervos Message:" is joined to the message with no separator. The digest is a
                // 32-byte blake2b personalised with "ckb-default-hash".
                val messageData = "Nervos Message:".plus(message).toByteArray(Charsets.UTF_8)
                val personal = "ckb-default-hash".toByteArray(Charsets.UTF_8)
                val data = Hash.blake2bPersonal(messageData, personal, 32)
                val signature = key.sign(data, Curve.SECP256K1)
                return Numeric.toHexString(signature)
            }
        }
        // Reached by unlisted tickers and by prefix branches whose helper returned null.
        // signAndEmit reports it as "Sign Failed".
        return ""
    }

    // Moves the recovery id to the front as header byte (recovery id + 31)
    private fun signSha256Digest(key: PrivateKey, digest: ByteArray): ByteArray? {
        // Signs the double SHA-256 of the length-prefixed data.
        val sigData = key.sign(Hash.sha256SHA256(digest), Curve.SECP256K1)
        if (sigData.size != 65) {
            return null
        }

        // For example, recovery id 1 becomes header 32.
        var v = sigData[sigData.size - 1].toInt()
        v += 31
        val vByte = v.toByte()
        var newSigData = ByteArray(sigData.size)
        for (i in sigData.indices) {
            // Copies bytes 0 to 63 to positions 1 to 64. The original last byte is dropped, since
            // it now lives in the header.
            newSigData[i] = if (i == 0) vByte else sigData[i - 1]
        }

        return newSigData
    }

    /**
     * For example, "hi" becomes [0x02, 'h', 'i']. VarInt uses one length byte below 0xFD. Messages
     * of 253 bytes or more get 0xFD followed by a two-byte little-endian length.
     */
    private fun String.encodeMessage(): ByteArray {
        val message = this.toByteArray(Charsets.UTF_8)
        // Prefix the message bytes with their length as a VarInt
        val messageSize = VarInt(message.size.toLong()).encode()
        return messageSize + message
    }

    /**
     * Does nothing unless coin is "ZIL". Passes the message's SHA-256, the raw private key and the
     * compressed public key as hex string arguments to a script in vzil.js. The result arrives
     * through callback, with "" on script error.
     */
    fun signZilMessage(key: PrivateKey, message: String, coin: String, callback: (String) -> Unit) {
        if (coin == "ZIL") {
            val publicKey: PublicKey = key.getPublicKeySecp256k1(true)
            val args = "Zil.signZilMessage('" +
                Numeric.toHexString(Hash.sha256(message.toByteArray(Charsets.UTF_8)), false) +
                "','" +
                Numeric.toHexString(key.data(), false) +
                "', '" +
                Numeric.toHexString(publicKey.data(), false) + "');"
            JsBridge.runScript(args, "vzil.js", SignCallback(callback))
        }
    }

    /**
     * Same reordering as signSha256Digest, but over a single BLAKE-256 hash. Returns null unless
     * the signature is 65 bytes.
     */
    fun signBlake256Digest(key: PrivateKey, digest: ByteArray): ByteArray? {
        val sigData = key.sign(Hash.blake256(digest), Curve.SECP256K1)
        if (sigData.size != 65) {
            return null
        }

        var v = sigData[sigData.size - 1].toInt()
        v += 31
        val vByte = v.toByte()
        val newSigData = ByteArray(sigData.size)
        for (i in sigData.indices) {
            newSigData[i] = if (i == 0) vByte else sigData[i - 1]
        }

        return newSigData
    }

    /**
     * Returns silently when message or coinType is null. The ZIL branch derives the key and calls
     * the bridge on the caller's thread. Other coins run signAndEmit on io and deliver on the main
     * thread. Errors reach an empty handler, so onSuccess never runs and signResult keeps its old
     * value.
     */
    fun signMessage(pwd: String, onSuccess: () -> Unit) {
        val msg = message.value ?: return
        val coin = coinType.value ?: return
        if (isZil(coin)) {
            val key = StoredKeyUtil.loadStoredKey() ?: return
            val coinType = CoinUtil.getCoinTypeByName(coin) ?: return

            val path = derivationPath.value
            // Mnemonic wallets derive along derivationPath. Other stored keys ignore the path and
            // take the coin's single private key. A null at any step returns without calling
            // onSuccess.
            val privateKey = if (key.isMnemonic || key.isMnemonicSingle) {
                val pwdData = pwd.toByteArray(StandardCharsets.UTF_8)
                val wallet = key.wallet(pwdData)
                wallet?.getKey(coinType, path)
            } else {
                val pwdData = pwd.toByteArray(StandardCharsets.UTF_8)
                key.privateKey(coinType, pwdData)
            } ?: return

            val publicKey = privateKey.getPublicKeySecp256k1(true).data()
            publicKeyHex.value = Numeric.toHexString(publicKey, false)
            signZilMessage(privateKey, msg, coin) {
                // SignCallback reports errors as "", so onSuccess fires only for a non-empty
                // signature.
                if (!TextUtils.isEmpty(it)) {
                    signResult.value = it
                    onSuccess()
                }
            }
        } else {
            compositeDisposable.add(
                Observable
                    .create<String> {
                        signAndEmit(
                            coin = coin,
                            model = this,
                            pwd = pwd,
                            msg = msg,
                            emitter = it
                        )
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        signResult.value = it
                        onSuccess()
                    }, { })
            )
        }
    }

    /**
     * Maps a script error to an empty string, so callers need only test for emptiness.
     */
    internal class SignCallback(private val callback: (String) -> Unit) : JsCallback {

        override fun onError(errorMessage: String) {
            callback("")
        }

        override fun onResult(resultValue: String) {
            callback(resultValue)
        }
    }

    fun isMessageNotEmpty(coin: String, message: String?): Boolean {
        // Null and "" count as empty, but a message of spaces does not.
        return !(message.isNullOrEmpty())
    }

    fun loadReceiveAddress(coin: String) {
        // The receive address for the coin passes through StoredKeyUtil.parseBSVAddress before
        // display.
        receiveAddress.value = StoredKeyUtil.parseBSVAddress(coin, StoredKeyUtil.getReceiptAddressByCoin(coin))
    }

    fun fetchUsedAddresses(type: String) {
        val wid = StoredKeyUtil.getCurrentWid()

        // With no current wallet id nothing loads, and the sub-address list stays empty.
        if (TextUtils.isEmpty(wid)) {
            return
        }

        compositeDisposable.add(
            UsedAddressCall(wid, type)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only code 0 replaces the list. An empty list leaves address, balance and
                    // path untouched. Otherwise the first entry is applied with the same three
                    // steps as selectAddress.
                    if (it.code == 0) {
                        subAddresses.value = it.data.addrlist
                        if (it.data.addrlist.size > 0) {
                            val data = it.data.addrlist[0]
                            receiveAddress.value =
                                StoredKeyUtil.parseBSVAddress(coinType.value, data.address)
                            balance.value = data.balance
                            derivationPath.value = DerivationPath.derivationPath(
                                CoinUtil.getCoinTypeByName(coinType.value),
                                data.address_type,
                                data.address_index
                            )
                        }
                    }
                }
        )
    }

    fun fetchCoinBalance(coin: String) {
        compositeDisposable.add(
            ServiceLocator
                .createService(CardanoApi::class.java)
                .getBalance(coin.lowercase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each chain family reports its spendable amount in a different response
                    // field. For example, an ATOM response supplies available, TRX balance_show,
                    // XRP available_show, XLM available_balance, and others balance.
                    if (it.code == 0) {
                        balance.value =
                            if (CoinUtil.isATOM(coin) || CoinUtil.isKAVA(coin) || CoinUtil.isIRIS(coin) ||
                                CoinUtil.isBlockchainOfLUNC(coin) || CoinUtil.isBlockchainOfLUNA(coin) || CoinUtil.isFET(coin) || CoinUtil.isSEI(coin)
                            ) {
                                it.data.available
                            } else if (CoinUtil.isTRX(coin) || CoinUtil.isBlockChainOfPolkadot(coin)) {
                                it.data.balance_show
                            } else if (CoinUtil.isXRP(coin)) {
                                it.data.available_show
                            } else if (CoinUtil.isXLM(coin)) {
                                it.data.available_balance
                            } else it.data.balance
                    }
                }, { })
        )
    }

    fun loadDerivationPath(type: String) {
        // Non-UTXO coins take their single configured path from AppModule.
        val coinConfigInfo = AppModule.provideCoinConfigInfo(type)
        derivationPath.value = coinConfigInfo.derivationPath
    }

    fun isZil(coin: String): Boolean {
        return coin == "ZIL"
    }

    /**
     * Updates address, balance and path together, so the key derived at signing matches the shown
     * address. The path is built from the coin type, address_type and address_index.
     */
    fun selectAddress(item: SubAddress) {
        receiveAddress.value = StoredKeyUtil.parseBSVAddress(coinType.value, item.address)
        balance.value = item.balance
        derivationPath.value = DerivationPath.derivationPath(
            CoinUtil.getCoinTypeByName(coinType.value),
            item.address_type,
            item.address_index
        )
    }

    /** The sheet reports the chosen sub-address by its address; its path comes with it. */
    fun setAddress(address: String) {
        // An address not in the fetched list changes nothing.
        subAddresses.value?.firstOrNull { it.address == address }?.let { selectAddress(it) }
    }

    fun setBalance(value: String) {
        balance.value = value
    }

    fun setMessage(value: String) {
        message.value = value
        // Editing the message clears any shown message error.
        messageErrorFlag.value = false
    }

    /** Signing starts by asking for the wallet password. */
    fun validPWD() {
        validFlag.value = true
    }

    fun onFingerChangeConfirm() {
        // Clears the address flag and raises the password prompt in the same step.
        hasAddressFlag.value = false
        validFlag.value = true
    }

    fun onFingerChangeCancel() {
        hasAddressFlag.value = false
    }

    /** Signs the message with the verified password, then opens the result page with it. */
    fun getSignHash(context: Activity, pwd: String, coin: String) {
        // Lowered first so the password prompt closes before signing starts.
        validFlag.value = false
        signMessage(pwd) {
            // The Bundle is built inside the success callback, so it reads signResult and
            // publicKeyHex after signing has set them.
            ComposeMainActivity.start(context, "message_sign/success", Bundle().apply {
                putString("coin", coin)
                putString("address", receiveAddress.value)
                putString("publicKey", publicKeyHex.value)
                putString("message", message.value)
                putString("signature", signResult.value)
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any in-flight fetch or signing subscription so its callbacks no longer touch
        // LiveData.
        compositeDisposable.clear()
    }

    companion object {
        /**
         * Runs inside Observable.create on the io thread. Each missing piece (stored key, coin
         * type, private key, signature) ends the stream through onError with a message. Success
         * emits exactly one value without onComplete. derivationPath is read here from the
         * background thread.
         */
        private fun signAndEmit(coin: String, model: MessageSignViewModel, pwd: String, msg: String, emitter: ObservableEmitter<String>) {
            val key = StoredKeyUtil.loadStoredKey()
            if (key == null) {
                emitter.onError(Throwable("StoredKey is null."))
                return
            }
            val coinType = CoinUtil.getCoinTypeByName(coin)
            if (coinType == null) {
                emitter.onError(Throwable("$coin: CoinType is null."))
                return
            }
            val path = model.derivationPath.value
            val privateKey = if (key.isMnemonic || key.isMnemonicSingle) {
                val pwdData = pwd.toByteArray(StandardCharsets.UTF_8)
                val wallet = key.wallet(pwdData)
                wallet?.getKey(coinType, path)
            } else {
                val pwdData = pwd.toByteArray(StandardCharsets.UTF_8)
                key.privateKey(coinType, pwdData)
            }
            if (privateKey == null) {
                emitter.onError(Throwable("$coin: privateKey is null."))
                return
            }
            val signResult = model.signByCoin(privateKey, msg, coin)
            // TextUtils.isEmpty covers both null and "", so the !! below cannot fail.
            if (TextUtils.isEmpty(signResult)) {
                emitter.onError(Throwable("Sign Failed"))
                return
            }
            emitter.onNext(signResult!!)
        }
    }

    /**
     * Fetches every used address of the wallet for the lowercased ticker. getType gives the full
     * generic type through a Gson TypeToken.
     */
    internal class UsedAddressCall(private val wid: String, private val coin: String) :
        NetworkBoundResource<HttpResult<UsedAddress>>() {
        override fun createCall(): Observable<HttpResult<UsedAddress>> {
            return ServiceLocator
                .createService(CardanoApi::class.java)
                .getAllUsedAddresses(wid, coin.lowercase())
        }

        override fun getType(): Type {
            return object : TypeToken<HttpResult<UsedAddress>>() {}.type
        }
    }
}
