/*
 * Runs the token management screens against a local backend with one registered wallet holding
 * BTC, ETH and TRX. Setup clears the wallet and the static chain and coin caches, starts the
 * backend, registers the wallet and saves the asset_guide flag; teardown stops the backend. The
 * private helpers find rows that are fully visible, scroll a list until a row matches, and tap
 * with ClickUtil's last click time reset. The tests turn tokens on and off and check the saved
 * display list, the home total and balances, the search, the sort dialog, and a save made while
 * the sort list's answer is held back.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.databinding.RecyclerViewSearchAssetBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.home.SelectChainDialog
import com.dallavan.wallet.module.home.SortSelectDialog
import com.dallavan.wallet.module.home.WalletFragment
import com.dallavan.wallet.module.wallet.search.SearchAssetActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.TokenUrlBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Manage tokens, opened as the home title opens it: every chain's tokens under "All", a row's switch
 * adds the token to the home list and hides it again, My assets lists the wallet's balances and
 * ignores new ones, the search finds tokens; the home sort dialog opens the sort screen.
 */
@RunWith(RobolectricTestRunner::class)
// a phone's screen: the home shows its header and first rows on it
@Config(qualifiers = "w360dp-h800dp")
class AssetManageActivityTest {
    /**
     * One server per test, created in start and stopped in stop. The last test holds back one of
     * its answers.
     */
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        AppLauncher.noWallet()
        // These caches are static fields, so they are reset here; otherwise an earlier test's
        // chains and coins would still be listed.
        CustomNetCacheUtil.recommendSelectChain = null
        CustomNetCacheUtil.cacheList = ArrayList()
        CustomCoinCacheUtil.cacheList = ArrayList()
        backend = AppLauncher.startBackend()
        AppLauncher.registerWallet("Asset", "BTC", "ETH", "TRX")
        MMKVUtil.saveBool("asset_guide", true)
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** The rows [list] shows whole on the screen. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map(list::getChildAt)
        .filter { row -> android.graphics.Rect().let { row.isShown && row.getGlobalVisibleRect(it) && it.height() == row.height } }

    /** The row that [match]es, the list scrolled on to it as a user swipes. */
    private fun row(list: RecyclerView, what: String, match: (View) -> Boolean): View {
        // found is set inside the waitFor block, which is retried until it returns true. Each pass
        // that finds nothing scrolls before the next pass.
        var found: View? = null
        waitFor("no row $what") {
            found = rows(list).firstOrNull(match)
            // While the list can still move down, it scrolls by half its height; at the bottom it
            // scrolls back by the whole offset to the top. A row above the starting point is
            // therefore reached on the next sweep. For example, an 800 px list moves 400 px per
            // pass.
            if (found == null) list.scrollBy(0, if (list.canScrollVertically(1)) list.height / 2 else -list.computeVerticalScrollOffset())
            found != null
        }
        return found!!
    }

    /**
     * Reads the row's token name; fails if the row has no tv_name view.
     */
    private fun name(row: View) = row.findViewById<TextView>(R.id.tv_name).text.toString()

    private fun tap(view: View) {
        // Zeroing ClickUtil's last click time means no earlier click is on record when the tap
        // arrives. The tests tap many views in quick succession.
        ClickUtil.lastClickTime = 0
        view.tap()
    }

