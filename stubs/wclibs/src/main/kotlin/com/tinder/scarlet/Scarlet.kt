// Stand-in for Scarlet (com.walletconnect.Scarlet 1.0.1, not served), the WebSocket client the
// WalletConnect SDK's relay client is built on: the members the SDK calls, written from its calls.
// A service interface becomes a proxy: each @Send method writes its argument through the message
// adapter to the socket, each @Receive method gives a stream of the socket's events or of the
// messages that its adapter can read (others are skipped). The socket is open while the lifecycle
// is started and reopened after the backoff when it fails or closes.
package com.tinder.scarlet

import com.tinder.scarlet.retry.BackoffStrategy
import com.tinder.scarlet.retry.LinearBackoffStrategy
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class Scarlet private constructor(
    private val webSocketFactory: WebSocket.Factory,
    private val lifecycle: Lifecycle,
    private val backoffStrategy: BackoffStrategy,
    private val messageAdapterFactories: List<MessageAdapter.Factory>,
    private val streamAdapterFactories: List<StreamAdapter.Factory>
) {

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        val connection = Connection(webSocketFactory, backoffStrategy)
        lifecycle.subscribe(connection)
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    else -> "Scarlet service ${service.name}"
                }
                method.isAnnotationPresent(Send::class.java) -> {
                    val adapter = messageAdapter(method.genericParameterTypes[0], method.parameterAnnotations[0])
                    connection.send((adapter as MessageAdapter<Any>).toMessage(args!![0]))
                    // Whenever the method is declared to return Boolean, this stub gives true,
                    // even if the message was only queued because the socket is not open. Scarlet
                    // instead returns whether a connected socket took the message, and false when
                    // none is connected.
                    if (method.returnType == java.lang.Boolean.TYPE) true else null
                }
                method.isAnnotationPresent(Receive::class.java) -> {
                    val returnType = method.genericReturnType
                    val itemType = (returnType as ParameterizedType).actualTypeArguments[0].let {
                        if (it is java.lang.reflect.WildcardType) it.upperBounds[0] else it
                    }
                    val stream: Stream<Any> = when (getRawTypeOf(itemType)) {
                        WebSocket.Event::class.java -> EventStream(connection) { it }
                        Message::class.java -> EventStream(connection) { (it as? WebSocket.Event.OnMessageReceived)?.message }
                        else -> {
                            val adapter = messageAdapter(itemType, method.annotations)
                            EventStream(connection) { event ->
                                (event as? WebSocket.Event.OnMessageReceived)?.let {
                                    try { adapter.fromMessage(it.message) } catch (e: Exception) { null }
                                }
                            }
                        }
                    }
                    streamAdapter(returnType).adapt(stream)
                }
                else -> throw IllegalArgumentException("${method.name} is neither @Send nor @Receive")
            }
        } as T
    }

    private fun messageAdapter(type: Type, annotations: Array<Annotation>): MessageAdapter<*> {
        for (factory in messageAdapterFactories) {
            try { return factory.create(type, annotations) } catch (e: Exception) { }
        }
        throw IllegalStateException("No message adapter for $type")
    }

    private fun streamAdapter(type: Type): StreamAdapter<Any, Any> {
        for (factory in streamAdapterFactories) {
            try { return factory.create(type) } catch (e: Exception) { }
        }
        throw IllegalStateException("No stream adapter for $type")
    }

    class Builder {
        private var webSocketFactory: WebSocket.Factory? = null
        private var lifecycle: Lifecycle? = null
        private var backoffStrategy: BackoffStrategy = LinearBackoffStrategy(5000)
        private val messageAdapterFactories = mutableListOf<MessageAdapter.Factory>()
        private val streamAdapterFactories = mutableListOf<StreamAdapter.Factory>()

        fun webSocketFactory(factory: WebSocket.Factory): Builder = apply { webSocketFactory = factory }
        fun lifecycle(lifecycle: Lifecycle): Builder = apply { this.lifecycle = lifecycle }
        fun backoffStrategy(strategy: BackoffStrategy): Builder = apply { backoffStrategy = strategy }
        fun addMessageAdapterFactory(factory: MessageAdapter.Factory): Builder = apply { messageAdapterFactories.add(factory) }
        fun addStreamAdapterFactory(factory: StreamAdapter.Factory): Builder = apply { streamAdapterFactories.add(factory) }

        fun build(): Scarlet = Scarlet(
            checkNotNull(webSocketFactory) { "webSocketFactory is required" },
            lifecycle ?: com.tinder.scarlet.lifecycle.LifecycleRegistry().also { it.onNext(Lifecycle.State.Started) },
            backoffStrategy,
            messageAdapterFactories.toList(),
            streamAdapterFactories.toList()
        )
    }
}

