/*
 * Reply to a request, matched by id: either a signature with issuer, or an error code and message.
 */
package com.walletconnect

import com.walletconnect.auth.client.Auth.Model

sealed class RpcResponse {
    abstract val id: Long

    data class Result(
        override val id: Long,
        val signature: Model.Cacao.Signature,
        val iss: String,
    ) : RpcResponse()

    data class Error(override val id: Long, val code: Int, val message: String) : RpcResponse()
}
