/*
 * Three account counts, one byte each, that begin every serialized message.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

class SolanaMessageHeader {
    companion object {
        const val HEADER_LENGTH = 3
    }

    var numRequiredSignatures: Byte = 0;
    var numReadonlySignedAccounts: Byte = 0;
    var numReadonlyUnsignedAccounts: Byte = 0;
}
