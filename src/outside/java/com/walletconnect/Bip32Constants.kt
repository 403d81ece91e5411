package com.walletconnect

/**
 * Cryptocurrency cryptography constants for BIP32, which is one of the Bitcoin improvement proposals.
 */
object Bip32Constants {
    /**
     * Bytes of the "Bitcoin seed" string.
     */
    val BITCOIN_SEED: ByteArray = "Bitcoin seed".toByteArray(TextConstants.charset)

    /**
     * HD private key Bitcoin MainNet headers to generate Xprv
     */
    val MAIN_PRIVATE_VERSION = byteArrayOf(4, -120, -83, -28)

    /**
     * HD public key Bitcoin MainNet headers to generate Xpub
     */
    val MAIN_PUBLIC_VERSION = byteArrayOf(4, -120, -78, 30)

    /**
     * HD private key Bitcoin TestNet headers to generate tprv
     */
    val TEST_PRIVATE_VERSION = byteArrayOf(4, 53, -125, -108)

    /**
     * HD public key Bitcoin TestNet headers to generate tpub
     */
    val TEST_PUBLIC_VERSION = byteArrayOf(4, 53, -121, -49)
}
