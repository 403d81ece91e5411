/*
 * Looks up the stored key's Bitcoin accounts and answers questions about them: addresses by script
 * type, extended public keys, the taproot public key, and which of the four standard derivation
 * paths still lack an account. Every lookup goes through getBitcoinAccounts, which reloads the
 * stored key on each call. It keeps only Bitcoin accounts with a non-empty address whose path is
 * one of the four account-level paths built below. The path list and the type-name list are kept
 * in matching order, so entry 0 to 3 of one belongs to the same entry in the other. Message and
 * PSBT signing are handed to a JavaScript bridge as one script call each.
 */
package com.dallavan.wallet.util.wallet

import android.text.TextUtils
import com.walletconnect.JsBridge
import com.dallavan.wallet.util.wallet.StoredKeyUtil.loadStoredKey
import com.walletconnect.JsCallback
import com.dallavan.wallet.util.wallet.StoredKeyUtil.loadStoredKey
import org.json.JSONObject
import wallet.core.jni.Account
import wallet.core.jni.Base58
import wallet.core.jni.BitcoinAddress
import wallet.core.jni.CoinType
import wallet.core.jni.DerivationPath
import wallet.core.jni.HDWallet
import wallet.core.jni.Hash
import wallet.core.jni.PublicKey
import wallet.core.jni.Purpose.BIP44
import wallet.core.jni.Purpose.BIP49
import wallet.core.jni.Purpose.BIP84
import wallet.core.jni.Purpose.BIP86

object BitcoinUtil {

    private const val TAG = "BitcoinUtil"
    const val BABYLON_DAPP_URL = "https://btcstaking.babylonlabs.io/"

    @JvmStatic
    val BITCOIN_TEST = false
    private const val TESTNET_PATH_ID = 0

    private const val SIGNET_PATH_ID = 1
    /**
     * With BITCOIN_TEST false, COIN_ID is the Bitcoin coin type's own value; setting it true
     * switches every path below to the testnet path id.
     */
    @JvmStatic
    val COIN_ID = if (BITCOIN_TEST) TESTNET_PATH_ID else CoinType.BITCOIN.value()

    /**
     * Each path is account 0, change 0, address 0 of its purpose, rendered as a string; these
     * strings are matched by equality against stored account paths, so their exact format matters.
     */
    private val bip44Path = DerivationPath(BIP44, COIN_ID, 0, 0, 0).description()
    val bip49Path = DerivationPath(BIP49, COIN_ID, 0, 0, 0).description()
    val bip84Path = DerivationPath(BIP84, COIN_ID, 0, 0, 0).description()
    val bip86Path = DerivationPath(BIP86, COIN_ID, 0, 0, 0).description()

    @JvmStatic
    val defaultBip84Path = DerivationPath(BIP84, COIN_ID, 0, 0, 0).description()

    @JvmStatic
    val additionalSupportPurpose = listOf(BIP49, BIP84, BIP86)

    /**
     * Order must match bitcoinAddressTypes: legacy goes with BIP44, nested with BIP49, native with
     * BIP84 and taproot with BIP86, as getNeedInitAccounts and getDerivationPath rely on.
     */
    private val bitcoinDerivationPaths =
        listOf(bip44Path, bip49Path, bip84Path, bip86Path)
    private val bitcoinAddressTypes = listOf("legacy", "nested", "native", "taproot")

    /**
     * Quoting each argument with JSONObject.quote turns it into a JavaScript string literal, so
     * quotes or newlines in the input cannot end the string early; the result arrives through the
     * callback from psbt.js.
     */
    fun signBip322Message(
        message: String,
        privateKey: String,
        networkType: String,
        callback: JsCallback
    ) {
        // the message is passed as an escaped JS string literal
        val execute =
            "PSBT.signBip322Message(${JSONObject.quote(message)}, ${JSONObject.quote(privateKey)}, ${JSONObject.quote(networkType)});"
        JsBridge.runScript(execute, "psbt.js", callback)
    }

    /**
     * Same script pattern as signBip322Message, passing the quoted PSBT, key and network name to
     * the PSBT signer.
     */
    fun signPsbt(psbtStr: String, privateKey: String, networkType: String, callback: JsCallback) {
        val execute =
            "PSBT.signPsbt(${JSONObject.quote(psbtStr)}, ${JSONObject.quote(privateKey)}, ${JSONObject.quote(networkType)});"
        JsBridge.runScript(execute, "psbt.js", callback)
    }

    // P2SH-wrapped segwit address built from the public key hash
    @JvmStatic
    fun compatibleAddress(publicKey: PublicKey, prefix: Byte): BitcoinAddress {
        // The bytes 0x00 0x14 followed by the 20-byte key hash form a version-0 witness program;
        // hashing that with SHA-256 then RIPEMD-160 gives the script hash, and prefix supplies the
        // network's P2SH version byte before Base58 encoding.
        val pubKeyBytes = byteArrayOf(0x00, 0x14)
        val keyHash = Hash.sha256RIPEMD(pubKeyBytes + publicKey.bitcoinKeyHash)
        val addr = byteArrayOf(prefix) + keyHash
        return BitcoinAddress(Base58.encode(addr))
    }

