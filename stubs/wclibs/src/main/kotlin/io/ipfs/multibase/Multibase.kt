// Stand-in for java-multibase (com.github.multiformats:java-multibase, not served): the members the
// WalletConnect SDK calls to write and read its did:key identifiers ("z" + base58btc) and the
// base64 parts of its JWTs. Base58 is bitcoinj's.
package io.ipfs.multibase

object Multibase {
    enum class Base(val prefix: Char) { Base58BTC('z') }

    @JvmStatic
    fun encode(base: Base, data: ByteArray): String = when (base) {
        Base.Base58BTC -> base.prefix + Base58.encode(data)
    }

    @JvmStatic
    fun decode(data: String): ByteArray = when (data.firstOrNull()) {
        Base.Base58BTC.prefix -> Base58.decode(data.substring(1))
        else -> throw IllegalStateException("Unsupported multibase encoding: ${data.take(1)}")
    }
}

object Base58 {
    @JvmStatic
    fun encode(data: ByteArray): String = org.bitcoinj.core.Base58.encode(data)

    @JvmStatic
    fun decode(data: String): ByteArray = org.bitcoinj.core.Base58.decode(data)
}
