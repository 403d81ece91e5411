/*
 * Feeds order-book JSON straight into the depth service's work handler and checks the shared
 * DepthCache. A full depth for one pair becomes the cached book with both sides sorted from the
 * highest price to the lowest. A later full depth for another pair leaves the cache as it was.
 */
package com.dallavan.wallet.base.wsmanager.service

import android.content.Intent
import com.dallavan.wallet.core.cache.DepthCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Pushed order-book messages merged into the cached depth.
 */
@RunWith(RobolectricTestRunner::class)
class DepthIntentServiceTest {

    /**
     * The service is created once per test instance, and onHandleWork is called on it directly, so
     * no work queue is involved.
     */
    private val service = Robolectric.buildService(DepthIntentService::class.java).create().get()

    private fun push(json: String) {
        service.onHandleWork(Intent().putExtra("data", json))
    }

    private fun prices(items: List<com.dallavan.wallet.mode.response.dex.trade.DepthItem>) = items.map { it.p }

    @Test
    fun aFullDepthIsSortedByPriceAndMessagesOfAnotherPairAreDropped() {
        // The asks and bids arrive unsorted so that the checks can see the cache sort them.
        push("""{"type":"depth_full","payload":{"trading_pair":"CET/USDT",
            "asks":[{"p":"1.5","a":"2"},{"p":"3","a":"1"},{"p":"2","a":"4"}],
            "bids":[{"p":"0.9","a":"1"},{"p":"1.1","a":"5"}]}}""")

        val depth = DepthCache.getDepth()
        assertEquals("CET/USDT", depth.trading_pair)
        // Asks 1.5, 3, 2 come out as 3, 2, 1.5, and bids 0.9, 1.1 come out as 1.1, 0.9, so both
        // sides are in descending price order.
        assertEquals(listOf("3", "2", "1.5"), prices(depth.asks))
        assertEquals(listOf("1.1", "0.9"), prices(depth.bids))

        // the cache holds CET/USDT, so a full depth of another pair leaves it as it was
        push("""{"type":"depth_full","payload":{"trading_pair":"BTC/USDT","asks":[{"p":"9","a":"1"}],"bids":[]}}""")
        assertEquals("CET/USDT", depth.trading_pair)
        assertEquals(listOf("3", "2", "1.5"), prices(depth.asks))
    }
}
