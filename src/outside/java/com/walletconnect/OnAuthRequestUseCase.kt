/*
 * Handles an incoming auth request. An expiry outside CoreValidator's bounds gets a RequestExpired
 * error reply; otherwise the request goes to ResolveAttestationIdUseCase, whose callback emits an
 * AuthRequestEvent with the id, topic, payload and verify context on events. An exception thrown
 * on the way is answered with a generic error reply and emitted as SDKError.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.exception.Invalid
import com.walletconnect.android.internal.common.exception.Uncategorized
import com.walletconnect.android.internal.common.getScope
import com.walletconnect.android.internal.common.model.IrnParams
import com.walletconnect.android.internal.common.model.SDKError
import com.walletconnect.android.internal.common.model.Tags
import com.walletconnect.android.internal.common.model.WCRequest
import com.walletconnect.android.internal.common.model.type.EngineEvent
import com.walletconnect.android.internal.common.model.type.JsonRpcInteractorInterface
import com.walletconnect.android.internal.utils.CoreValidator
import com.walletconnect.android.internal.utils.DAY_IN_SECONDS
import com.walletconnect.android.verify.domain.ResolveAttestationIdUseCase
import com.walletconnect.auth.common.json_rpc.AuthParams
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class OnAuthRequestUseCase(private val jsonRpcInteractor: JsonRpcInteractorInterface, private val resolveAttestationIdUseCase: ResolveAttestationIdUseCase) {

    /**
     * Created with no replay or buffer, so emit suspends until current collectors take the event,
     * and an event emitted while nothing collects is lost.
     */
    private val _events: MutableSharedFlow<EngineEvent> = MutableSharedFlow()
    val events: SharedFlow<EngineEvent> = _events.asSharedFlow()

    suspend fun handleAuthRequest(wcRequest: WCRequest, requestParams: AuthParams.RequestParams) = supervisorScope {
        // This one-day TTL is reused for both error replies.
        val irnParamsResponse = IrnParams(Tags.AUTH_REQUEST_RESPONSE, Ttl(DAY_IN_SECONDS))
        try {
            if (!CoreValidator.isExpiryWithinBounds(requestParams.expiry)) {
                jsonRpcInteractor.respondWithError(wcRequest, Invalid.RequestExpired, irnParamsResponse)
                return@supervisorScope
            }

            val linkMode: String? = requestParams.requester.metadata.url

            // The event is emitted from a coroutine launched in getScope inside the callback, so
            // this method can return before emission, and errors in that coroutine fall outside
            // this try.
            resolveAttestationIdUseCase(wcRequest.id, wcRequest.message, linkMode) { verifyContext ->
                getScope().launch {
                    _events.emit(AuthEvent.AuthRequestEvent(wcRequest.id, wcRequest.topic.value, requestParams.payloadParams, verifyContext))
                }
            }

        } catch (e: Exception) {
            jsonRpcInteractor.respondWithError(wcRequest, Uncategorized.GenericError("Cannot handle a auth request: ${e.message}, topic: ${wcRequest.topic}"), irnParamsResponse)
            _events.emit(SDKError(e))
        }
    }
}
