// Stand-in for Scarlet's core types (see Scarlet.kt): lifecycle states, socket events, messages,
// shutdown reasons and the adapter interfaces, as the WalletConnect SDK uses them.
package com.tinder.scarlet

import java.lang.reflect.Type
import org.reactivestreams.Publisher

interface Lifecycle : Publisher<Lifecycle.State> {
    fun combineWith(vararg others: Lifecycle): Lifecycle

    sealed class State {
        object Started : State()
        sealed class Stopped : State() {
            data class WithReason(val shutdownReason: ShutdownReason = ShutdownReason.GRACEFUL) : Stopped()
            object AndAborted : Stopped()
        }
        object Destroyed : State()
    }
}

data class ShutdownReason(val code: Int, val reason: String) {
    companion object {
        @JvmField
        val GRACEFUL = ShutdownReason(1000, "Normal closure")
    }
}

sealed class Message {
    data class Text(val value: String) : Message()
    class Bytes(val value: ByteArray) : Message()
}

interface WebSocket {
    fun send(message: Message): Boolean
    fun close(shutdownReason: ShutdownReason): Boolean
    fun cancel()

    /** Opens a socket that reports its events to [listener]. */
    interface Factory {
        // This factory takes the event listener and opens the socket at once. Scarlet's factory
        // takes no argument and gives a socket's events as a stream from its open method.
        fun create(listener: (Event) -> Unit): WebSocket
    }

    sealed class Event {
        data class OnConnectionOpened<out WEB_SOCKET : Any>(val webSocket: WEB_SOCKET) : Event()
        data class OnMessageReceived(val message: Message) : Event()
        data class OnConnectionClosing(val shutdownReason: ShutdownReason) : Event()
        data class OnConnectionClosed(val shutdownReason: ShutdownReason) : Event()
        data class OnConnectionFailed(val throwable: Throwable) : Event()
    }
}

interface MessageAdapter<T> {
    fun fromMessage(message: Message): T
    fun toMessage(data: T): Message

    interface Factory {
        fun create(type: Type, annotations: Array<Annotation>): MessageAdapter<*>
    }
}

interface StreamAdapter<T, out R> {
    fun adapt(stream: Stream<T>): R

    interface Factory {
        fun create(type: Type): StreamAdapter<Any, Any>
    }
}
