package com.dallavan.wallet.util.crypto

import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import wallet.core.jni.CoinType
import wallet.core.jni.Curve
import wallet.core.jni.PrivateKey
import java.util.Locale

/**
 * Signing curves by the names the coin config uses ("secp256k1", "ed25519", ...).
 */
object CurveUtil {

    @JvmStatic
    fun getNativeCurve(curve: String?): Curve = when (curve?.lowercase(Locale.ROOT)) {
        "ed25519" -> Curve.ED25519
        "ed25519blake2bnano" -> Curve.ED25519BLAKE2BNANO
        "ed25519extended", "ed25519extendedcardano", "ed25519extendedkda" -> Curve.ED25519EXTENDEDCARDANO
        "nist256p1" -> Curve.NIST256P1
        "sr25519" -> Curve.SR25519
        else -> Curve.SECP256K1
    }

    /** The hex public key (no 0x) of the private key on the coin's curve; secp256k1 keys compressed. */
    @JvmStatic
    fun getPublicKey(coin: String?, privateKey: PrivateKey): String {
        val coinType: CoinType? = coin?.let { CoinUtil.getCoinTypeByName(it.uppercase(Locale.ROOT)) }
        val publicKey = when {
            coinType == CoinType.KADENA -> privateKey.getPublicKeyKadena()
            coinType == CoinType.MINA -> privateKey.getPublicKeyMina()
            else -> when (coinType?.curve() ?: Curve.SECP256K1) {
                Curve.ED25519 -> privateKey.getPublicKeyEd25519()
                Curve.ED25519BLAKE2BNANO -> privateKey.getPublicKeyEd25519Blake2b()
                Curve.CURVE25519 -> privateKey.getPublicKeyCurve25519()
                Curve.ED25519EXTENDEDCARDANO -> privateKey.getPublicKeyEd25519Cardano()
                Curve.NIST256P1 -> privateKey.getPublicKeyNist256p1()
                Curve.SR25519 -> privateKey.getPublicKeySr25519()
                else -> privateKey.getPublicKeySecp256k1(true)
            }
        }
        return Numeric.toHexString(publicKey.data(), false)
    }
}
