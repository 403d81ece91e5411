package com.dallavan.wallet.module.walletconnect.browser

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.enter
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.TabFragmentsAdapter2
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.bouncycastle.util.encoders.Hex
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.more.MyCollectActivity
import com.dallavan.wallet.module.walletconnect.browser.more.MyCollectedAdapter
import com.dallavan.wallet.module.walletconnect.browser.search.SearchActivity
import com.dallavan.wallet.noDAppHistory
import com.dallavan.wallet.textView
import com.dallavan.wallet.texts
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.widget.floating.activity.FloatingListActivity
import com.walletconnect.FloatingDataManager
import com.google.android.material.tabs.TabLayout
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home's DApp tab against the stand-in's DApp list (seed "dapp_types", "dapps"): the hot types, a
 * chain's tab, a type's full list, search, and opening a DApp, which the stand-in counts, the tab lists
 * as recent and the browser's menu adds to the favourites.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DAppFragmentTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        AppLauncher.noWallet()
        AppLauncher.noDAppHistory()
        FloatingDataManager.setFloatingItems(null)
        backend = AppLauncher.startBackend()
    }

    @After
    fun stop() {
        backend.stop()
        // the wallet ids this test kept would name a deleted wallet in later tests
        AppLauncher.noWallet()
        FloatingDataManager.setFloatingItems(null)
    }

    private fun dappTab(): Activity {
        AppLauncher.registerWallet("DApp", "BTC", "ETH", "TRX", "BNB")
        val home = AppLauncher.launch()
        home.findViewById<View>(R.id.find_wrapper).tap()
        AppLauncher.waitFor("the hot DApps") {
            shown(home, R.id.rvRecommendDapps).containsAll(listOf("Exchange", "Pool Swap", "Order Book", "Lending", "Lend Desk"))
        }
        return home
    }

    /** The texts shown under the view [id] of [activity], none while it is not there yet. */
    private fun shown(activity: Activity, id: Int): List<String> =
        activity.findViewById<View?>(id)?.let { AppLauncher.texts(it) } ?: emptyList()

    private fun next(from: Activity): Activity {
        AppLauncher.waitFor("the next screen") { shadowOf(from).peekNextStartedActivity() != null }
        return AppLauncher.follow(shadowOf(from).nextStartedActivity)
    }

    /** Taps the view under [root] that holds the text [text] and answers taps. */
    private fun tap(root: View, text: String) =
        generateSequence<View>(AppLauncher.textView(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.tap()

    /** The hot list's row of the DApp type [name]. */
    private fun hotRow(home: Activity, name: String): View =
        generateSequence<View>(AppLauncher.textView(home.findViewById(R.id.rvRecommendDapps), name)) { it.parent as? View }
            .first { it.parent is RecyclerView }

    @Test
    fun theTabListsHotChainAndTypeDAppsAndSearchFindsThemByName() {
        val home = dappTab()

        // a chain's tab lists the DApps on that chain only
        val tabs = home.findViewById<TabLayout>(R.id.tiCoin)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.customView!!.findViewById<TextView>(R.id.tabText).text == "TRON" }.view.scrolledTo().tap()
        val pager = home.findViewById<ViewPager>(R.id.vpCoin)
        val page = (pager.adapter as TabFragmentsAdapter2).getItem(pager.currentItem)
        AppLauncher.waitFor("the TRON DApps") {
            AppLauncher.texts(page.requireView().findViewById(R.id.recyclerview)).containsAll(listOf("Energy Rent", "Dice Room"))
        }
        assertFalse(AppLauncher.texts(page.requireView()).contains("Pool Swap"))

        // a type's "more" opens its whole list
        hotRow(home, "Lending").findViewById<View>(R.id.tx_more).tap()
        val type = next(home) as DAppTypeDetailActivity
        AppLauncher.waitFor("the lending DApps") {
            AppLauncher.texts(type.binding.loadMoreRecyclerView).containsAll(listOf("Lend Desk", "Energy Rent"))
        }
        assertEquals("Lending", type.mTxTitle.text.toString())

        // search: the hot DApps while empty, a name's DApps, "no result" for a name nobody has
        home.findViewById<View>(R.id.tx_input).tap()
        val search = next(home) as SearchActivity
        AppLauncher.waitFor("the search's hot DApps") { AppLauncher.texts(search.binding.gridLayout).contains("Dice Room") }
        search.binding.customEditText.enter("desk")
        AppLauncher.waitFor("the DApps named desk") { AppLauncher.texts(search.binding.loadMoreRecyclerView) == listOf("Lend Desk", "Borrow against deposited tokens") }
        // the field sends the first text of each 100 ms on its own; the keyboard's search key sends the rest
        search.binding.customEditText.enter("no such dapp")
        search.binding.customEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppLauncher.waitFor("no result") {
            AppLauncher.texts(search.binding.loadMoreRecyclerView).contains(search.getString(R.string.common_search_noresult))
        }
        assertFalse(AppLauncher.texts(search.binding.loadMoreRecyclerView).contains("Lend Desk"))
        // the searched text is kept in the history, which its clear button empties
        search.binding.customEditText.enter("")
        AppLauncher.waitFor("the history") { AppLauncher.texts(search.binding.recyclerView) == listOf("no such dapp") }
        search.binding.textView.tap()
        AppLauncher.settle(200)
        assertFalse(search.binding.relativeLayout.isShown)
        assertEquals(0, search.binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun openingADAppCountsItListsItAsRecentAndTheBrowserMenuAddsItToTheFavourites() {
        val home = dappTab()

        tap(hotRow(home, "Exchange"), "Order Book")
        val browser = next(home) as BrowserActivity
        val item = browser.getDAppItem()!!
        assertEquals("https://book.example/", item.link)
        assertEquals("ETH", browser.intent.getStringExtra("coin"))
        // the risk notice comes first; the page loads once it is accepted
        browser.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
            .requireView().findViewById<View>(R.id.confirm_text).tap()
        AppLauncher.settle(200)
        assertEquals("https://book.example/", shadowOf(browser.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        // the open was counted: the stand-in now lists it first of its type
        AppLauncher.waitFor("the click counted") {
            ServiceLocator.createService(WalletApi2::class.java).getHotDappTypes().blockingFirst()
                .data.first { it.name == "Exchange" }.list!!.first().name == "Order Book"
        }

        // the browser's menu adds it to the favourites
        browser.binding.imageSecond.tap()
        AppLauncher.settle(200)
        val more = browser.supportFragmentManager.fragments.filterIsInstance<com.dallavan.wallet.module.walletconnect.browser.browser.MoreDialog>().single()
        more.binding.txCollectedAction.tap()
        AppLauncher.settle(200)
        browser.finish()
        AppLauncher.settle(200)

        // back on the tab: the favourites and the recent DApps list it
        AppLauncher.waitFor("the favourite") { shown(home, R.id.rv_collects) == listOf("Order Book") }
        home.findViewById<View>(R.id.tx_recently).tap()
        AppLauncher.waitFor("the recent DApp") { shown(home, R.id.rv_recently) == listOf("Order Book") }
        home.findViewById<View>(R.id.tx_collect).tap()
        AppLauncher.settle(200)
        home.findViewById<View>(R.id.tx_more).tap()
        val collected = next(home) as MyCollectActivity
        AppLauncher.waitFor("the favourites page") { AppLauncher.texts(collected.binding.recyclerView).contains("Order Book") }

        // a DApp on two chains asks which one to open
        tap(hotRow(home, "Exchange"), "Pool Swap")
        AppLauncher.settle(200)
        val pick = fragments(home).filterIsInstance<HotSelectTranDialog>().single()
        val chains = pick.requireView().findViewById<RecyclerView>(R.id.rvList)
        assertFalse(pick.requireView().findViewById<View>(R.id.txConfirm).isEnabled)
        chains.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_item).tap()
        pick.requireView().findViewById<View>(R.id.txConfirm).tap()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        assertEquals("BNB", intent.getStringExtra("coin"))
        assertEquals("https://swap.example/?chain=bsc", (intent.getSerializableExtra("dAppItem") as DAppItem).link)
        assertTrue(intent.getSerializableExtra("dAppItem") is DAppItem)
    }

    @Test
    fun aSingleChainWalletsDAppPageNamesItsFavouriteReadably() {
        // a wallet of one ETH key: the home's single-chain page, whose More opens the chain's DApp page
        val stored = StoredKeyUtil.importWallet(Hex.decode("4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318"), "Key", "Password1!", "ETH")!!
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        val home = AppLauncher.launch()
        AppLauncher.waitFor("the wallet's More") { home.findViewById<View>(R.id.tx_more)?.isShown == true }
        home.findViewById<View>(R.id.tx_more).tap()
        AppLauncher.waitFor("the more menu") { fragments(home).any { it is MoreOperateDialog && it.view != null } }
        fragments(home).filterIsInstance<MoreOperateDialog>().single().requireView().findViewById<View>(R.id.fourth_option_text).tap()
        val page = next(home) as DAppActivity
        AppLauncher.waitFor("the recommended DApps") { shown(page, R.id.recycler_list).contains("Order Book") }

        // a recommended DApp opened and made a favourite there
        tap(page.findViewById(R.id.recycler_list), "Order Book")
        val browser = next(page) as BrowserActivity
        browser.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
            .requireView().findViewById<View>(R.id.confirm_text).tap()
        browser.binding.imageSecond.tap()
        AppLauncher.settle(200)
        browser.supportFragmentManager.fragments.filterIsInstance<com.dallavan.wallet.module.walletconnect.browser.browser.MoreDialog>().single()
            .binding.txCollectedAction.tap()
        browser.finish()
        AppLauncher.settle(200)

        // the Collected row names it, in a colour other than what stands behind it
        AppLauncher.waitFor("the favourite") { shown(page, R.id.rv_collects) == listOf("Order Book") }
        val name = AppLauncher.textView(page.findViewById(R.id.rv_collects), "Order Book")
        val behind = generateSequence(name.parent as View) { it.parent as? View }.firstNotNullOf { (it.background as? ColorDrawable)?.color }
        assertNotEquals(behind, name.currentTextColor)
    }

    @Test
    fun aFloatedDAppIsShownOnTheHomeListedThereAndReopened() {
        val home = dappTab()
        tap(hotRow(home, "Exchange"), "Order Book")
        val browser = next(home) as BrowserActivity
        // the home stays under the browser, paused, until the browser closes
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(home)
        browser.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
            .requireView().findViewById<View>(R.id.confirm_text).tap()

        // the browser's menu floats the DApp: the browser closes and the home shows the window
        browser.binding.imageSecond.tap()
        AppLauncher.settle(200)
        val more = browser.supportFragmentManager.fragments.filterIsInstance<com.dallavan.wallet.module.walletconnect.browser.browser.MoreDialog>().single()
        assertEquals(browser.getString(R.string.desktop_add), more.binding.txFloatWindow.text.toString())
        more.binding.txFloatWindow.tap()
        assertTrue(browser.isFinishing)
        instrumentation.callActivityOnResume(home)
        AppLauncher.settle(200)
        assertTrue(home.findViewById<View>(R.id.iv_ww_1).isShown)

        // the window's tab opens the list of floated DApps, whose row reopens it
        home.findViewById<View>(R.id.ll_hide).tap()
        val list = next(home) as FloatingListActivity
        val rows = list.findViewById<RecyclerView>(R.id.recyclerViewDapp)
        AppLauncher.waitFor("the floated DApp") { AppLauncher.texts(rows) == listOf("Order Book") }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        assertTrue(list.isFinishing)
        assertEquals("https://book.example/", (next(list) as BrowserActivity).getDAppItem()!!.link)
    }

    @Test
    fun aFavouriteDraggedTwoRowsDownIsSavedInTheOrderShown() {
        AppLauncher.registerWallet("DApp", "BTC", "ETH", "TRX", "BNB")
        for ((id, name) in listOf("lend-eth" to "Lend Desk", "book-eth" to "Order Book", "swap-eth" to "Pool Swap")) {
            DAppUtil.collect(DAppItem().apply { _id = id; this.name = name }, "ETH")
        }
        DAppUtil.saveCollect()
        val home = AppLauncher.launch()
        home.findViewById<View>(R.id.find_wrapper).tap()
        AppLauncher.waitFor("the favourites") { shown(home, R.id.rv_collects).size == 3 }
        home.findViewById<View>(R.id.tx_collect).tap()
        AppLauncher.settle(200)
        home.findViewById<View>(R.id.tx_more).tap()
        val collected = next(home) as MyCollectActivity
        val list = collected.binding.recyclerView
        fun names() = (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it) as MyCollectedAdapter.ViewHolder).binding.subtitle.text.toString()
        }
        AppLauncher.waitFor("the favourites page") { list.adapter!!.itemCount == 3 && names() == listOf("Pool Swap", "Order Book", "Lend Desk") }

        // Edit, then a quick drag of the first row two rows down: it lands on the third row
        collected.mTxRightTitle.tap()
        AppLauncher.settle(300)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val rowHeight = list.findViewHolderForAdapterPosition(1)!!.itemView.top - first.top
        val x = first.left + first.width / 2f
        val y = first.top + first.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        AppLauncher.settle(ViewConfiguration.getLongPressTimeout() + 300L)
        // the list takes the finger over at its first move past the touch slop, and the row follows from the next
        val slop = ViewConfiguration.get(collected).scaledTouchSlop
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + slop + 1f, 0))
        AppLauncher.settle(100)
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + rowHeight * 2.5f, 0))
        AppLauncher.settle(300)
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + rowHeight * 2.5f, 0))
        AppLauncher.settle(1000)
        assertEquals(listOf("Order Book", "Lend Desk", "Pool Swap"), names())

        // Done saves the order the page shows
        collected.mTxRightTitle.tap()
        AppLauncher.settle(200)
        assertEquals(listOf("Order Book", "Lend Desk", "Pool Swap"), DAppUtil.getCollected().map { it.name })
    }

    private fun fragments(activity: Activity): List<androidx.fragment.app.Fragment> {
        fun below(f: androidx.fragment.app.Fragment): List<androidx.fragment.app.Fragment> =
            listOf(f) + f.childFragmentManager.fragments.flatMap { below(it) }
        return (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.flatMap { below(it) }
    }
}
