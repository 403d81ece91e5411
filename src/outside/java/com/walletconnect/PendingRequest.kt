/*
 * Immutable record tying a request id and pairing topic to its auth payload parameters.
 */
package com.walletconnect

import com.walletconnect.auth.common.model.PayloadParams

data class PendingRequest(
    val id: Long,
    val pairingTopic: String,
    val payloadParams: PayloadParams
)
