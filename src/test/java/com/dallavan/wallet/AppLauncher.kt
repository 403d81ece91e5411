package com.dallavan.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dallavan.backend.BackendServer
import com.walletconnect.ServiceLocator
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, then each activity
 * that one starts while it finishes, until a screen stays open.
 */
object AppLauncher {

    /** The backend stand-in on a free port, with the app's base URL pointed at it. */
    fun startBackend(): BackendServer {
        val server = BackendServer.start(0)
        System.setProperty("wallet.api.url", server.url())
        ServiceLocator.setBaseUrl(server.url())
        return server
    }

    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) {
            "the manifest names no launcher activity"
        }
    }

    fun launch(): Activity = follow(launcherIntent())

    /** Starts the intent's activity and follows the activities it hands over to. */
    fun follow(start: Intent): Activity {
        var intent = start
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (!activity.isFinishing || next == null) return activity
            intent = next
        }
    }
}