    @Test
    fun allChainsListTokensWhoseSwitchAddsAndHidesThemAndMyAssetsIgnoresNewOnes() {
        // the home list has been drawn once (its saved display list is empty)
        PersonalDisplayUtil.savePersonalTokenItems(arrayListOf())
        // Opened by an explicit intent with the saved display list empty, so the switch taps below
        // start with no tokens shown.
        val activity = AppLauncher.follow(Intent(RuntimeEnvironment.getApplication(), AssetManageActivity::class.java))
        assertEquals(activity.getString(R.string.all), activity.findViewById<TextView>(R.id.tip_five).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for items in the adapter before looking for rows.
        waitFor("no tokens were listed for all chains") { (list.adapter?.itemCount ?: 0) > 0 }
        // Each coin must be found, scrolling between lookups, or the wait fails.
        listOf("BTC", "ETH", "TRX", "SOL").forEach { coin -> row(list, coin) { name(it) == coin } }

        // ETH's USDT goes on the home list, then off it again
        val usdt = row(list, "ETH's USDT") { name(it) == "USDT" && it.findViewById<TextView>(R.id.tv_address).text.startsWith("0x") }
        // Turning the switch on sends the change. The success toast is polled for rather than read
        // at once.
        tap(usdt.findViewById(R.id.checked))
        waitFor("the toggle was not sent") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.added_successfully) }
        // The saved home display list now holds USDT alone.
        assertEquals(listOf("USDT"), PersonalDisplayUtil.getPersonalDisplayTokens().map { it.symbol })
        // The row is looked up again instead of reusing usdt, because the list may have rebound
        // its views after the first toggle.
        tap(row(list, "USDT") { name(it) == "USDT" }.findViewById(R.id.checked))
        // Read without waiting: this assertion needs the removal toast to be the latest one when
        // tap returns.
        assertEquals(activity.getString(R.string.removed_successfully), ShadowToast.getTextOfLatestToast())
        assertTrue(PersonalDisplayUtil.getPersonalDisplayTokens().isEmpty())
        AppLauncher.settle(500)

        // My assets: the held balances, with BTC and ETH still new until ignored
        tap(activity.findViewById(R.id.footer))
        // The footer's tap queued My assets; follow launches it.
        val my = AppLauncher.follow(shadowOf(activity).nextStartedActivity) as FragmentActivity
        val assets = my.findViewById<RecyclerView>(R.id.rv_contain)
        waitFor("My assets listed nothing") { (assets.adapter?.itemCount ?: 0) > 0 }
        // Finds the row that holds the control to ignore the new assets and keeps it for the tap
        // below.
        val ignoreAll = row(assets, "of the new assets") { it.findViewById<TextView>(R.id.new_receive_text) != null }
        val symbols = { rows(assets).mapNotNull { it.findViewById<TextView>(R.id.tx_symbol)?.text?.toString() } }
        // Before anything is ignored, BTC and ETH are each listed twice and USDT once: five
        // symbols.
        assertEquals(listOf("BTC", "ETH", "BTC", "ETH", "USDT"), symbols())
        tap(ignoreAll.findViewById(R.id.new_receive_text))
        // After the ignore, each symbol is listed once.
        waitFor("the new assets were not ignored") { symbols() == listOf("BTC", "ETH", "USDT") }

