/*
 * Builds a Solana transaction and turns it into its wire bytes. Instructions are collected through
 * add, and the fee payer, recent blockhash and signatures through the setters. compileMessage
 * merges the accounts of every instruction into one ordered key list, derives the header counts
 * from it, and rewrites each instruction as indices into that list. serialize compiles the message
 * again on every call and puts the signatures set so far in front of it. The fee payer must be set
 * before either call, because requireNotNull throws otherwise.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

import com.dallavan.wallet.module.walletconnect.models.solana.borshj.BorshBuffer
import wallet.core.jni.Base58

/**
 * A Solana transaction: instructions, fee payer and recent blockhash compile into the message that
 * is signed; [serialize] puts the signatures in front of that message.
 */
class SolanaTransaction {
    /**
     * Public and mutable, so instructions added here directly and through add end up in the same
     * list that compileMessage reads.
     */
    val instructions: MutableList<SolanaTransactionInstruction> = mutableListOf()
    var feePayer: SolanaPublicKey? = null
        private set
    var recentBlockhash: String = ""
        private set
    /**
     * Stays empty until setSignatures is called; serialize then writes a count of 0 and no
     * signature slots.
     */
    private var signatures: List<SolanaSignaturePubkeyPair> = listOf()

    /**
     * Returns this so that calls can be chained.
     */
    fun add(instruction: SolanaTransactionInstruction): SolanaTransaction {
        instructions.add(instruction)
        return this
    }

    fun add(instructions: List<SolanaTransactionInstruction>): SolanaTransaction {
        this.instructions.addAll(instructions)
        return this
    }

    fun setFeePayer(feePayer: SolanaPublicKey?) {
        this.feePayer = feePayer
    }

    fun setRecentBlockhash(recentBlockhash: String) {
        this.recentBlockhash = recentBlockhash
    }

    fun setSignatures(signatures: List<SolanaSignaturePubkeyPair>) {
        this.signatures = signatures
    }

    /**
     * Accounts are ordered fee payer first, then writable signers, read-only signers, writable
     * non-signers and read-only non-signers; an account named twice keeps the widest rights.
     */
    fun compileMessage(): SolanaMessage {
        val payer = requireNotNull(feePayer) { "Transaction fee payer required" }
        val metas = LinkedHashMap<SolanaPublicKey, SolanaAccountMeta>()
        // Each map entry is a new SolanaAccountMeta, so OR-ing the flags of a repeated key changes
        // only this merged copy, never the instruction's own key objects.
        fun addMeta(key: SolanaPublicKey, signer: Boolean, writable: Boolean) {
            val meta = metas[key]
            if (meta == null) {
                metas[key] = SolanaAccountMeta(key, signer, writable)
            } else {
                meta.isSigner = meta.isSigner || signer
                meta.isWritable = meta.isWritable || writable
            }
        }
        // Inserted first as signer and writable, so it stays first in the LinkedHashMap and ends
        // up at index 0 of accountKeys.
        addMeta(payer, true, true)
        for (instruction in instructions) {
            for (key in instruction.keys) {
                addMeta(key.publicKey, key.isSigner, key.isWritable)
            }
            // A program id counts as read-only and unsigned, but if the same key also appears as a
            // writable or signing account, the earlier flags survive the OR.
            addMeta(instruction.programId, false, false)
        }
        // drop(1) removes the payer, which was the first entry inserted. sortedBy is stable, so
        // insertion order holds within each group. For example, with payer P, a read-only signer
        // A, a writable key B and program X, the order is P, A, B, X.
        val others = metas.values.drop(1).sortedBy {
            when {
                it.isSigner && it.isWritable -> 0
                it.isSigner -> 1
                it.isWritable -> 2
                else -> 3
            }
        }
        val ordered = listOf(metas.getValue(payer)) + others
        val header = SolanaMessageHeader().apply {
            // For the P, A, B, X example, numRequiredSignatures is 2 (P and A),
            // numReadonlySignedAccounts is 1 (A) and numReadonlyUnsignedAccounts is 1 (X).
            numRequiredSignatures = ordered.count { it.isSigner }.toByte()
            numReadonlySignedAccounts = ordered.count { it.isSigner && !it.isWritable }.toByte()
            numReadonlyUnsignedAccounts = ordered.count { !it.isSigner && !it.isWritable }.toByte()
        }
        val accountKeys = ordered.map { it.publicKey }
        // Every program id and key was added to metas above, and SolanaPublicKey compares by
        // content, so each indexOf finds the single merged position.
        val compiled = instructions.map { instruction ->
            SolanaCompiledInstruction(
                accountKeys.indexOf(instruction.programId),
                instruction.keys.map { accountKeys.indexOf(it.publicKey) },
                Base58.encodeNoCheck(instruction.data)
            )
        }
        return SolanaMessage(header, accountKeys, recentBlockhash, compiled)
    }

    /** The signature count, each 64-byte signature in the order set, then the message. */
    fun serialize(): ByteArray {
        val message = compileMessage().serialize()
        // A fixed 2048-byte buffer; BorshBuffer.write throws BufferOverflowException when the
        // signatures and message together do not fit.
        val buffer = BorshBuffer.allocate(2048)
        // The signature count comes from the list as set, not from the header's
        // numRequiredSignatures.
        buffer.write(SolanaShortvec.encodeLength(signatures.size))
        for (pair in signatures) {
            // A pair with no signature still takes a slot of 64 zero bytes, so every signature
            // stays at its fixed offset.
            buffer.write(pair.signature ?: ByteArray(SIGNATURE_LENGTH))
        }
        buffer.write(message)
        return buffer.toByteArray()
    }

    companion object {
        private const val SIGNATURE_LENGTH = 64
    }
}
