/*
 * Builds the load-more screen and polls until its first page of 10 words has arrived. It then
 * calls the list's private load-more listener directly, as reaching the end of the list would, and
 * waits for the list to hold 20 words with the page counter at 2.
 */
package com.dallavan.wallet.base.widget.recyclerview

import android.os.Looper
import com.dallavan.wallet.AppLauncher.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The load-more test screen: the first (slow) page fills the list, the next page is appended. */
@RunWith(RobolectricTestRunner::class)
class TestLoadMoreActivityTest {

    @Test
    fun theFirstPageFillsTheListAndTheNextIsAppended() {
        val screen = Robolectric.buildActivity(TestLoadMoreActivity::class.java).setup().get()
        waitFor("the first page never came") { screen.words.size == 10 }
        assertEquals("0word", screen.words[0])

        // The listener field is private, so reflection reaches it, and calling onLoadMore directly
        // skips the scrolling that would otherwise fire it.
        val field = LoadMoreRecyclerView::class.java.getDeclaredField("listener")
        field.isAccessible = true
        (field.get(screen.recyclerView) as LoadMoreRecyclerView.RecyclerViewListener).onLoadMore()
        waitFor("the next page was not appended") { screen.words.size == 20 }
        assertEquals(2, screen.page)
    }
}
