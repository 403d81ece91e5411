/*
 * Shows the pair dialog in a bare FragmentActivity host under Robolectric and checks its hot-pair
 * list and its selection callback. Each test gets a BackendServer that is started in setUp and
 * stopped in tearDown, and the dialog loads its list from that server. The test shows the dialog
 * and idles the main looper so the fragment's view exists. It then polls the RecyclerView until
 * four rows are bound, taps the second row, and checks that the listener got that pair and that
 * the dialog is no longer added.
 */
package com.dallavan.wallet.main.find.dex.trade.search

import com.dallavan.wallet.tap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The trade tab's pair choice: with no collected pairs the dialog lists the stand-in's hot pairs
 * (largest 24h volume first); tapping one closes the dialog and hands the pair to the trade tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough for the four pairs under the search field
class SearchTradePairDialogTest {
    /**
     * lateinit because it is set in setUp, so each test starts and stops its own server.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Robolectric's main looper holds posted work, such as fragment transactions and click
     * handlers, until it is idled, so each step that posts work is followed by this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The adapter fills from backend responses off the main thread, so one idle is not enough:
     * this polls every 20 ms for up to 10 s. Rows that are not laid out have no view holder and
     * mapNotNull drops them, so a list too short to lay out count rows ends in AssertionError.
     */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            AppLauncher.settle(20)
            // An adapter that is not attached yet counts as zero items, and the loop keeps
            // polling.
            val views = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            if (views.size >= count) return views
            if (System.currentTimeMillis() > deadline) throw AssertionError("the pair list never showed $count rows")
            Thread.sleep(20)
        }
    }

    @Test
    fun aHotPairIsChosenForTrading() {
        // setup() drives the host through create, start and resume, so its fragment manager can
        // commit the dialog.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chosen = mutableListOf<TradePair>()
        val dialog = SearchTradePairDialog()
        dialog.setOnTradePairSelectedListener(object : SearchTradePairDialog.TradePairSelectListener {
            override fun onTradePairSelected(tradePair: TradePair) {
                chosen.add(tradePair)
            }
        })
        dialog.show(host.supportFragmentManager)
        idle()

        val view = dialog.requireView()
        assertEquals(host.getString(R.string.trade_pair_hot), view.findViewById<TextView>(R.id.tx_hot_or_custom_title).text.toString())
        val found = rows(view.findViewById(R.id.rv_hot_or_custom), 4)
        assertEquals(listOf("ETH/USDT", "CET/USDT", "ABC/CET", "ABX/CET"), found.map { it.findViewById<TextView>(R.id.tx_pair).text.toString() })

        // Index 1 is CET/USDT in the order asserted above, and the listener is expected to receive
        // it as TradePair("cet", "usdt").
        found[1].tap()
        idle()
        assertEquals(listOf(TradePair("cet", "usdt")), chosen)
        // isAdded is false once the dialog has dismissed itself after the selection.
        assertFalse(dialog.isAdded)
    }
}
