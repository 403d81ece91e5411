/*
 * Holds one instruction already in wire form: a program index byte, a compact-u16 count, the key
 * index bytes, a compact-u16 data length and the raw data. SolanaMessage.serialize builds these
 * and writes the fields in exactly this order.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

data class SolanaEncodedInstruction(
    val programIdIndex: Byte,
    val keyIndicesCount: ByteArray,
    val keyIndices: ByteArray,
    val dataLength: ByteArray,
    val data: ByteArray
) {
    /**
     * The arrays are compared by content, because the data class default would compare array
     * references and treat identical bytes as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SolanaEncodedInstruction

        if (programIdIndex != other.programIdIndex) return false
        if (!keyIndicesCount.contentEquals(other.keyIndicesCount)) return false
        if (!keyIndices.contentEquals(other.keyIndices)) return false
        if (!dataLength.contentEquals(other.dataLength)) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Folds content hashes with the 31 multiplier so instructions that are equal by content also
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = programIdIndex.toInt()
        result = 31 * result + keyIndicesCount.contentHashCode()
        result = 31 * result + keyIndices.contentHashCode()
        result = 31 * result + dataLength.contentHashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }
}
