package com.dallavan.wallet.main.find.dex.quotes.custom

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.ProgressLayout
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.sun.net.httpserver.HttpServer
import com.walletconnect.ServiceLocator
import io.reactivex.plugins.RxJavaPlugins
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The DEX custom-pair job: search the backend stand-in's pairs, star one, and find it in the
 * custom-pair editor, which loads the starred pairs' quotes from the stand-in; unstarring a pair
 * there drops it from the saved list when the screen is left.
 */
@RunWith(RobolectricTestRunner::class)
class CustomPairsTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = AppLauncher.startBackend()
        CollectManager.saveCollected(emptyList())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits until the list holds at least `count` rows whose first row shows a pair, laid out. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            AppLauncher.settle(20)
            val views = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            if (views.size >= count && views[0].findViewById<TextView>(R.id.tx_pair_stock)?.text?.isNotEmpty() == true) return views
            if (System.currentTimeMillis() > deadline) throw AssertionError("the list never showed $count pair rows")
            Thread.sleep(20)
        }
    }

    @Test
    fun starringASearchedPairPutsItInTheCustomList() {
        val search = Robolectric.buildActivity(SearchPairActivity::class.java).setup().get()
        // the screen hooks its input watcher up on a background thread
        Thread.sleep(300)
        idle()
        search.findViewById<EditText>(R.id.et_input).enter("ab")
        val found = rows(search.findViewById(R.id.rv_search), 2)
        // the stand-in's pairs with "ab" in a symbol: ABC/CET and the Bancor pair ABX/CET
        assertEquals(listOf("ABC", "ABX"), found.map { it.findViewById<TextView>(R.id.tx_pair_stock).text.toString() })
        assertEquals("/CET", found[0].findViewById<TextView>(R.id.tx_pair_money).text.toString())

        found[1].findViewById<View>(R.id.image_collect_status).tap()
        assertTrue(CollectManager.isCollected(TradePair("abx", "cet", true)))
        assertEquals(search.getString(R.string.dex_add_customer_success), ShadowToast.getTextOfLatestToast())

        val editor = Robolectric.buildActivity(EditCustomActivity::class.java).setup().get()
        val custom = rows(editor.findViewById(R.id.rv_custom_pairs), 1)
        assertEquals(1, custom.size)
        assertEquals("ABX", custom[0].findViewById<TextView>(R.id.tx_pair_stock).text.toString())
    }

    @Test
    fun unstarringInTheEditorDropsThePairWhenTheEditorIsLeft() {
        val abc = TradePair("abc", "cet")
        val cet = TradePair("cet", "usdt")
        CollectManager.addCollect(cet)
        CollectManager.addCollect(abc)
        val controller = Robolectric.buildActivity(EditCustomActivity::class.java).setup()
        val custom = rows(controller.get().findViewById(R.id.rv_custom_pairs), 2)
        // newest star first
        assertEquals(listOf("ABC", "CET"), custom.map { it.findViewById<TextView>(R.id.tx_pair_stock).text.toString() })

        custom[0].findViewById<View>(R.id.image_collect_status).tap()
        idle()
        assertTrue("still saved while the editor is open", CollectManager.isCollected(abc))
        controller.pause()
        assertFalse(CollectManager.isCollected(abc))
        assertTrue(CollectManager.isCollected(cet))
    }

    @Test
    fun theOlderEditorShowsTheEmptyStateWhenTheAnswerHasNoPairList() {
        // a backend that answers success with no data list
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bare.createContext("/") { ex ->
            val body = """{"code":0,"message":"OK"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        bare.start()
        ServiceLocator.setBaseUrl("http://127.0.0.1:${bare.address.port}/")
        // a crash in the answer's handler on the main thread reaches RxJava's error handler
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            CollectManager.addCollect(TradePair("abc", "cet"))
            val editor = Robolectric.buildActivity(com.dallavan.wallet.main.find.dex.quotes.EditCustomActivity::class.java).setup().get()
            AppLauncher.waitFor("the empty state") { editor.mProgressLayout.state == ProgressLayout.State.EMPTY }
            AppLauncher.settle(200)
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
            bare.stop(0)
            ServiceLocator.setBaseUrl(backend.url())
        }
    }
}
