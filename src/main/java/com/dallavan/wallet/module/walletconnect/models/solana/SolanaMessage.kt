/*
 * Builds the byte form of a Solana transaction message from a header, account keys, a recent
 * blockhash and compiled instructions. serialize decodes each instruction's Base58 data and adds
 * compact-u16 length prefixes through SolanaShortvec. It then writes the header bytes, key count,
 * keys, decoded blockhash, instruction count and each instruction into a BorshBuffer.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

import com.dallavan.wallet.module.walletconnect.models.solana.borshj.BorshBuffer

import java.nio.ByteBuffer

import wallet.core.jni.Base58

class SolanaMessage(
    val header: SolanaMessageHeader,
    val accountKeys: List<SolanaPublicKey>,
    val recentBlockhash: String,
    val instructions: List<SolanaCompiledInstruction>,
) {
    companion object {
        private const val RECENT_BLOCK_HASH_LENGTH = 32
    }

    private var indexToProgramIds: MutableMap<Int, SolanaPublicKey> = mutableMapOf()

    /**
     * Each programIdIndex must be a valid position in accountKeys, or construction throws
     * IndexOutOfBoundsException.
     */
    init {
        for (instruction in instructions) {
            indexToProgramIds[instruction.programIdIndex] =
                accountKeys[instruction.programIdIndex]
        }
    }

    fun serialize(): ByteArray {
        // Both checks throw IllegalArgumentException before any bytes are produced.
        require(!(recentBlockhash.isEmpty())) { "recentBlockhash required" }
        require(!(instructions.isEmpty())) { "No instructions provided" }
        val keyCount: ByteArray = SolanaShortvec.encodeLength(accountKeys.size)
        val instructionsCopy = instructions.map { instruction ->
            val (programIdIndex, keyIndices, data) = instruction
            // If decoding yields null, the length prefix is 0 and an empty array is written.
            val dataBytes = Base58.decodeNoCheck(data)
            val keyIndicesByteArray = SolanaShortvec.encodeLength(keyIndices.size)
            val dataLength = SolanaShortvec.encodeLength(dataBytes?.size ?: 0)
            // toByte keeps only the low 8 bits of each index, so an index of 200 goes out as the
            // byte 0xC8.
            SolanaEncodedInstruction(
                programIdIndex.toByte(),
                keyIndicesByteArray,
                keyIndices.map { it.toByte() }.toByteArray(),
                dataLength,
                dataBytes ?: byteArrayOf()
            )
        }
        val instructionCount: ByteArray = SolanaShortvec.encodeLength(instructionsCopy.size)
        var bufSize: Int =
            SolanaMessageHeader.HEADER_LENGTH + RECENT_BLOCK_HASH_LENGTH + keyCount.size + accountKeys.size * RECENT_BLOCK_HASH_LENGTH + instructionCount.size
        val keysBuffer: ByteBuffer = ByteBuffer.allocate(bufSize)
        val buf = ByteBuffer.allocate(accountKeys.size * RECENT_BLOCK_HASH_LENGTH)
        val borshBuffer = BorshBuffer.allocate(2048)
        // The three header counts are written first, one byte each, before the key count prefix.
        borshBuffer.write(header.numRequiredSignatures)
        borshBuffer.write(header.numReadonlySignedAccounts)
        borshBuffer.write(header.numReadonlyUnsignedAccounts)
        borshBuffer.write(keyCount)
        for (k in accountKeys) {
            borshBuffer.write(k.pubkey)
        }
        val blockhashBytes = Base58.decodeNoCheck(recentBlockhash)
        borshBuffer.write(blockhashBytes)
        borshBuffer.write(instructionCount)
        // Per instruction: program index byte, key count prefix, index bytes, data length prefix,
        // then data bytes.
        for (ci in instructionsCopy) {
            borshBuffer.write(ci.programIdIndex)
            borshBuffer.write(ci.keyIndicesCount)
            borshBuffer.write(ci.keyIndices)
            borshBuffer.write(ci.dataLength)
            borshBuffer.write(ci.data)
        }
        return borshBuffer.toByteArray()
    }
}
