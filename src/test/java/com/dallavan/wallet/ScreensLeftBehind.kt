package com.dallavan.wallet

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.platform.app.InstrumentationRegistry
import javax.annotation.Priority
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.internal.ClassTracker
import org.robolectric.internal.ShadowProvider
import org.robolectric.util.ReflectionHelpers

/**
 * Closes the screens a test leaves open, at its end, before Robolectric resets the framework (the
 * resets of shadow providers run then; this one first, by its priority). A screen left open stays
 * registered for the app's events and lays out later tests' wallets; a device closes it with its
 * task. Each activity still on a window is paused and destroyed and its windows removed, and
 * Compose's frame dispatcher forgets the frame it asked for, which the reset drops (it would wait
 * for it in every later test).
 */
@Priority(Int.MAX_VALUE)
class ScreensLeftBehind : ShadowProvider {
    override fun reset(tracker: ClassTracker) {
        val windows = WindowManagerGlobal.getInstance()
        val instrumentation = runCatching { InstrumentationRegistry.getInstrumentation() }.getOrNull()
        for (name in windows.viewRootNames) {
            val view = windows.getRootView(name) ?: continue
            // an activity's decor view has a context of its own (over the application): its content has the activity's
            val activity = activityOf(view.context) ?: activityOf(view.findViewById<View>(android.R.id.content)?.context)
            if (activity != null && !activity.isDestroyed && instrumentation != null) {
                runCatching { activity.finish() }
                runCatching { instrumentation.callActivityOnPause(activity) }
                runCatching { instrumentation.callActivityOnDestroy(activity) }
            }
            runCatching { windows.removeView(view, true) }
        }
        runCatching {
            val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            ReflectionHelpers.setField(main, "scheduledFrameDispatch", false)
            ReflectionHelpers.setField(main, "scheduledTrampolineDispatch", false)
        }
    }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    override fun getProvidedPackageNames(): Array<String> = emptyArray()

    override fun getShadows(): Collection<Map.Entry<String, String>> = emptyList()
}
