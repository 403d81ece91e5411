/*
 * Models a swap order read from JSON through Moshi-generated adapters, with the chain-specific
 * payload nested in TxData. Solana instruction entries in TxData.tx are turned into
 * SolanaTransactionInstruction objects, and each Key becomes a SolanaAccountMeta along the way.
 * Absent JSON keys take the constructor defaults, and the conversions replace nulls with empty
 * values or false.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaAccountMeta
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaPublicKey
import com.dallavan.wallet.module.walletconnect.models.solana.SolanaTransactionInstruction

@Keep
@JsonClass(generateAdapter = true)
data class SwapOrder(
    @Json(name = "order_id")
    val orderId: String = "",
    @Json(name = "platform_addr")
    val platformAddr: String = "",
    val memo: String? = "",
    @Json(name = "gas_limit")
    val gasLimit: String? = "",
    @Json(name = "tx_data")
    val txData: TxData? = null
) {
    /**
     * Every field is optional; tx and solanaTx carry Solana payloads as separate instructions or
     * as a serialized message.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class TxData(
        val data: String? = "",
        val signer: String? = "",
        val to: String? = "",
        val tx: List<Tx>? = null,
        val solanaTx: SolanaTx? = null,
        val value: String? = "",
        val function: String? = "",
        @Json(name = "type_arguments")
        val typeArguments: String? = "",
        val type: String? = "",
        val arguments: List<String>? = null,
        val fromAddress: String? = "",
        val functionName: String? = ""
    )

    @Keep
    @JsonClass(generateAdapter = true)
    data class SolanaTx(
        val from: String? = "",
        val serializedMessage: String? = ""
    )

    @Keep
    @JsonClass(generateAdapter = true)
    data class Tx(
        val data: List<Int>? = null,
        val keys: List<Key>? = null,
        val programId: String? = "",
    ) {
        /**
         * Nulls are replaced rather than rejected: a missing programId becomes an empty string and
         * missing keys or data become empty collections.
         */
        fun toSolanaTransactionInstruction(): SolanaTransactionInstruction {
            val programId = SolanaPublicKey(programId ?: "")
            val keys = keys?.map { it.toSolanaAccountMeta() } ?: emptyList()
            // toByte keeps only the low 8 bits, so 200 becomes -56 and 255 becomes -1, which is
            // the same bit pattern.
            val data = data?.map { it.toByte() }?.toByteArray() ?: byteArrayOf()
            return SolanaTransactionInstruction(
                programId = programId,
                keys = keys,
                data = data
            )
        }
    }

    @Keep
    @JsonClass(generateAdapter = true)
    data class Key(
        val isSigner: Boolean? = null,
        val isWritable: Boolean? = null,
        val pubkey: String? = ""
    ) {
        fun toSolanaAccountMeta(): SolanaAccountMeta {
            // A missing flag counts as false, so the account is read as a non-signer and
            // read-only.
            return SolanaAccountMeta(
                publicKey = SolanaPublicKey(pubkey ?: ""),
                isSigner = isSigner ?: false,
                isWritable = isWritable ?: false
            )
        }
    }
}
