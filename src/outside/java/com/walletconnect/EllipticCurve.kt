package com.walletconnect

import java.math.BigInteger

/**
 * The implementation is loaded reflectively through CryptoProviders.ellipticCurve on first use.
 */
interface EllipticCurve {

    /**
     * Provides elliptic curve order.
     */
    val order: BigInteger

    /**
     * Provides the elliptic curve point at infinity.
     */
    val infinity: ECPoint

    /**
     * Creates elliptic curve point with given coordinates.
     */
    fun createPoint(x: BigInteger, y: BigInteger): ECPoint

    /**
     * Decodes an elliptic curve point from its encoded form.
     */
    fun decodePoint(data: ByteArray): ECPoint
}