    /**
     * HASH160 of the compressed public key, so an uncompressed key gives the same hash as its
     * compressed form.
     */
    @JvmStatic
    val PublicKey.bitcoinKeyHash: ByteArray
        get() = Hash.sha256RIPEMD(this.compressed().data())

    /**
     * Empty string when no stored key loads, no BIP86 account is found, or its extended public key
     * is empty; otherwise the public key derived from that xpub at bip86Path, hex-encoded.
     */
    val taprootPublicKey: String
        get() {
            val taprootAccount = getBitcoinAccounts()?.firstOrNull { it.derivationPath() == bip86Path }
            val xpub = taprootAccount?.extendedPublicKey() ?: return ""
            if (xpub.isEmpty())
                return ""
            return Numeric.toHexString(
                HDWallet.getPublicKeyFromExtended(
                    xpub,
                    CoinType.BITCOIN,
                    bip86Path
                ).data(), false
            )
        }

    /**
     * Returns null only when no stored key can be loaded; a key with no matching accounts gives an
     * empty list. Accounts are skipped when null, not Bitcoin, missing a path or address, or on a
     * path outside the four known ones.
     */
    private fun getBitcoinAccounts(): List<Account>? {
        val key = loadStoredKey() ?: return null
        val coinId = CoinType.BITCOIN
        val filteredAccounts = mutableListOf<Account>()

        for (index in 0 until key.accountCount()) {
            val account = key.account(index) ?: continue
            val type = account.coin() ?: continue
            if (type != coinId)
                continue
            val path = account.derivationPath()

            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(account.address()))
                continue;
            if (bitcoinDerivationPaths.contains(path))
                filteredAccounts.add(account)
        }
        return filteredAccounts
    }

    @JvmStatic
    fun getXPUBs(): List<String>? {
        // One xpub per filtered account in stored order, not one per path, so the list can hold
        // fewer than four entries.
        return getBitcoinAccounts()?.map { it.extendedPublicKey() }
    }

    @JvmStatic
    fun getXPUBs4Api(): List<Pair<String, String>>? {
        // Tags each xpub with the field name for its purpose; for example, an account on bip84Path
        // becomes ("btc_xpub_84", xpub).
        return getBitcoinAccounts()?.map {
            val path = it.derivationPath()
            val xpub = it.extendedPublicKey()
            when (path) {
                bip44Path -> Pair("btc_xpub", xpub)
                bip49Path -> Pair("btc_xpub_49", xpub)
                bip84Path -> Pair("btc_xpub_84", xpub)
                bip86Path -> Pair("btc_xpub_86", xpub)
                else -> Pair("btc_xpub", xpub)
            }
        }
    }

    @JvmStatic
    fun getBitcoinAddressByType(type: String = "legacy"): String {
        val bitcoinAccounts = getBitcoinAccounts()
        // Unknown type names fall back to the legacy BIP44 path, and an empty string is returned
        // when no account exists on the chosen path.
        val path = when (type) {
            "legacy" -> bip44Path
            "nested" -> bip49Path
            "native" -> bip84Path
            "taproot" -> bip86Path
            else -> bip44Path
        }
        return bitcoinAccounts?.firstOrNull { it.derivationPath() == path }?.address() ?: ""
    }

    @JvmStatic
    fun getNeedInitAccounts(): List<String>? {
        val accounts = getBitcoinAccounts()
        if (!accounts.isNullOrEmpty()) {
            val accountDerivationPaths = mutableListOf<String>()
            accounts.forEach {
                accountDerivationPaths.add(it.derivationPath())
            }
            if (!accountDerivationPaths.containsAll(bitcoinDerivationPaths)) {
                val needInitAccounts = mutableListOf<String>()
                val existingAccounts =
                    accounts.filter { bitcoinDerivationPaths.contains(it.derivationPath()) }
                val tempAccountDerivationPaths = mutableListOf<String>()
                existingAccounts.forEach {
                    tempAccountDerivationPaths.add(it.derivationPath())
                }
                if (!tempAccountDerivationPaths.contains(bip44Path)) {
                    needInitAccounts.add(bitcoinAddressTypes[0])
                }
                if (!tempAccountDerivationPaths.contains(bip49Path)) {
                    needInitAccounts.add(bitcoinAddressTypes[1])
                }
                if (!tempAccountDerivationPaths.contains(bip84Path)) {
                    needInitAccounts.add(bitcoinAddressTypes[2])
                }
                if (!tempAccountDerivationPaths.contains(bip86Path)) {
                    needInitAccounts.add(bitcoinAddressTypes[3])
                }
                return needInitAccounts
            }
        } else {
            return bitcoinAddressTypes
        }
        return null
    }

    @JvmStatic
    fun isNeedInitAccounts():Boolean{
        // True for both the no-accounts and the some-missing cases, since null means every path
        // already has an account.
        return !getNeedInitAccounts().isNullOrEmpty()
    }
    @JvmStatic
    fun getDerivationPath(btcAddressType: String, change: Int, index: Int): String {
        val purpose = when (btcAddressType) {
            bitcoinAddressTypes[0] -> BIP44
            bitcoinAddressTypes[1] -> BIP49
            bitcoinAddressTypes[2] -> BIP84
            bitcoinAddressTypes[3] -> BIP86
            else -> BIP44
        }
        return DerivationPath(purpose, COIN_ID, 0, change, index).description()
    }
}
