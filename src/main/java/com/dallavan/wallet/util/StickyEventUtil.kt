package com.dallavan.wallet.util

import org.greenrobot.eventbus.EventBus

object StickyEventUtil {
    /**
     * newInstance needs an accessible no-argument constructor. Its exceptions propagate to the
     * caller, and the earlier sticky event is already removed by then.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    inline fun <reified T> post() {
        val eventBus: EventBus = EventBus.getDefault()
        // Removes a specific sticky event
        val stickyEvent = eventBus.getStickyEvent(T::class.java)
        // The old sticky event of this type is dropped first, so only the new one stays sticky.
        stickyEvent?.let { EventBus.getDefault().removeStickyEvent(it) }
        val event = T::class.java.newInstance()
        EventBus.getDefault().postSticky(event)
    }

    inline fun <reified T> post(vararg args: Any) {
        try {
            val eventBus: EventBus = EventBus.getDefault()
            // Removes a specific sticky event
            val stickyEvent = eventBus.getStickyEvent(T::class.java)
            stickyEvent?.let { EventBus.getDefault().removeStickyEvent(it) }
            // The constructor is matched on the runtime classes of args, with a primitive
            // parameter matching its boxed class. Any failure is printed and
            // swallowed, leaving no sticky event of this type.
            val event = T::class.java.declaredConstructors.first { c ->
                c.parameterTypes.size == args.size && c.parameterTypes.indices.all { i ->
                    c.parameterTypes[i].kotlin.javaObjectType == args[i].javaClass
                }
            }.newInstance(*args)
            EventBus.getDefault().postSticky(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the current sticky event of type T without posting a replacement. Nothing happens if
     * none is held.
     */
    inline fun <reified T> clear() {
        val eventBus: EventBus = EventBus.getDefault()
        // Removes a specific sticky event
        val stickyEvent = eventBus.getStickyEvent(T::class.java)
        stickyEvent?.let { EventBus.getDefault().removeStickyEvent(it) }
    }
}
