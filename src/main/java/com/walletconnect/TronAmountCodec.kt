package com.walletconnect

import com.dallavan.wallet.util.wallet.Numeric
import java.math.BigDecimal

/** Reads the text of a TRX message to sign as hex or as a decimal number. */
object TronAmountCodec {
    private val HEX_BODY = Regex("[0-9a-fA-F]+")

    /** "0x" followed by hex digits. */
    fun isHex(message: String): Boolean =
        message.startsWith("0x") && HEX_BODY.matches(message.substring(2))

    /** A negative hex value, or "0x" followed by anything but hex digits. */
    fun isInvalid(message: String): Boolean =
        message.startsWith("-0x") || (message.startsWith("0x") && !isHex(message))

    fun hexToBytes(hex: String): ByteArray = Numeric.hexStringToByteArray(hex)

    /** The hex digits of a decimal number's integer part, or null when it is no number. */
    fun toHexString(decimal: String): String? =
        try {
            BigDecimal(decimal).toBigInteger().toString(16)
        } catch (e: NumberFormatException) {
            null
        }
}
