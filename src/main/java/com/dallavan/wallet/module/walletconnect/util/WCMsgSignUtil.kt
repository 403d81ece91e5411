/*
 * Signs WalletConnect requests with the stored wallet key. Ethereum personal messages get the
 * prefixed keccak256 secp256k1 signature. Typed data is handed to a JS bridge together with the
 * hex private key. Solana messages and compiled transaction messages are signed with ed25519. Each
 * signing path loads the stored key and unlocks it with the password, returning "" or null when a
 * step fails. solanaJsonToTxRaw turns WalletConnect transaction JSON into the Base58 raw input
 * that solanaSignTransaction signs, and ecRecover maps an Ethereum message signature back to an
 * address.
 */
package com.dallavan.wallet.module.walletconnect.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaAccountMeta
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaPublicKey
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaTransaction
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaTransactionInstruction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.JsCallback
import com.walletconnect.JsBridge
import org.json.JSONObject
import wallet.core.jni.Base58
import wallet.core.jni.CoinType
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey
import wallet.core.jni.PublicKey

object WCMsgSignUtil {

    /**
     * Uses the Ethereum coin type, so the key and personal-message format are Ethereum's.
     */
    fun signMsg(data: String, pwd: String): String {
        return signMsg(data, pwd, CoinType.ETHEREUM)
    }

    fun signTypedMsg(data: String, pwd: String, jsCallBack: JsCallback) {
        val gson = Gson()
        val jsonObject: JsonObject = gson.fromJson(data, JsonObject::class.java)
        val storedKey = StoredKeyUtil.loadStoredKey()
        // Non-mnemonic stores yield the coin's private key directly; mnemonic stores are decrypted
        // with the password and the coin's key is derived from the wallet, and either branch can
        // give null.
        val privateKey: PrivateKey? = if (!storedKey.isMnemonic && !storedKey.isMnemonicSingle) {
            storedKey.privateKey(CoinType.ETHEREUM, pwd.toByteArray())
        } else {
            storedKey.wallet(pwd.toByteArray())
                ?.getKeyForCoin(CoinType.ETHEREUM)
        }
        // With no key the script still runs with an empty key string instead of returning early.
        val privateKeyStr = if (privateKey != null) Numeric.toHexString(privateKey.data()) else ""
        // JSONObject.quote turns the typed-data JSON into a quoted, escaped JS string literal, so
        // its quotes and backslashes stay inside the second argument.
        val js = "ViaWallet.signTypedMsg('$privateKeyStr',${JSONObject.quote(jsonObject.toString())});"
        JsBridge.run(js = js, jsCallBack = jsCallBack)
    }

    /**
     * sign message bytes
     * 传过来的是0x开头的16进制字符或普通字符串
     */
    fun signMsg(data: String, pwd: String, coin: String): String {
        // The name is upper-cased before lookup, so "eth" and "ETH" select the same coin type.
        val coinCbj = CoinUtil.getCoinTypeByName(coin.uppercase())
        return signMsg(data, pwd, coinCbj)
    }

    fun signMsg(data: String, pwd: String, coinCbj: CoinType): String {
        // Only a lowercase "0x" prefix means hex: "0xabcd" becomes 2 bytes, while "abcd" or
        // "0Xabcd" is taken as text and UTF-8 encoded ("abcd" gives 4 bytes).
        val dataBytes = if (data.startsWith("0x")) {
            Numeric.hexStringToByteArray(data)
        } else {
            data.toByteArray(charset = Charsets.UTF_8)
        }
        val messageBytes = getEthereumMessage(dataBytes)
        val storedKey = StoredKeyUtil.loadStoredKey()
        val privateKey: PrivateKey? = if (!storedKey.isMnemonic && !storedKey.isMnemonicSingle) {
            storedKey.privateKey(coinCbj, pwd.toByteArray())
        } else {
            storedKey.wallet(pwd.toByteArray())
                ?.getKeyForCoin(coinCbj)
        }
        if (privateKey == null) return ""
        // The prefixed message is hashed with keccak256 and signed on secp256k1, giving r, s and a
        // recovery byte v.
        val signature = privateKey.sign(Hash.keccak256(messageBytes), Curve.SECP256K1)
        // The v byte is raised into the 27/28 range before hex encoding.
        return Numeric.toHexString(patchSignatureVComponent(signature))
    }

    /**
     * 得到签名地址
     */
    fun ecRecover(signature: String, message: String): String? {
        // Unlike signMsg, the message must be hex here, and it is prefixed and hashed the same way
        // so the recovered key matches a signMsg signature over those bytes.
        val dataBytes = Numeric.hexStringToByteArray(message)
        val messageBytes = getEthereumMessage(dataBytes)
        val messageHash = Hash.keccak256(messageBytes)
        val publicKey = PublicKey.recover(Numeric.hexStringToByteArray(signature), messageHash) ?: return null
        // An address is returned only when the recovered key is valid; otherwise the result is
        // null.
        if (PublicKey.isValid(publicKey.data(), publicKey.keyType())) {
            return CoinType.ETHEREUM.deriveAddressFromPublicKey(publicKey)
        }
        return null
    }

    /**
    * "\u0019Ethereum Signed Message:\n" + message.length + message
    */
    fun getEthereumMessage(message: ByteArray): ByteArray {
        val PREFIX = "\u0019Ethereum Signed Message:\n"
        val prefix: ByteArray = PREFIX.toByteArray(charset = Charsets.UTF_8)
        // The length is the byte count written as decimal ASCII, so with the 26-byte prefix a
        // 5-byte message gives "5" and a 32-byte buffer (26 + 1 + 5).
        val messageLength: ByteArray = message.size.toString().toByteArray(charset = Charsets.UTF_8)
        val toHash = ByteArray(prefix.size + messageLength.size + message.size)
        System.arraycopy(prefix, 0, toHash, 0, prefix.size)
        System.arraycopy(messageLength, 0, toHash, prefix.size, messageLength.size)
        System.arraycopy(message, 0, toHash, prefix.size + messageLength.size, message.size)
        return toHash
    }

