package com.dallavan.wallet.main.find.dex.quotes

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.main.find.dex.kline.KLineActivity
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The DEX ranking job: the ranking tab lists the stand-in's pairs by 24h turnover, largest
 * first, priced in the chosen currency; a row opens the pair's K-line screen.
 */
@RunWith(RobolectricTestRunner::class)
class RankingFragmentTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(list: RecyclerView, count: Int): List<View> {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 100_000)
            val views = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            if (views.size >= count) return views
            if (System.currentTimeMillis() > deadline) throw AssertionError("the ranking never showed $count rows")
            Thread.sleep(20)
        }
    }

    @Test
    fun theRankingListsPairsByTurnoverAndOpensTheKLine() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RankingFragment()
        fragment.arguments = Bundle().apply {
            putString("type", "ranking")
            putString("filter", "USD")
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()

        val found = rows(fragment.requireView().findViewById(R.id.rv_rankings), 4)
        // CET turnover = 24h stock volume x the stock's CET price
        assertEquals(listOf("ETH", "CET", "ABX", "ABC"), found.map { it.findViewById<TextView>(R.id.tx_pair_stock).text.toString() })
        assertEquals("/USDT", found[0].findViewById<TextView>(R.id.tx_pair_money).text.toString())
        assertTrue(found[0].findViewById<TextView>(R.id.tx_last_price_legal).text.endsWith(" USD"))

        found[2].performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(KLineActivity::class.java.name, next.component?.className)
        assertEquals(TradePair("abx", "cet", true), next.getSerializableExtra("tradePair"))
    }
}
