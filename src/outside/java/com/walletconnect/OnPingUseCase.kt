/*
 * Answers each ping request with a success reply whose relay parameters carry the
 * session-ping-response tag and a thirty-second TTL, without inspecting the request itself.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.model.IrnParams
import com.walletconnect.android.internal.common.model.Tags
import com.walletconnect.android.internal.common.model.WCRequest
import com.walletconnect.android.internal.common.model.type.JsonRpcInteractorInterface
import com.walletconnect.android.internal.utils.THIRTY_SECONDS
import kotlinx.coroutines.supervisorScope

class OnPingUseCase(private val jsonRpcInteractor: JsonRpcInteractorInterface) {
    suspend fun handlePingRequest(wcRequest: WCRequest) = supervisorScope {
        val irnParamsResponse = IrnParams(Tags.SESSION_PING_RESPONSE, Ttl(THIRTY_SECONDS))
        jsonRpcInteractor.respondWithSuccess(wcRequest, irnParamsResponse)
    }
}