    /**
     * Patch signature 'v' component by adding 27 when it is below 27.
     *
     * @param signature signature
     * @return patched signature
     */
    fun patchSignatureVComponent(signature: ByteArray): ByteArray {
        // The array is changed in place and returned; any size other than 65, or a v already at 27
        // or more, is left untouched.
        if (signature.size == 65 && signature[64] < 27) {
            signature[64] = (signature[64] + 27).toByte()
        }
        return signature
    }

    /**
     * 解析WC传过来的Json
     * @param jsonString String
     * @return String
     */
    fun solanaJsonToMessage(jsonString: String): String {
        val jsonObj = JSONObject(jsonString)
        // optString yields an empty string when "message" is absent.
        return jsonObj.optString("message")
    }

    fun solanaJsonToTxRaw(jsonString: String): String {
        // Any exception, such as a missing programId, keys or data field or an unparsable number,
        // ends the whole conversion with "".
        try {
            val transaction = SolanaTransaction()
            val jsonObj = JSONObject(jsonString)
            val feePayer = jsonObj.optString("feePayer") ?: ""
            val recentBlockhash = jsonObj.optString("recentBlockhash") ?: ""
            // Without an "instructions" array the transaction is compiled with no instructions.
            val instructionsJsonArray = jsonObj.optJSONArray("instructions")
            transaction.setFeePayer(SolanaPublicKey(feePayer))
            transaction.setRecentBlockhash(recentBlockhash)
            instructionsJsonArray?.let {
                for (job in 0 until instructionsJsonArray.length()) {
                    val publicKey = SolanaPublicKey(
                        instructionsJsonArray.getJSONObject(job).getString("programId")
                    )
                    val accountMetaJsonArray =
                        instructionsJsonArray.getJSONObject(job).getJSONArray("keys")
                    val accountMetas = mutableListOf<SolanaAccountMeta>()
                    for (accountIndex in 0 until accountMetaJsonArray.length()) {
                        accountMetas.add(
                            SolanaAccountMeta(
                                SolanaPublicKey(
                                    accountMetaJsonArray.getJSONObject(accountIndex)
                                        .getString("pubkey")
                                ),
                                accountMetaJsonArray.getJSONObject(accountIndex)
                                    .getBoolean("isSigner"),
                                accountMetaJsonArray.getJSONObject(accountIndex)
                                    .getBoolean("isWritable")
                            )
                        )
                    }
                    val dataArray = instructionsJsonArray.getJSONObject(job).getJSONArray("data")
                    val intArray = mutableListOf<Int>()
                    for (dataIndex in 0 until dataArray.length()) {
                        // Going through toString lets both numbers and numeric strings parse, e.g.
                        // 2 or "2".
                        val intValue = dataArray.get(dataIndex).toString().toInt()
                        intArray.add(intValue)
                    }
                    // The hex round trip keeps only the low 8 bits: 255 becomes "ff" and then byte
                    // -1, and 256 becomes "100" and then byte 0.
                    val byteArray = intArray.map { it.toString(16).padStart(2, '0') }
                        .map { it.toInt(16).toByte() }.toByteArray()
                    val instruction =
                        SolanaTransactionInstruction(publicKey, accountMetas, byteArray)
                    transaction.add(instruction)
                }
            }
            // The result is the Base58 serialized message, not a signed transaction.
            return Base58.encodeNoCheck(transaction.compileMessage().serialize())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 签名solana message
     */
    fun solanaSignMessage(message: String, pwd: String): String? {
        // The decoded bytes are signed with ed25519 as they are, with no prefix or hashing, and
        // the signature is returned Base58 encoded.
        val data = Base58.decodeNoCheck(message) ?: return null
        val key = StoredKeyUtil.loadStoredKey() ?: return null
        val coin = CoinUtil.getCoinTypeByName("SOL") ?: return null
        // The key is derived from the password-unlocked wallet at the SOL derivation path taken
        // from app config, and a missing path ends signing with null.
        val derivationPath = AppModule.provideCoinConfigInfo("SOL").derivationPath
        if (derivationPath.isNullOrEmpty()) {
            return null
        }
        val privateKey = key.wallet(pwd.toByteArray())?.getKey(coin, derivationPath) ?: return null
        val encrypted = privateKey.sign(data, Curve.ED25519) ?: return null
        return Base58.encodeNoCheck(encrypted)
    }

    /**
     * Follows solanaSignMessage step for step but returns "" instead of null, and returns only the
     * Base58 signature over the decoded message bytes.
     */
    fun solanaSignTransaction(raw: String, pwd: String): String {
        val data = Base58.decodeNoCheck(raw) ?: return ""
        val key = StoredKeyUtil.loadStoredKey() ?: return ""
        val coin = CoinUtil.getCoinTypeByName("SOL") ?: return ""
        val derivationPath = AppModule.provideCoinConfigInfo("SOL").derivationPath
        if (derivationPath.isNullOrEmpty()) {
            return ""
        }
        val privateKey = key.wallet(pwd.toByteArray())?.getKey(coin, derivationPath) ?: return ""
        val encrypted = privateKey.sign(data, Curve.ED25519) ?: return ""
        return Base58.encodeNoCheck(encrypted) ?: ""
    }


}
