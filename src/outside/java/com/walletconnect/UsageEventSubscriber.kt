/*
 * Each received item sets the StateManager state to PageAction.NoAction. Errors are rethrown, and
 * completion does nothing.
 */
package com.walletconnect

class UsageEventSubscriber(val stateManager: StateManager) : EventSubscriber() {
    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        handleError(e)
    }

    override fun onNext(t: Any?) {
        emitValue((t as Number).toLong())
    }

    fun handleError(throwable: Throwable): Nothing {
        throw throwable
    }

    fun emitValue(t: Long) {
        stateManager.updateState(PageAction.NoAction)
    }
}
