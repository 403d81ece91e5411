/*
 * Starts a local BackendServer around each test and shows SystemMessageDetailScreen for a
 * "systemMessage" uri that carries msgId sys-1. It then searches the activity's view tree until a
 * WebView has been given HTML through loadDataWithBaseURL, and compares that HTML with the
 * expected message text.
 */
package com.walletconnect

import com.dallavan.wallet.AppLauncher
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dallavan.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The system message detail screen, opened with the uri the message list builds, shows the page
 * the backend holds for that message.
 */
@RunWith(RobolectricTestRunner::class)
class SystemMessageDetailScreenTest {

    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    @Test
    fun aSystemMessageOpensWithItsPage() {
        val uri = Uri.parse("app://wallet.dallavan.com/systemMessage?msgId=sys-1&from=app")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { SystemMessageDetailScreen(uri) }

        var page: String? = null
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, advancing the main looper by 20 ms and sleeping 10 ms each
        // round, until some WebView has received data.
        while (page == null) {
            if (System.currentTimeMillis() > deadline) fail("the message page was not shown")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Reads the data the ShadowWebView last got through loadDataWithBaseURL; it stays null
            // while no WebView exists or nothing has been loaded.
            page = findWebView(activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
            Thread.sleep(10)
        }
        assertEquals("<p>Scheduled maintenance on Sunday</p>", page)
    }

    /**
     * Searches depth-first from the decor view and returns the first WebView found, or null when
     * none is attached.
     */
    private fun findWebView(view: View): WebView? {
        if (view is WebView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
