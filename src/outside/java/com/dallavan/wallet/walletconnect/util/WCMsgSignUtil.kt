/*
 * Produces and checks Ethereum personal-message signatures for the currently stored wallet key,
 * and passes typed-data signing to a web page through the bridge. Hex messages are wrapped with
 * the Ethereum signed-message prefix and their length, then hashed with Keccak-256. The result is
 * either signed with secp256k1 or used to recover an address. The signing paths unlock the key
 * with the password, from the mnemonic wallet or from the stored private key.
 */
package com.dallavan.wallet.walletconnect.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import jsbridge.TypedMsgSignCallback
import webbridge.WebViewBridge
import wallet.core.jni.CoinType
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PublicKey
import walletutil.HexUtils
import walletutil.WalletManager

object WCMsgSignUtil {
    /**
     * Returns the address of the key that signed the prefixed message, or null when the recovered
     * public key is not valid.
     */
    fun ecRecover(
        signature: String,
        message: String,
    ): String? {
        val msg = HexUtils.hexToBytes(message)
        val hash = Hash.keccak256(getEthereumMessage(msg))
        val publicKeyB = PublicKey.recover(HexUtils.hexToBytes(signature), hash)
        if (PublicKey.isValid(publicKeyB.data(), publicKeyB.keyType())) {
            return CoinType.ETHEREUM.deriveAddressFromPublicKey(publicKeyB)
        }
        return null
    }

    fun getEthereumMessage(message: ByteArray): ByteArray {
        val prefix = "\u0019Ethereum Signed Message:\n".toByteArray(Charsets.UTF_8)
        // The length is written as the decimal ASCII digits of the byte count, so a 32-byte
        // message adds the text "32" after the prefix.
        val number = message.size.toString().toByteArray(Charsets.UTF_8)
        val result = ByteArray(prefix.size + number.size + message.size)
        System.arraycopy(prefix, 0, result, 0, prefix.size)
        System.arraycopy(number, 0, result, prefix.size, number.size)
        System.arraycopy(message, 0, result, prefix.size + number.size, message.size)
        return result
    }

    fun patchSignatureVComponent(signature: ByteArray): ByteArray {
        // Only a 65-byte signature whose last byte is below 27 is changed, so a v of 0 or 1
        // becomes 27 or 28. The array is changed in place and also returned.
        if (signature.size == 65 && signature[64] < 27) {
            signature[64] = (signature[64] + 27).toByte()
        }
        return signature
    }

    fun signMsg(
        data: String,
        pwd: String,
    ): String {
        return signMsg(data, pwd, CoinType.ETHEREUM)
    }

    fun signMsg(
        data: String,
        pwd: String,
        coinType: CoinType,
    ): String {
        val msg = HexUtils.hexToBytes(data)
        val result = getEthereumMessage(msg)
        val key = WalletManager.currentStoredKey()
        val privateKey =
            if (key.isMnemonic) {
                key.wallet(pwd.toByteArray())?.getKeyForCoin(coinType)
            } else {
                key.privateKey(coinType, pwd.toByteArray())
            }

        // A failed unlock or a missing key yields an empty string, not an exception.
        privateKey ?: return ""

        val signed = privateKey.sign(Hash.keccak256(result), Curve.SECP256K1)
        return HexUtils.bytesToHex(patchSignatureVComponent(signed))
    }

    fun signTypedMsg(
        data: String,
        pwd: String,
        jsCallBack: TypedMsgSignCallback,
    ) {
        val gson = Gson()
        // The data is parsed as a JSON object and then serialised again before it goes into the
        // script.
        val json = gson.fromJson<JsonObject>(data, object : TypeToken<JsonObject>() {}.type)
        val key = WalletManager.currentStoredKey()
        val coinType = CoinType.ETHEREUM
        val privateKey =
            if (key.isMnemonic) {
                key.wallet(pwd.toByteArray())?.getKeyForCoin(coinType)
            } else {
                key.privateKey(coinType, pwd.toByteArray())
            }
        val sig =
            if (privateKey != null) {
                // When no key is available, sig is an empty string and the script still runs.
                HexUtils.bytesToHex(privateKey.data())
            } else {
                ""
            }
        // The typed data goes into a single-quoted JS string literal, so quotes and backslashes are escaped
        val jsonText = json.toString().replace("\\", "\\\\").replace("'", "\\'")
        // The page's ViaWallet.signTypedMsg receives the hex private key and the typed data
        val signJs = "ViaWallet.signTypedMsg('$sig','$jsonText');"
        // The script runs through the bridge with jsCallBack passed along; this method returns
        // nothing itself.
        WebViewBridge.evaluateJs(signJs, jsCallBack)
    }
}
