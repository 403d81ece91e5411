/*
 * Matches user-entered mnemonics and private keys against the wallet's stored keys, and converts
 * private keys between coin-specific text forms and raw bytes. Each lookup loads all stored keys,
 * normalizes or parses the input, then compares it with existing keys of the same kind and coin.
 * Single-coin lookups build a temporary StoredKey named "ViaWallet-Temp" only to derive an account
 * address for comparison. Every stored key is decrypted with the same pinCode bytes.
 * parsePrivateKey turns text into bytes by coin symbol and leading character, and formatKeyForCoin
 * turns bytes back into text by coin symbol.
 */
package com.walletconnect

import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.nio.charset.StandardCharsets
import java.util.Locale
import wallet.core.jni.Base32
import wallet.core.jni.Base58
import wallet.core.jni.Curve
import wallet.core.jni.HDWallet
import wallet.core.jni.Mnemonic
import wallet.core.jni.PrivateKey
import wallet.core.jni.StoredKey

object WalletKeyHelper {

    /**
     * Returns true if another stored key already uses inputName; a null pinCode returns false
     * without loading any keys.
     */
    fun hasDuplicateName(inputName: String, pinCode: String?): Boolean {
        if (pinCode == null) {
            return false
        }
        val storedKeys = StoredKeyUtil.loadStoredKeys()
        if (CheckDataUtil.hasData(storedKeys)) {
            storedKeys.forEach {
                // return@forEach only skips this element, like continue, so the key whose
                // identifier equals pinCode is never counted as its own duplicate.
                if (it.identifier() == pinCode) return@forEach
                if (inputName == it.name()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the first mnemonic key whose decrypted mnemonic equals the normalized input exactly,
     * or null if none matches.
     */
    fun findMnemonicKey(pinCode: String, inputStr: String): StoredKey? {
        val passBytes = pinCode.toByteArray(StandardCharsets.UTF_8)
        val storedKeys = StoredKeyUtil.loadStoredKeys()
        val mnemonic = normalizeMnemonic(inputStr)

        // Blank or whitespace-only input normalizes to an empty string, so it never reaches
        // decryption.
        if (AppLogger.isEmpty(mnemonic)) return null

        for (key in storedKeys) {
            if (key.isMnemonic) {
                val mnemonicBackup = key.decryptMnemonic(passBytes)
                if (mnemonic == mnemonicBackup) return key
            }
        }
        return null
    }

    fun findSingleCoinKey(pinCode: String, inputStr: String, coin: String): StoredKey? {
        val coinType = CoinUtil.getCoinTypeByName(coin) ?: return null
        val passBytes = pinCode.toByteArray(StandardCharsets.UTF_8)
        val storedKeys = StoredKeyUtil.loadStoredKeys()
        val mnemonic = normalizeMnemonic(inputStr)

        if (AppLogger.isEmpty(mnemonic)) return null

        // The temporary key is never saved; it exists only so an account, and from it an address,
        // can be derived from the mnemonic for the chosen coin.
        val storedKey = StoredKeyUtil.createEmptyStoredKey(mnemonic, "ViaWallet-Temp", pinCode)
        val password = pinCode.toByteArray(StandardCharsets.UTF_8)
        val hdWallet: HDWallet = storedKey.wallet(password)

        val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)
        val account = StoredKeyUtil.createAccount(coinConfigInfo, coinType, hdWallet, null)
        for (key in storedKeys) {
            if (key.isMnemonicSingle) {
                // Only the first account of each key is compared, so a key whose first account is
                // another coin is skipped.
                if (key.account(0).coin() != coinType) continue
                val decryptMnemonic = key.decryptMnemonic(passBytes)
                if (mnemonic == decryptMnemonic) {
                    return key
                }
            } else if (key.isPrivateKey) {
                // For UTXO coins, private-key wallets are not compared by address, so only an
                // identical single-coin mnemonic can match.
                if (!CoinConfig.SUPPORT_UTXO_COINS.contains(coin)) {
                    val keyAccount = key.account(0)
                    if (keyAccount.coin() != coinType) continue
                    if (keyAccount.address() == account.address()) {
                        return key
                    }
                }
            }
        }
        return null
    }

    /**
     * Mirror of findSingleCoinKey for private-key input: private-key wallets match by decrypted
     * bytes, and single-coin mnemonic wallets match by derived address.
     */
    fun findPrivateKeyWallet(pinCode: String, inputStr: String, coin: String): StoredKey? {
        val coinType = CoinUtil.getCoinTypeByName(coin) ?: return null
        val passBytes = pinCode.toByteArray(StandardCharsets.UTF_8)
        val storedKeys = StoredKeyUtil.loadStoredKeys()
        val privateKeyBytes = parsePrivateKey(inputStr, coin) ?: return null

        val storedKey = StoredKey.importPrivateKey(
            privateKeyBytes,
            "ViaWallet-Temp",
            passBytes,
            coinType
        ) ?: return null

        // Removing the account leaves the temporary key unused; the address for comparison comes
        // from createAccount with the raw key bytes.
        storedKey.removeAccountForCoin(coinType)
        val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)
        val account = StoredKeyUtil.createAccount(coinConfigInfo, coinType, null, privateKeyBytes)
        for (key in storedKeys) {
            if (key.isPrivateKey) {
                if (key.account(0).coin() != coinType) continue
                val decryptPrivateKey = key.decryptPrivateKey(passBytes)
                // contentEquals compares byte contents, since == on arrays would compare identity.
                if (decryptPrivateKey != null && decryptPrivateKey.contentEquals(privateKeyBytes)) return key
            } else if (key.isMnemonicSingle) {
                if (CoinConfig.SUPPORT_UTXO_COINS.contains(coin)) continue
                val keyAccount = key.account(0)
                if (keyAccount.coin() != coinType) continue
                if (keyAccount.address() == account.address()) {
                    return key
                }
            }
        }

        return null
    }

    /**
     * Both unparseable and empty hex give null, so callers see a single failure value.
     */
    fun hexToBytes(originStr: String?): ByteArray? {
        val bytes = Numeric.hexStringToByteArray(originStr) ?: return null
        if (bytes.isEmpty()) return null
        return bytes
    }

    /**
     * Example: coin "ONT" with "K..." is decoded as WIF, while "ONT" with hex text falls through
     * to hexToBytes; ADA always goes to hex even though it is in the UTXO set.
     */
    fun parsePrivateKey(pkStr: String, coin: String): ByteArray? {
        return if (coin in CoinConfig.SUPPORT_UTXO_COINS && coin != "ADA") {
            decodeWif(pkStr)
        } else if (coin == "ONT" && (pkStr.startsWith("L") || pkStr.startsWith("K"))) {
            decodeWif(pkStr)
        } else if (coin == "XLM" && pkStr.startsWith("S")) {
            decodeXlmSecret(pkStr)
        } else {
            hexToBytes(pkStr)
        }
    }

    fun decodeWif(wifStr: String?): ByteArray? {
        if (AppLogger.isEmpty(wifStr)) {
            return null
        }
        val decodeBytes = Base58.decode(wifStr?.trim()) ?: return null
        // Only a 34-byte result is accepted; the first and last bytes are dropped and the 32 bytes
        // in between are returned.
        if (decodeBytes.size != 34) return null
        return decodeBytes.sliceArray(1..32)
    }

    fun decodeXlmSecret(xlmStr: String?): ByteArray? {
        if (AppLogger.isEmpty(xlmStr)) {
            return null
        }
        return try {
            // A decode failure, or a result shorter than 33 bytes making the slice go out of
            // range, throws and is caught, returning null.
            val decodeBytes = Base32.decode(xlmStr?.trim())
            decodeBytes.sliceArray(1..32)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reverses the key bytes and puts a fixed two-byte prefix in front before Base58 encoding.
     */
    fun encodeMinaKey(pk: ByteArray): String {
        val reversedKey = Numeric.reverseByteArray(pk)
        val prefix = Numeric.hexStringToByteArray("5a01")
        val prefixedKey = prefix + reversedKey
        return Base58.encode(prefixedKey)
    }

    fun toHex(pk: ByteArray, withPrefix: Boolean = true): String =
        Numeric.toHexString(pk, withPrefix)

    /**
     * Hex output has a prefix only in the else branch; the listed Cosmos-style coins and ADA get
     * bare hex.
     */
    fun formatKeyForCoin(pk: ByteArray, coin: String): String {
        return when {
            CoinConfig.SUPPORT_UTXO_COINS.contains(coin) && coin != "ADA" -> toWif(pk)
            coin == "ONT" -> toWif(pk)
            coin == "ATOM" || coin == "IRIS" || coin == "KAVA" || coin == "LUNC" || coin == "LUNA" || coin == "ADA" -> toHex(
                pk,
                false
            )
            coin == "MINA" -> encodeMinaKey(pk)
            else -> toHex(pk)
        }
    }

    /**
     * Builds hex as one leading byte, the key, and one trailing byte, then Base58-encodes it; for
     * a 32-byte key that is 34 bytes, the length decodeWif expects.
     */
    fun toWif(pk: ByteArray): String {
        return Base58.encode(Numeric.hexStringToByteArray("80${Numeric.toHexString(pk, false)}01"))
    }

    /**
     * Example: "  a \n b   c " becomes "a b c"; null becomes "".
     */
    fun normalizeMnemonic(origin: String?): String {
        return origin?.trim()?.replace("\\s+".toRegex(), " ") ?: ""
    }

    /**
     * Splits the library word list on single spaces.
     */
    fun getWordList(): List<String> {
        return Mnemonic.wordList().split(" ")
    }

    fun isValidMnemonic(inputMnemonic: String?): Boolean {
        val mnemonic = normalizeMnemonic(inputMnemonic)
        if (AppLogger.isEmpty(mnemonic)) {
            return false
        }
        return Mnemonic.isValid(mnemonic)
    }

    /**
     * For ADA, 384 hex characters is 192 bytes; for KDA, 192 hex characters is 96 bytes. Both
     * lengths are counted after removing any hex prefix.
     */
    fun isValidPrivateKey(privateKeyStr: String, type: String): Boolean {
        if (AppLogger.isEmpty(privateKeyStr) || AppLogger.isEmpty(type)) {
            return false
        }
        // ADA and KDA keys are only checked by their hex length
        if (type == "ADA") {
            val hex = Numeric.cleanHexPrefix(privateKeyStr).length
            return hex == 384
        }
        if (type == "KDA") {
            val hex = Numeric.cleanHexPrefix(privateKeyStr).length
            return hex == 192
        }

        val privateKey = parsePrivateKey(privateKeyStr, type) ?: return false
        val coinConfigInfo = AppModule.provideCoinConfigInfo(type) ?: return false
        // The coin's configured curve name is upper-cased so that it matches a Curve enum constant
        // name.
        val curve = Curve.valueOf(coinConfigInfo.curve.uppercase(Locale.ROOT))
        return PrivateKey.isValid(privateKey, curve)
    }
}
