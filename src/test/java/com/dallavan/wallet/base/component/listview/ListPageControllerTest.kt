/*
 * Drives ListPageController, built by ListPageBuilder, both inside the two ListView demo
 * activities and on a bare ListView, SwipeRefreshLayout and WalletEmptyView that build() wires to
 * a counting listener. Tests feed pages through onDataLoaded: a first argument of true replaces
 * the rows and false appends them, and the last one says whether another page may follow.
 * Scrolling is simulated with scrollListBy, and the end of a scroll by calling the list's own
 * scroll listener with the idle state. settle() lets layout and posted work run between these
 * steps.
 */
package com.dallavan.wallet.base.component.listview

import com.dallavan.wallet.tap
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.listview.demo.ListDemo1Activity
import com.dallavan.wallet.base.component.listview.demo.ListDemo2Activity
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.walletconnect.DemoAListItem
import com.walletconnect.DemoAListRenderer
import com.walletconnect.DemoBListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The paged ListView of ListPageBuilder/ListPageController, through the ListView demos and on its
 * own: scrolling to rest on the last row asks for one more page, a result appends or replaces,
 * pull-to-refresh asks for a refresh, and the empty view shows and retries.
 */
@RunWith(RobolectricTestRunner::class)
class ListPageControllerTest {
    /**
     * Counts the load-more and refresh requests the controller makes, so tests can assert exactly
     * how many were asked for.
     */
    private class Calls : RecyclerViewListenerAdapter() {
        var more = 0
        var refresh = 0
        override fun onLoadMore() { more++ }
        override fun onRefresh() { refresh++ }
    }

    private lateinit var host: ListDemo1Activity
    private lateinit var list: ListView
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var empty: WalletEmptyView
    /**
     * JUnit builds a new test instance for each test, so both counters start at 0 in every test.
     */
    private val calls = Calls()
    private lateinit var controller: ListPageController<DemoAListItem>

    @Before
    fun build() {
        // The demo activity only supplies a context and a window; setContentView below replaces
        // its content with the controller's views.
        host = Robolectric.buildActivity(ListDemo1Activity::class.java).setup().get()
        list = ListView(host)
        swipe = SwipeRefreshLayout(host)
        empty = WalletEmptyView(host, null)
        val adapter = ListMultiHolderAdapter<DemoAListItem>(host).registerType(0, DemoAListRenderer())
        // The builder wires the refresh wrapper, the empty wrapper, the listener and the adapter
        // to list. The views are added to a layout only afterwards, and settle() then gives list a
        // height, which scrolling needs.
        controller = ListPageBuilder<DemoAListItem>(list)
            .setRefreshView(PullRefreshViewWrapper(swipe))
            .setEmptyView(EmptyViewWrapper(empty))
            .setLoadListener(calls)
            .setAdapter(adapter)
            .build()
        // the controller's views on a page of their own, as a screen holds them
        swipe.addView(list)
        host.setContentView(android.widget.FrameLayout(host).apply { addView(swipe); addView(empty) })
        settle()
    }

    private fun settle() = com.dallavan.wallet.AppLauncher.settle(200)

    private fun rows(from: Int, count: Int) = (from until from + count).map { i -> DemoAListItem().apply { title = "row $i" } }

    /** The list dragged on to its last row, as a user's swipes take it. */
    private fun scrollToEnd(view: ListView) {
        settle()
        // Each step scrolls half the visible height and settles, repeating while canScrollList(1)
        // reports rows below; a list that fits its view is not scrolled at all.
        while (view.canScrollList(1)) { view.scrollListBy(view.height / 2); settle() }
    }

    /** The list comes to rest, as after a fling or a drag. */
    private fun scrollStops(view: ListView) {
        // Reads AbsListView's private mOnScrollListener by reflection, which is the listener the
        // controller installed, and calls it with SCROLL_STATE_IDLE as a fling's end would.
        val field = AbsListView::class.java.getDeclaredField("mOnScrollListener")
        field.isAccessible = true
        (field.get(view) as AbsListView.OnScrollListener).onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
    }

    /**
     * Reads the items through the adapter rather than the child views, so rows that are not laid
     * out are counted too.
     */
    private fun titles(view: ListView) = (0 until view.adapter.count).map { (view.adapter.getItem(it) as DemoAListItem).title }

