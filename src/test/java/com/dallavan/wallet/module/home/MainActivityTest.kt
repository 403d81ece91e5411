/*
 * Robolectric tests of the home activity. Each test starts with no wallet and a new backend server
 * from AppLauncher, and clears any remembered home chain; the backend is stopped afterwards. The
 * first two tests create a wallet, build MainActivity directly, and check its tab bar and the
 * toast that a WalletConnect event brings. The other tests launch a registered BTC/ETH wallet
 * through home() and wait for its total. They then drive the chain chip and a row's swipe menu
 * through the private helpers tap, pickChain, list and symbols, which read the live view tree and
 * so only work after home() has drawn the rows.
 */
package com.dallavan.wallet.module.home

import com.dallavan.wallet.tap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.module.mine.SettingFragment
import com.dallavan.wallet.textView
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.WCToastEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Replaced by a new server in start and stopped in stop, so each test gets its own server.
     */
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        AppLauncher.noWallet()
        // Cleared so that a chain choice left over from an earlier test does not carry into this
        // test's home screen.
        CustomNetCacheUtil.homeSelectChain = null
        backend = AppLauncher.startBackend()
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun withAWalletTheHomeScreenShowsItsTabsAndOpensMine() {
        // The activity is built only after createWallet returns a non-null result, because the tab
        // checks below need a wallet.
        assertNotNull(StoredKeyUtil.createWallet("Password1!"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<MainTabLayout>(R.id.tab_layout)

        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(View.VISIBLE, tabs.walletTab.visibility)
        assertEquals(View.VISIBLE, tabs.mineTab.visibility)
        // Index 0 is the first tab; after Mine is tapped the index is 3.
        assertEquals(0, tabs.currentIndex)

        tabs.mineTab.tap()
        // Runs the posted tab switch and fragment transaction before the index and the fragments
        // are checked.
        ShadowLooper.idleMainLooper()

        assertEquals(3, tabs.currentIndex)
        assertTrue(activity.supportFragmentManager.fragments.any { it is SettingFragment && it.isVisible })
    }

    @Test
    fun aWalletConnectToastEventOnTheHomeScreenShowsTheToast() {
        assertNotNull(StoredKeyUtil.createWallet("Password1!"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Posted on the default EventBus while the activity is on screen; the toast it leads to
        // must carry wc_disconnected.
        EventBus.getDefault().post(WCToastEvent("topic"))
        ShadowLooper.idleMainLooper()

        assertEquals(activity.getString(R.string.wc_disconnected), ShadowToast.getTextOfLatestToast())
    }

    /** The test wallet's home, its coin rows drawn with their amounts. */
    private fun home(): FragmentActivity {
        AppLauncher.registerWallet("Home", "BTC", "ETH")
        val home = AppLauncher.launch() as FragmentActivity
        // The formatted total 11,100.00 marks the point where the balances are loaded, and the
        // list helpers rely on that having happened.
        AppLauncher.waitFor("the home total") { home.findViewById<TextView>(R.id.tx_total_asset)?.text?.toString() == "11,100.00" }
        return home
    }

    private fun list(home: FragmentActivity) = home.findViewById<RecyclerView>(R.id.swipe_recyclerView)

    /**
     * Only rows that are laid out as children of the list are read, in screen order; mapNotNull
     * skips children without a tx_symbol text.
     */
    private fun symbols(home: FragmentActivity): List<String> = list(home).let { l ->
        (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(R.id.tx_symbol)?.text?.toString() }
    }

    private fun tap(view: View) {
        // Zeroed before every tap in these tests, so that taps made milliseconds apart are not
        // measured against an earlier click.
        ClickUtil.lastClickTime = 0
        // The given view may have no listener itself, for example a text inside a row, so the walk
        // climbs parents to the first one that has an OnClickListener; first throws if no ancestor
        // has one.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.tap()
        // Lets the click's posted work and animations run before the caller reads the screen.
        AppLauncher.settle(300)
    }

    /** Picks the chain named [name] in the chip's chain dialog. */
    private fun pickChain(home: FragmentActivity, name: String) {
        tap(home.findViewById(R.id.ll_chain_name))
        // single requires exactly one WalletFragment; last takes the newest SelectChainDialog
        // among its child fragments.
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SelectChainDialog>().last()
        // The entry is found by its visible text inside chain_list, so the name must match exactly
        // what the dialog shows.
        tap(AppLauncher.textView(dialog.dialog!!.findViewById(R.id.chain_list), name))
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun theChainChipKeepsThePickedChainAndItsRowsOnly() {
        val home = home()
        // The chip and the dialog show the full chain name that the app gives ETH, not the symbol.
        val ethereum = AppModule.getChainFullName("ETH")
        pickChain(home, ethereum)
        // Only ETH remains while its chain is picked; the BTC row is filtered out.
        AppLauncher.waitFor("the ETH row alone; shown: ${symbols(home)}") { symbols(home) == listOf("ETH") }
        assertEquals(ethereum, home.findViewById<TextView>(R.id.tx_chain_name).text.toString())

        // Picking select_add clears the choice: both rows return and the chip falls back to
        // title_chooseChain.
        pickChain(home, home.getString(R.string.select_add))
        AppLauncher.waitFor("every row again; shown: ${symbols(home)}") { symbols(home).containsAll(listOf("BTC", "ETH")) }
        assertEquals(home.getString(R.string.title_chooseChain), home.findViewById<TextView>(R.id.tx_chain_name).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun aRowSwipedRightOffersHideWhichTakesTheCoinOffTheList() {
        val home = home()
        val list = list(home)
        // Climbs from the ETH text to the direct child of the list, which is the row itself; it is
        // later cast to SwipeMenuLayout.
        val eth = generateSequence<View>(AppLauncher.textView(list, "ETH")) { it.parent as? View }.first { it.parent === list }
        // a finger drawn rightwards across the row opens its left menu
        AppLauncher.reachable(eth)
        // The gesture runs along the row's vertical middle, in the list's coordinates, because the
        // events are dispatched to the list.
        val y = eth.top + eth.height / 2f
        val down = SystemClock.uptimeMillis()
        // Every event shares the same down time, as one gesture must, and at is its offset in
        // milliseconds; each event is recycled once it has been dispatched.
        fun touch(action: Int, x: Float, at: Long) =
            MotionEvent.obtain(down, down + at, action, x, y, 0).also { list.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 40f, 0)
        // Ten moves of 30 px each, 16 ms apart, go from x=40 to x=340, where the up event lands;
        // settling between moves lets the menu follow each step.
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, 40f + step * 30, step * 16L)
            AppLauncher.settle(20)
        }
        touch(MotionEvent.ACTION_UP, 340f, 200)
        AppLauncher.settle(500)
        assertTrue("the left menu is open", (eth as com.yanzhenjie.recyclerview.SwipeMenuLayout).isLeftCompleteOpen)

        // Taps the text of the opened menu, found through a raw resource id; the toast that
        // follows must format a second raw resource id with the symbol ETH.
        tap(AppLauncher.textView(eth, home.getString(2131886492)))
        AppLauncher.waitFor("the ETH row stays; shown: ${symbols(home)}") { "ETH" !in symbols(home) }
        assertEquals(home.getString(2131886379, "ETH"), ShadowToast.getTextOfLatestToast())
        assertTrue("BTC" in symbols(home))
    }
}