        // its chain picker offers the chains the wallet holds
        tap(my.findViewById<View>(R.id.tip_five).parent as View)
        AppLauncher.settle(300)
        // single fails if the tap opened no chain picker or more than one.
        val picker = my.supportFragmentManager.fragments.filterIsInstance<SelectChainDialog>().single()
        val chains = picker.dialog!!.findViewById<RecyclerView>(R.id.chain_list)
        // The row is matched by the chain's full name from AppModule, so the test follows whatever
        // name the app uses.
        val bitcoin = AppModule.getChainFullName("BTC")
        tap(row(chains, bitcoin) { it.findViewById<TextView>(R.id.tx_chain_full_name).text == bitcoin }.findViewById(R.id.ll_chain_full_name))
        AppLauncher.settle(300)
        // picking BTC's chain names it and keeps its assets only
        assertEquals(bitcoin, my.findViewById<TextView>(R.id.tip_five).text.toString())
        // After BTC's chain is picked, only the BTC row remains.
        assertEquals(listOf("BTC"), symbols())
    }

    @Test
    fun aCoinTurnedOnFromTheHomeShowsItsBalanceThereAndOnItsPage() {
        // The launch lands on the home because setup registered a wallet.
        val home = AppLauncher.launch()
        val total = { home.findViewById<TextView>(R.id.tx_total_asset)?.text?.toString() }
        // 11,100.00 is 0.06 BTC at 60000 plus 2.5 ETH at 3000: 3600 + 7500.
        waitFor("the home total") { total() == "11,100.00" }
        tap(home.findViewById(R.id.in_text_view_title))
        val manage = AppLauncher.follow(shadowOf(home).nextStartedActivity)
        val list = manage.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("no tokens were listed") { (list.adapter?.itemCount ?: 0) > 0 }
        // Turning TRX on adds 1000 TRX at 0.12 USD, which is 120, so after going back the total
        // awaited is 11,220.00.
        tap(row(list, "TRX") { name(it) == "TRX" }.findViewById(R.id.checked))
        (manage as FragmentActivity).onBackPressedDispatcher.onBackPressed()

        // the stand-in holds 1000 TRX at 0.12 USD for the wallet's TRON address, once the app has sent its key
        waitFor("the TRX balance in the home total; shown: ${total()}") { total() == "11,220.00" }
        // Finds the TRX row on the home list, then walks up from its symbol through its parents.
        val trx = row(home.findViewById(R.id.swipe_recyclerView), "TRX") { it.findViewById<TextView>(R.id.tx_symbol)?.text == "TRX" }
            .findViewById<TextView>(R.id.tx_symbol).let { generateSequence<View>(it) { v -> v.parent as? View } }
        // The home shows the amount with grouping, as 1,000, while the asset page below shows
        // 1000.
        assertEquals("1,000", trx.firstNotNullOf { it.findViewById<TextView>(R.id.tx_coin_amount) }.text.toString())
        tap(trx.first { it.hasOnClickListeners() })
        val page = AppLauncher.follow(shadowOf(home).nextStartedActivity)
        // On a timeout, the message lists every text on the page.
        waitFor("the TRX page's balance; shown: ${AppLauncher.texts(page.window.decorView)}") {
            page.findViewById<TextView>(R.id.token_balance)?.text?.toString() == "1000"
        }
    }

    @Test
    fun theSearchFindsTokensByNameAndAddsOne() {
        // The display list starts empty, so after the add it holds USDC alone.
        PersonalDisplayUtil.savePersonalTokenItems(arrayListOf())
        val activity = AppLauncher.follow(Intent(RuntimeEnvironment.getApplication(), AssetManageActivity::class.java))
        tap(activity.findViewById(R.id.left_panel))
        val search = AppLauncher.follow(shadowOf(activity).nextStartedActivity)
        assertTrue(search is SearchAssetActivity)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // Binding a row as a search-result layout throws for rows of any other layout. runCatching
        // drops those rows, leaving only token rows.
        val found = { rows(list).mapNotNull { runCatching { RecyclerViewSearchAssetBinding.bind(it) }.getOrNull() } }
        // no token is named so: the no-result row only, offering the search over all tokens
        search.findViewById<EditText>(R.id.searchEdit).enter("zzz")
        val tips = { rows(list).mapNotNull { it.findViewById<TextView>(R.id.txv_empty_tips)?.takeIf { t -> t.isShown }?.text?.toString() } }
        // A query that matches no token leaves the no-result tip as the only visible tip.
        waitFor("the no-result row was not shown") { tips() == listOf(search.getString(R.string.scan_asset_empty_tips)) }
        assertTrue(found().isEmpty())

        search.findViewById<EditText>(R.id.searchEdit).enter("coin")
        // The query coin matches part of USD Coin's name, which brings up USDC.
        waitFor("USD Coin was not found") { found().any { it.symbolText.text == "USDC" } }
        // under the tokens found, the end of the list asks for one not found
        assertEquals(listOf(search.getString(R.string.search_empty_tips)), tips())
        tap(found().first { it.symbolText.text == "USDC" }.switchButton)
        assertEquals(search.getString(R.string.token_added), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("USDC"), PersonalDisplayUtil.getPersonalDisplayTokens().map { it.symbol })
    }

    @Test
    fun theSortDialogStaysOpenAtTheManualSortAndItsEditOpensTheSortScreen() {
        // BTC and ETH are saved as the home tokens before launch; the sort screen must list
        // exactly these two.
        PersonalDisplayUtil.savePersonalTokenItems(arrayListOf(TokenItem("BTC", "BTC", "", "Bitcoin"), TokenItem("ETH", "ETH", "", "Ethereum")))
        val home = AppLauncher.launch() as FragmentActivity
        val wallet = home.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().first()
        // Each call waits until the button is shown before returning it, so the second opening
        // after leaving the sort screen waits as well.
        val sortButton = { waitFor("the home's sort button") { home.findViewById<View>(R.id.iv_sort)?.isShown == true }; home.findViewById<View>(R.id.iv_sort) }
        tap(sortButton())
        AppLauncher.settle(300)
        // last takes the SortSelectDialog added most recently.
        val dialog = wallet.childFragmentManager.fragments.filterIsInstance<SortSelectDialog>().last()
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(View.VISIBLE, dialog.dialog!!.findViewById<View>(R.id.label_icon).visibility)

        tap(dialog.dialog!!.findViewById(R.id.tx_edit))
        val sort = AppLauncher.follow(shadowOf(home).nextStartedActivity)
        assertTrue(sort is AssetSortActivity)
        val list = sort.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the home tokens were not listed") { (list.adapter?.itemCount ?: 0) == 2 }
        // The sort screen lists the tokens in their saved order.
        assertEquals(listOf("BTC", "ETH"), rows(list).map { it.findViewById<TextView>(R.id.tx_symbol).text.toString() })

        // a sort by value is kept for the wallet
        (sort as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        AppLauncher.settle(300)
        tap(sortButton())
        AppLauncher.settle(300)
        val again = wallet.childFragmentManager.fragments.filterIsInstance<SortSelectDialog>().last()
        tap(again.dialog!!.findViewById(R.id.value_sort))
        // Tapping the value sort stores 3 under the wallet's xwid followed by _home_sort_type,
        // which is read here with a default of 0.
        assertEquals(3, MMKVUtil.getInt2(TokenUrlBuilder.getXwid() + "_home_sort_type", 0))
    }

    @Test
    fun savingTheSortScreenBeforeItsListArrivesKeepsTheHomeTokens() {
        PersonalDisplayUtil.savePersonalTokenItems(arrayListOf(TokenItem("BTC", "BTC", "", "Bitcoin"), TokenItem("ETH", "ETH", "", "Ethereum")))
        val home = AppLauncher.launch() as FragmentActivity
        val wallet = home.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().first()
        waitFor("the home's sort button") { home.findViewById<View>(R.id.iv_sort)?.isShown == true }
        tap(home.findViewById(R.id.iv_sort))
        AppLauncher.settle(300)
        val dialog = wallet.childFragmentManager.fragments.filterIsInstance<SortSelectDialog>().last()
        // a slow network: the sort screen's list has not come when Save is tapped
        val answer = backend.hold("res/v2/coins/home/" + com.dallavan.wallet.util.UnitUtil.legalUnit())
        // The home coins answer, keyed by the legal unit, is already held when the sort screen
        // opens, so that screen's list request stays unanswered.
        tap(dialog.dialog!!.findViewById(R.id.tx_edit))
        val sort = AppLauncher.follow(shadowOf(home).nextStartedActivity) as AssetSortActivity
        tap(sort.mTxRightTitle)
        // The held answer is released only after Save has been tapped.
        answer.countDown()
        // A Save made before the list arrived leaves the saved BTC and ETH in place.
        assertEquals(listOf("BTC", "ETH"), PersonalDisplayUtil.getPersonalDisplayTokens().map { it.symbol })
    }
}
