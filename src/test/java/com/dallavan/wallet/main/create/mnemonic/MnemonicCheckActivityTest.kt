/*
 * Exercises the older mnemonic check by tapping the shuffled option grid. pick finds a word's
 * checkbox among the laid-out grid rows by its text, taps it and drains the main looper so that
 * the error text and the confirm state are current. The first test registers the instance on
 * EventBus so that onBackUp collects BackUpSuccessEvent posts, and unregister runs after every
 * test. The last test serves canned JSON from a bare JDK HttpServer, points ServiceLocator at it
 * and traps RxJava errors, then restores all three in finally.
 */
package com.dallavan.wallet.main.create.mnemonic

import com.dallavan.wallet.tap
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.sun.net.httpserver.HttpServer
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.ServiceLocator
import io.reactivex.plugins.RxJavaPlugins
import java.net.InetSocketAddress
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The older mnemonic check: the words are picked from the shuffled grid; a wrong order keeps
 * confirm off and shows the error, taking the word back clears it, and the right order backs the
 * wallet up (operation 1: the flag is saved, BackUpSuccessEvent posted, the screen ends).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MnemonicCheckActivityTest {
    /**
     * The words in their correct order, passed as the words extra; pick looks them up by text
     * because the grid shows them shuffled.
     */
    private val words = "abandon ability able about above absent absorb abstract absurd abuse access accident".split(" ")
    /**
     * Filled only while this instance is registered, which the first test does.
     */
    private val events = mutableListOf<BackUpSuccessEvent>()

    @Subscribe
    fun onBackUp(event: BackUpSuccessEvent) {
        events.add(event)
    }

    @After
    fun unregister() {
        // Stops this instance from receiving events once its test has ended.
        EventBus.getDefault().unregister(this)
    }

    private fun pick(activity: MnemonicCheckActivity, word: String) {
        val grid = activity.findViewById<RecyclerView>(R.id.rv_option_words)
        // Only rows currently laid out are searched, and first throws when no box carries the
        // word, so all twelve options must fit on the configured screen.
        val box = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<CheckBox>(R.id.checkBox) }
            .first { it.text.toString() == word }
        box.tap()
        // Runs the work the tap posted, so the checks that follow see the updated error and
        // confirm state.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theRightOrderBacksTheWalletUpAndAWrongOneIsRefused() {
        EventBus.getDefault().register(this)
        MMKVUtil.saveBool("backUpWords", false, "spOfWallet")
        val intent = Intent(RuntimeEnvironment.getApplication(), MnemonicCheckActivity::class.java)
            .putExtra("words", words.toTypedArray()).putExtra("operation", 1)
        val activity = Robolectric.buildActivity(MnemonicCheckActivity::class.java, intent).setup().visible().get()
        val error = activity.findViewById<TextView>(R.id.error_text)
        val confirm = activity.findViewById<TextView>(R.id.confirm)

        // Picking the second word first is out of order, so the error shows.
        pick(activity, words[1])
        assertEquals(activity.getString(R.string.mnemonic_check_error), error.text.toString())
        // Tapping the same box again unticks it, and the error clears.
        pick(activity, words[1])
        assertEquals("", error.text.toString())

        // words[1] is unticked at this point, so this picks all twelve in the right order.
        words.forEach { pick(activity, it) }
        assertTrue(confirm.isEnabled)
        // Zeroes the last-click time before the confirm tap, as every test here does before
        // tapping confirm.
        ClickUtil.lastClickTime = 0
        confirm.tap()
        ShadowLooper.idleMainLooper()

        assertTrue(MMKVUtil.getBoolean2("backUpWords", false, "spOfWallet"))
        // Exactly one event is expected, so a second post would fail the test.
        assertEquals(1, events.size)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun allWordsInAWrongOrderKeepConfirmOff() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MnemonicCheckActivity::class.java)
            .putExtra("words", words.toTypedArray()).putExtra("operation", 1)
        val activity = Robolectric.buildActivity(MnemonicCheckActivity::class.java, intent).setup().visible().get()
        // All twelve boxes end up ticked but in reverse, which is still wrong, so confirm stays
        // off.
        words.reversed().forEach { pick(activity, it) }
        assertFalse(activity.findViewById<TextView>(R.id.confirm).isEnabled)
        assertEquals(activity.getString(R.string.mnemonic_check_error),
            activity.findViewById<TextView>(R.id.error_text).text.toString())
    }

    @Test
    fun aCreatedWalletWithCetOpensTheMainScreenWhenTheDexFlagAnswerHasNoData() {
        // a backend that gives the wallet id and a CET token, and answers the dex flag with no data
        val answers = mapOf("/res/wallets/wid" to """{"w_id":"w1"}""", "/res/tokens" to """[{"type":"CET"}]""")
        // Port 0 lets the system choose a free port, read back below from bare.address.
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bare.createContext("/") { ex ->
            val body = """{"code":0,"message":"OK","data":${answers[ex.requestURI.path] ?: "null"}}""".toByteArray()
            // The exact body length is sent as the content length before the body is written.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        bare.start()
        // Saved so that finally can restore it, and later tests then reach their usual backend.
        val base = ServiceLocator.baseUrl
        ServiceLocator.setBaseUrl("http://127.0.0.1:${bare.address.port}/")
        val errors = mutableListOf<Throwable>()
        // Errors no subscriber receives go to this global handler; collecting them turns a crash
        // into an assertion.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), MnemonicCheckActivity::class.java)
                .putExtra("words", words.toTypedArray()).putExtra("operation", 0)
            val activity = Robolectric.buildActivity(MnemonicCheckActivity::class.java, intent).setup().visible().get()
            words.forEach { pick(activity, it) }
            ClickUtil.lastClickTime = 0
            activity.findViewById<TextView>(R.id.confirm).tap()
            // Waiting for either outcome makes a crash end the wait early instead of timing out.
            AppLauncher.waitFor("the main screen or a crash") { errors.isNotEmpty() || shadowOf(activity).peekNextStartedActivity() != null }
            // Comparing with an empty list prints the collected errors if any occurred.
            assertEquals(emptyList<Throwable>(), errors)
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        } finally {
            // null puts RxJava back on its default error handling.
            RxJavaPlugins.setErrorHandler(null)
            bare.stop(0)
            ServiceLocator.setBaseUrl(base)
        }
    }
}
