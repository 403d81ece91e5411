package com.walletconnect

class LifecycleObservable(
    lifecycleRegistry: aj3 = aj3()
) : ri3 by lifecycleRegistry {
    /**
     * Emitted in init so observers see a state from creation on.
     */
    init {
        // Publish the initial state as soon as this lifecycle is created
        lifecycleRegistry.onNext(ri3.a.b.a)
    }
}