private fun getRawTypeOf(type: Type): Class<*> = com.tinder.scarlet.utils.getRawType(type)

/**
 * The socket of one service: follows the lifecycle it subscribes to, hands every event to the
 * streams and keeps what is sent while the socket is not open until it opens.
 */
internal class Connection(
    private val factory: WebSocket.Factory,
    private val backoff: BackoffStrategy
) : Subscriber<Lifecycle.State> {
    val listeners = CopyOnWriteArrayList<(WebSocket.Event) -> Unit>()
    private val pending = ConcurrentLinkedQueue<Message>()
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "scarlet-retry").apply { isDaemon = true } }
    @Volatile private var socket: WebSocket? = null
    @Volatile private var open = false
    @Volatile private var started = false
    private var retries = 0

    override fun onSubscribe(s: Subscription) = s.request(Long.MAX_VALUE)
    override fun onError(t: Throwable) {}
    override fun onComplete() {}

    @Synchronized
    override fun onNext(state: Lifecycle.State) {
        when (state) {
            is Lifecycle.State.Started -> { started = true; connect() }
            is Lifecycle.State.Stopped.WithReason -> { started = false; socket?.close(state.shutdownReason) }
            else -> { started = false; socket?.cancel() }
        }
    }

    @Synchronized
    private fun connect() {
        if (socket == null && started) socket = factory.create(::onEvent)
    }

    private fun onEvent(event: WebSocket.Event) {
        when (event) {
            is WebSocket.Event.OnConnectionOpened<*> -> { open = true; retries = 0; flush() }
            is WebSocket.Event.OnConnectionClosed, is WebSocket.Event.OnConnectionFailed -> {
                synchronized(this) { open = false; socket = null }
                if (started) timer.schedule({ connect() }, backoff.backoffDurationMillisAt(retries++), TimeUnit.MILLISECONDS)
            }
            else -> {}
        }
        listeners.forEach { it(event) }
    }

    fun send(message: Message) {
        // Scarlet sends only on a connected socket. This stub instead queues the message and
        // writes it once the socket next opens.
        pending.add(message)
        if (open) flush()
    }

    @Synchronized
    private fun flush() {
        val ws = socket ?: return
        while (open) {
            val message = pending.peek() ?: return
            if (!ws.send(message)) return
            pending.poll()
        }
    }
}

/** Events of one connection, mapped; null results are skipped. Honours each subscriber's demand. */
internal class EventStream<T : Any>(
    private val connection: Connection,
    private val map: (WebSocket.Event) -> T?
) : Stream<T> {
    override fun subscribe(subscriber: Subscriber<in T>) {
        val queue = ConcurrentLinkedQueue<T>()
        val requested = AtomicLong()
        val wip = AtomicInteger()
        lateinit var listener: (WebSocket.Event) -> Unit
        fun drain() {
            if (wip.getAndIncrement() != 0) return
            do {
                while (requested.get() > 0) {
                    val item = queue.poll() ?: break
                    requested.decrementAndGet()
                    subscriber.onNext(item)
                }
            } while (wip.decrementAndGet() != 0)
        }
        listener = { event -> map(event)?.let { queue.add(it); drain() } }
        connection.listeners.add(listener)
        subscriber.onSubscribe(object : Subscription {
            override fun request(n: Long) {
                requested.accumulateAndGet(n) { a, b -> if (a + b < 0) Long.MAX_VALUE else a + b }
                drain()
            }
            override fun cancel() { connection.listeners.remove(listener) }
        })
    }
}

/** A stream of items the socket delivers, as a reactive-streams publisher. */
interface Stream<T> : Publisher<T>
