// Stand-in for java-multibase's Base64 (see ../Multibase.kt): reads the standard and URL-safe
// alphabets, padded or not; writes URL-safe without padding.
package io.ipfs.multibase.binary

object Base64 {
    @JvmStatic
    fun decodeBase64(data: String): ByteArray =
        java.util.Base64.getDecoder().decode(data.filterNot { it.isWhitespace() || it == '=' }.replace('-', '+').replace('_', '/'))

    @JvmStatic
    fun decodeBase64(data: ByteArray): ByteArray = decodeBase64(String(data, Charsets.US_ASCII))

    @JvmStatic
    fun encodeBase64URLSafe(data: ByteArray): ByteArray = java.util.Base64.getUrlEncoder().withoutPadding().encode(data)
}
