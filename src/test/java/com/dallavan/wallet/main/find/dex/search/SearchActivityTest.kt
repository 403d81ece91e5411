package com.dallavan.wallet.main.find.dex.search

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The DEX pair search as the trade tab opens it (from = 1): the stand-in's hot pairs fill the grid,
 * typing searches the pairs, a result can be collected, and picking one posts it, keeps it as the
 * selected pair and in the history, and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private lateinit var backend: BackendServer
    private val picked = ArrayList<TradePair>()

    @Subscribe
    fun onPair(pair: TradePair) {
        picked.add(pair)
    }

    @Before
    fun startBackend() {
        backend = AppLauncher.startBackend()
        CollectManager.clearHistory()
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aSearchedPairIsCollectedAndPicked() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("from", 1)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val hot = activity.findViewById<GridLayout>(R.id.gl_hot)
        waitFor("the hot pairs") { hot.childCount > 0 }
        // the seeded pairs with the largest volume first: ETH/USDT, CET/USDT, ABC/CET, ABX/CET
        assertEquals(4, hot.childCount)
        assertEquals("ETH/USDT", hot.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())

        activity.findViewById<EditText>(R.id.et_input).enter("abc")
        val results = activity.findViewById<RecyclerView>(R.id.rv_search)
        // an empty list shows one empty-state row; the result row names the pair
        waitFor("the search results") { results.getChildAt(0)?.findViewById<TextView>(R.id.tx_pair_stock)?.text?.toString() == "ABC" }
        assertEquals(1, results.adapter?.itemCount)
        val row = results.getChildAt(0)
        assertEquals("/CET", row.findViewById<TextView>(R.id.tx_pair_money).text.toString())
        val abc = TradePair("abc", "cet", false)
        assertTrue(!CollectManager.isCollected(abc))
        row.findViewById<ImageView>(R.id.image_collect_status).tap()
        idle()
        assertTrue(CollectManager.isCollected(abc))

        results.getChildAt(0).tap()
        idle()
        assertEquals(listOf("abc/cet"), picked.map { it.stock + "/" + it.money })
        assertEquals("abc", CollectManager.getHistory().first().stock)
        assertTrue(activity.isFinishing)
    }
}
