// Stand-in for Scarlet's Android lifecycle (see ../../Scarlet.kt): started while one of the
// application's activities is started, stopped when none is.
@file:JvmName("AndroidLifecycle")
package com.tinder.scarlet.lifecycle.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

/**
 * Only activity starts and stops decide the state here. Scarlet also combines this with the
 * device's network connectivity.
 */
fun ofApplicationForeground(application: Application, throttleTimeoutMillis: Long = 1000L): Lifecycle {
    val registry = LifecycleRegistry(throttleTimeoutMillis)
    registry.onNext(Lifecycle.State.Stopped.WithReason())
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        private var started = 0
        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0) registry.onNext(Lifecycle.State.Started)
        }
        override fun onActivityStopped(activity: Activity) {
            if (--started == 0) registry.onNext(Lifecycle.State.Stopped.WithReason())
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
    return registry
}

