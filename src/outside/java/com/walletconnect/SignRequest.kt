/*
 * Sealed request type; Sign carries a topic and namespaces keyed by string.
 */
package com.walletconnect

import com.walletconnect.web3.wallet.client.b.e.b_2

sealed class SignRequest {
    data class Sign(
        val topic: String,
        val namespaces: Map<String, b_2>,
    ) : SignRequest()
}
