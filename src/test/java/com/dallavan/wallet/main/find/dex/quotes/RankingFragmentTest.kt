package com.dallavan.wallet.main.find.dex.quotes

import com.dallavan.wallet.tap
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.main.find.dex.DexActivity
import com.dallavan.wallet.main.find.dex.kline.KLineActivity
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.textView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The DEX ranking job: the DEX screen opens on its quotes page, whose "All" tab lists the
 * stand-in's pairs by 24h turnover, largest first, priced in the page's currency (CET at first);
 * a row opens the pair's K-line screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to show the four pairs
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

    @Test
    fun theQuotesPageRanksPairsByTurnoverAndOpensTheKLine() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DexActivity::class.java)
        val activity = Robolectric.buildActivity(DexActivity::class.java, intent).setup().get()
        // the quotes page's tabs: the title sits in the tab's view, which takes the tap
        (AppLauncher.textView(activity.findViewById(R.id.tabLayout), "All").parent as View).tap()
        val list = activity.findViewById<RecyclerView>(R.id.rv_rankings)
        // the tab's page slides in over the frames the device draws (this host draws none of its own)
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        waitFor("the ranking's rows on screen") {
            activity.window.decorView.draw(frame)
            list.childCount == 4 && android.graphics.Rect().let { list.getGlobalVisibleRect(it) && it.left == 0 }
        }
        val rows = (0 until 4).map { list.getChildAt(it) }
        // CET turnover = 24h stock volume x the stock's CET price
        assertEquals(listOf("ETH", "CET", "ABX", "ABC"), rows.map { it.findViewById<TextView>(R.id.tx_pair_stock).text.toString() })
        assertEquals("/USDT", rows[0].findViewById<TextView>(R.id.tx_pair_money).text.toString())
        assertTrue(rows[0].findViewById<TextView>(R.id.tx_last_price_legal).text.endsWith(" CET"))

        rows[2].tap()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(KLineActivity::class.java.name, next.component?.className)
        assertEquals(TradePair("abx", "cet", true), next.getSerializableExtra("tradePair"))
    }
}