    @Test
    fun theFirstListDemoLoadsAnotherPageAtTheEndAndARefreshStartsOver() {
        val demo = Robolectric.buildActivity(ListDemo1Activity::class.java).setup().get()
        val demoList = demo.findViewById<ListView>(R.id.list_view)
        // The first demo starts with 30 rows; after resting on the last row it has 60, and row 30
        // is "A title 0", so the next page is appended with its own numbering. A refresh brings
        // the count back to 30.
        assertEquals(30, demoList.adapter.count)

        scrollToEnd(demoList)
        scrollStops(demoList)
        assertEquals("the rows of the next page follow the first", 60, demoList.adapter.count)
        assertEquals("A title 0", (demoList.adapter.getItem(30) as DemoAListItem).title)

        demo.createLoadCallback().onRefresh()
        assertEquals(30, demoList.adapter.count)
    }

    @Test
    fun theSecondListDemoShowsBothRowTypesAndAnswersATapOnAnARow() {
        val demo = Robolectric.buildActivity(ListDemo2Activity::class.java).setup().get()
        val demoList = demo.findViewById<ListView>(R.id.list_view)
        // The second demo holds 60 rows, and position 1 holds a DemoBListItem.
        assertEquals(60, demoList.adapter.count)
        assertTrue(demoList.adapter.getItem(1) is DemoBListItem)

        settle()
        // The list is still at its top, so child 1 is the view of position 1.
        val bRow = demoList.getChildAt(1).findViewById<android.widget.TextView>(R.id.demo_title)
        assertEquals("B title 0", bRow.text.toString())
        bRow.tap()
        ShadowLooper.idleMainLooper()
        // A tap on a B row shows no toast, while a tap on the A row at position 0 toasts that
        // row's title.
        assertEquals("a B row's tap is not handled", null, ShadowToast.getTextOfLatestToast())
        demoList.getChildAt(0).findViewById<View>(R.id.demo_title).tap()
        ShadowLooper.idleMainLooper()
        assertEquals("A title 0", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNextPageIsAskedForOnceAtTheLastRowAndOnlyWhileMoreIsAnnounced() {
        // Twenty rows with more announced; coming to rest short of the last row asks for nothing.
        controller.onDataLoaded(true, rows(0, 20), true)
        settle()
        scrollStops(list)
        assertEquals("resting short of the last row asks for nothing", 0, calls.more)

        scrollToEnd(list)
        scrollStops(list)
        // Two rests on the last row still give one request, because the controller waits for that
        // page's onDataLoaded.
        scrollStops(list)
        assertEquals("one request until its result comes", 1, calls.more)

        // Appending 2 rows with no more announced gives rows 0 to 21 in order, and a later rest at
        // the end asks for no further page.
        controller.onDataLoaded(false, rows(20, 2), false)
        assertEquals((0 until 22).map { "row $it" }, titles(list))
        scrollToEnd(list)
        scrollStops(list)
        assertEquals("no further page once none is announced", 1, calls.more)
    }

    @Test
    fun pullingToRefreshAsksForARefreshAndItsResultReplacesTheRows() {
        controller.onDataLoaded(true, rows(0, 5), true)
        // Sets isRefreshing as a pull would, then fires the layout's private mListener, which is
        // the controller's refresh hook.
        swipe.isRefreshing = true
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        (field.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, calls.refresh)

        // A refresh result of rows 7 and 8 replaces the five rows and turns the indicator off.
        controller.onDataLoaded(true, rows(7, 2), true)
        assertEquals(listOf("row 7", "row 8"), titles(list))
        assertFalse("the refresh indicator stops", swipe.isRefreshing)
    }

    @Test
    fun anEmptyResultShowsTheEmptyViewAndATapOnTheRetryRefreshes() {
        controller.onDataLoaded(true, emptyList(), false)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(2, empty.getEmptyViewStatus())

        // A single row is enough to hide the empty view.
        controller.onDataLoaded(true, rows(0, 1), false)
        assertEquals(View.GONE, empty.visibility)

        // a failed load shows the network-error state; its retry asks for a refresh and shows loading
        empty.showNetworkError()
        settle()
        // Tapping the retry action in the network-error state makes one refresh request and puts
        // the empty view into its loading state.
        empty.findViewById<View>(R.id.id_action).tap()
        assertEquals(1, calls.refresh)
        assertTrue(empty.isLoading())
    }
}
