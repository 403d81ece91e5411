// Stand-in for Scarlet's lifecycle registry (see ../Scarlet.kt): a lifecycle whose state is set
// with onNext; each subscriber gets the current state, then each change.
package com.tinder.scarlet.lifecycle

import com.tinder.scarlet.Lifecycle
import java.util.concurrent.CopyOnWriteArrayList
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * The stub ignores throttleTimeoutMillis, so each new state reaches subscribers at once. Scarlet's
 * registry throttles state changes by this timeout.
 */
class LifecycleRegistry(private val throttleTimeoutMillis: Long = 0L) : Lifecycle {
    private val subscribers = CopyOnWriteArrayList<Subscriber<in Lifecycle.State>>()
    @Volatile private var state: Lifecycle.State? = null

    fun onNext(state: Lifecycle.State) {
        synchronized(this) {
            if (this.state == state) return
            this.state = state
        }
        subscribers.forEach { it.onNext(state) }
    }

    override fun subscribe(subscriber: Subscriber<in Lifecycle.State>) {
        subscriber.onSubscribe(object : Subscription {
            override fun request(n: Long) {}
            override fun cancel() { subscribers.remove(subscriber) }
        })
        subscribers.add(subscriber)
        state?.let { subscriber.onNext(it) }
    }

    /** Started while this and every other lifecycle are started, else the first other state. */
    override fun combineWith(vararg others: Lifecycle): Lifecycle {
        val all = listOf<Lifecycle>(this) + others
        val latest = arrayOfNulls<Lifecycle.State>(all.size)
        val combined = LifecycleRegistry(throttleTimeoutMillis)
        all.forEachIndexed { i, lifecycle ->
            lifecycle.subscribe(object : Subscriber<Lifecycle.State> {
                override fun onSubscribe(s: Subscription) = s.request(Long.MAX_VALUE)
                override fun onError(t: Throwable) {}
                override fun onComplete() {}
                override fun onNext(state: Lifecycle.State) {
                    val next = synchronized(latest) {
                        latest[i] = state
                        if (latest.any { it == null }) return
                        latest.firstOrNull { it !is Lifecycle.State.Started } ?: Lifecycle.State.Started
                    }
                    combined.onNext(next!!)
                }
            })
        }
        return combined
    }
}
