/*
 * Turns each reported HTTP event into an HttpEvent and passes it to the optional listener. With no
 * listener set, events are dropped without building an object. The client is created only on first
 * access.
 */
package com.walletconnect

class RequestEventLogger : IRequestEventListener {

    var listener: ((HttpEvent) -> Unit)? = null

    private val clientLazy: Lazy<ClientImpl> =
        lazy { ClientImpl() }
    val client: Client by clientLazy

    override fun onHttpEvent(
        isOutgoing: Boolean,
        url: String,
        payload: String?,
        headers: List<String>?,
        duration: Long?,
        timestamp: Long,
        id: String
    ) {
        listener?.let {
            HttpEvent(
                id = id,
                isOutgoing = isOutgoing,
                url = url,
                payload = payload,
                headers = headers ?: listOf(),
                duration = duration,
                timestamp = timestamp,
            ).run(it)
        }
    }
}
