/*
 * Batch-subscription result holding the request id, jsonrpc field and returned string list.
 */
package com.walletconnect

public data class Acknowledgement(
    val id: Long,
    val jsonrpc: String,
    val result: List<String>
) : RelayModels.BatchSubscription.Result()
