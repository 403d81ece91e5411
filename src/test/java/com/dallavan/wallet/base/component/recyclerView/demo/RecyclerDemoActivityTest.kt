/*
 * Drives the two RecyclerView demo activities under Robolectric. Each test builds its activity to
 * the resumed state, reads the adapter's item count, acts on the list as a user would and checks
 * the result. The first test pushes the list to its end and replays an idle scroll state to every
 * registered scroll listener, then expects a second page of 30 rows. The second test checks the
 * row type at position 1 of the mixed adapter, and that tapping that row's title raises a toast
 * with the same text.
 */
package com.dallavan.wallet.base.component.recyclerView.demo

import com.dallavan.wallet.tap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.demo.model.BBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The RecyclerView demos on RecyclerViewBuilder/RecyclerViewWrapper: paging and mixed row types. */
@RunWith(RobolectricTestRunner::class)
class RecyclerDemoActivityTest {

    private fun settle() = com.dallavan.wallet.AppLauncher.settle(200)

    @Test
    fun theFirstDemoLoadsAnotherPageWhenTheListComesToRestAtItsEnd() {
        val demo = Robolectric.buildActivity(RecyclerDemo1Activity::class.java).setup().get()
        val list = demo.findViewById<RecyclerView>(R.id.base_recyclerview)
        assertEquals(30, list.adapter!!.itemCount)

        // the list dragged on to its last row, as a user's swipes take it
        settle()
        // Scrolls half a screen per step, settling after each so the newly shown rows are laid
        // out, until the list can no longer scroll down.
        while (list.canScrollVertically(1)) { list.scrollBy(0, list.height / 2); settle() }
        // scrollBy moves the list without changing its scroll state, so no idle event reaches the
        // listeners. The private listener list is read by reflection and each listener is told the
        // list went idle. The list is copied first so a listener that changes registrations does
        // not disturb the loop.
        val field = RecyclerView::class.java.getDeclaredField("mScrollListeners")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (field.get(list) as List<RecyclerView.OnScrollListener>).toList()
            .forEach { it.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE) }
        // 30 rows before and 60 after means exactly one more page of 30 was appended.
        assertEquals(60, list.adapter!!.itemCount)
    }

    @Test
    fun theSecondDemoShowsBothRowTypesAndATapShowsTheRowsTitle() {
        val demo = Robolectric.buildActivity(RecyclerDemo2Activity::class.java).setup().get()
        val list = demo.findViewById<RecyclerView>(R.id.rv)
        assertEquals(60, demo.adapter.itemCount)
        assertTrue(demo.adapter.getItem(1) is BBean)

        settle()
        val bRow = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.demo_title)
        assertEquals("B title 0", bRow.text.toString())
        bRow.tap()
        // Idles the main looper so the work posted by the tap runs before the latest toast is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals("B title 0", ShadowToast.getTextOfLatestToast())
    }
}
