/*
 * Turns activity resume and pause callbacks into shutdown states pushed into a shared
 * ShutdownStateRegistry, which also serves subscribers and merges sources. The callbacks are
 * registered once, at construction, on the Application, so events from every activity in the
 * process reach the registry, and the class never unregisters them. A resume publishes
 * ShutdownNone, while a pause publishes a shutdown carrying an ErrorInfo with code 1000.
 */
package com.walletconnect

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class LifecycleEventSource(
    application: Application,
    private val lifecycleRegistry: ShutdownStateRegistry
) : ShutdownState {

    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    // When moving between activities, Android pauses the old activity before
                    // resuming the new one, so the last state published is ShutdownNone.
                    lifecycleRegistry.onNext(ShutdownState.ShutdownReasonBase.ShutdownNone.instance)
                }

                override fun onActivityPaused(activity: Activity) {
                    lifecycleRegistry.onNext(
                        ShutdownState.ShutdownReasonBase.Shutdown.ShutdownWithReason(ErrorInfo(1000, "App is paused"))
                    )
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            }
        )
    }

    fun merge(vararg lifecycleEvents: ShutdownState): ShutdownState {
        return lifecycleRegistry.combine(lifecycleEvents)
    }

    override fun subscribe(observer: EventObserver<in ShutdownState.ShutdownReasonBase>) {
        lifecycleRegistry.subscribe(observer)
    }
}
