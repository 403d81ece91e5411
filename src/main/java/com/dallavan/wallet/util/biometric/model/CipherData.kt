/*
 * Holds an encrypted byte array with its initialization vector, and compares and hashes both
 * arrays by content.
 */
package com.dallavan.wallet.util.biometric.model

import androidx.annotation.Keep

@Keep
data class CipherData(val ciphertext: ByteArray, val initializationVector: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CipherData

        // contentEquals is needed because the data class default would compare array references,
        // not the bytes in them.
        if (!ciphertext.contentEquals(other.ciphertext)) return false
        if (!initializationVector.contentEquals(other.initializationVector)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ciphertext.contentHashCode()
        result = 31 * result + initializationVector.contentHashCode()
        return result
    }
}
