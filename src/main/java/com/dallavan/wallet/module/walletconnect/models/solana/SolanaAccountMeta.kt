/*
 * Describes one account a Solana instruction uses: its public key and whether it signs or is
 * writable. The nested API form keeps the key as a string and converts back through
 * SolanaPublicKey.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

class SolanaAccountMeta(
    var publicKey: SolanaPublicKey,
    var isSigner: Boolean,
    var isWritable: Boolean
) {
    override fun toString(): String {
        return "pubkey:" + publicKey.toBase58() + ", signer:" + isSigner + ", writable:" + isWritable
    }

    data class SolanaAccountMeta4Api(
        var pubkey: String,
        var isSigner: Boolean,
        var isWritable: Boolean
    ) {
        fun toSolanaAccountMeta(): SolanaAccountMeta {
            return SolanaAccountMeta(SolanaPublicKey(pubkey), this.isSigner, this.isWritable)
        }
    }
}
