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

    private fun layOut(view: RecyclerView) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 100_000)
    }

    @Test
    fun theFirstDemoLoadsAnotherPageWhenTheListComesToRestAtItsEnd() {
        val demo = Robolectric.buildActivity(RecyclerDemo1Activity::class.java).setup().get()
        val list = demo.findViewById<RecyclerView>(R.id.base_recyclerview)
        assertEquals(30, list.adapter!!.itemCount)

        layOut(list)
        val field = RecyclerView::class.java.getDeclaredField("mScrollListeners")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (field.get(list) as List<RecyclerView.OnScrollListener>).toList()
            .forEach { it.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE) }
        assertEquals(60, list.adapter!!.itemCount)
    }

    @Test
    fun theSecondDemoShowsBothRowTypesAndATapShowsTheRowsTitle() {
        val demo = Robolectric.buildActivity(RecyclerDemo2Activity::class.java).setup().get()
        val list = demo.findViewById<RecyclerView>(R.id.rv)
        assertEquals(60, demo.adapter.itemCount)
        assertTrue(demo.adapter.getItem(1) is BBean)

        layOut(list)
        val bRow = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.demo_title)
        assertEquals("B title 0", bRow.text.toString())
        bRow.tap()
        ShadowLooper.idleMainLooper()
        assertEquals("B title 0", ShadowToast.getTextOfLatestToast())
    }
}
