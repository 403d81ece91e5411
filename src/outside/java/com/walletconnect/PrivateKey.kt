package com.walletconnect

import java.math.BigInteger

// 私钥类
@JvmInline
value class PrivateKey internal constructor(val key: BigInteger) {
    /**
     * The bytes are decoded into a BigInteger; the checks depend on PrivateKeyCodec.decode.
     */
    companion object {
        /**
         * Converts private key bytes to private key instance.
         *
         * @param privateKey the encoded private key bytes.
         * @return the private key instance.
         */
        fun fromBytes(privateKey: ByteArray): PrivateKey {
            val key: BigInteger = PrivateKeyCodec.decode(privateKey)
            return PrivateKey(key)
        }
    }
}
