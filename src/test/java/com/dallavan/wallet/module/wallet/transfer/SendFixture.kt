package com.dallavan.wallet.module.wallet.transfer

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.module.home.MainViewModel
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/**
 * The send tests' wallet: the test mnemonic's wallet of [coins], registered with the backend
 * stand-in, which starts on the bundled seed plus [balances] (seed asset id, e.g. "SOL" or
 * "TRX.<contract>", to the amount on the wallet's address of that chain) and the seed coin entries
 * [extraCoins] (JSON).
 */
class SendFixture(coins: Array<String>, balances: Map<String, String> = emptyMap(), extraCoins: List<String> = emptyList()) {
    val pwd = "Password1!"
    val backend: BackendServer
    val wid: String

    init {
        AppLauncher.noWallet()
        // the pages' cached answers of an earlier test (same wallet id and port) must not show
        MMKVUtil.clearData2(NetworkBoundResource.mmkvFileName)
        val key = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            "send", pwd, coins)!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        extraCoins.forEach { seed.getAsJsonArray("coins").add(JsonParser.parseString(it)) }
        balances.forEach { (id, amount) ->
            val address = StoredKeyUtil.getReceiptAddressByCoin(id.substringBefore('.'))
            seed.getAsJsonObject("balances").add(id, JsonObject().apply { addProperty(address, amount) })
        }
        val seedFile = Files.createTempFile("seed", ".json")
        Files.writeString(seedFile, seed.toString())
        backend = AppLauncher.startBackend(seedFile)
        val api = ServiceLocator.createService(WalletApi2::class.java)
        // a failed registration frees the port for the next test (its @After has no fixture to stop)
        wid = runCatching { api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id }
            .onFailure { backend.stop() }.getOrThrow()
        // the xpubs of all the wallet's coins, not only of the home's default ones
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(true)).blockingFirst()
        AppModule.setXWID(wid)
        StoredKeyUtil.addWid(key.identifier(), wid)
        // the rates the home polls, which the screens' fiat values read (e.g. the acceleration's fee)
        MainViewModel().saveCurrencies(api.postCurrencyRates(UnitUtil.legalUnit(), CoinConfig.SUPPORT_COINS).blockingFirst())
    }

    /** Ends a test: the stand-in stops (ScreensLeftBehind removes the screens' windows). */
    fun stop() {
        backend.stop()
    }

    fun waitFor(what: String, done: () -> Boolean) =
        AppLauncher.waitFor("$what; last toast: " + ShadowToast.getTextOfLatestToast()) { done() }

    /**
     * The asset page of [token], opened as a user does: the wallet shows the token on its home (as
     * "Add asset" puts it there) and the home's row of it is tapped.
     */
    fun openAssetPage(token: TokenItem): CoinAssetActivity {
        PersonalDisplayUtil.savePersonalTokenItems(listOf(token))
        val home = AppLauncher.launch()
        val symbol = shown(home.findViewById(R.id.swipe_recyclerView), "the home's ${token.symbol} row") {
            it.id == R.id.tx_symbol && (it as TextView).text.toString() == token.symbol
        }
        return tapToOpen(home, generateSequence(symbol) { it.parent as? View }.first { it.hasOnClickListeners() }) as CoinAssetActivity
    }

    /** Taps the asset page's address type tab [index] (BTC's), once the page shows it. */
    fun tapTab(page: Activity, index: Int) {
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        waitFor("the address type tab $index") { tabs.tabCount > index && tabs.getTabAt(index)!!.view.isShown }
        tap(tabs.getTabAt(index)!!.view)
    }

    /** The view [id] the asset page shows in its list (the pager's [tab]), the list scrolled on to it as a user swipes. */
    fun onPage(page: FragmentActivity, id: Int, tab: Int = 0): View {
        val pager = page.findViewById<ViewPager2>(R.id.viewPager)
        val list = { page.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.history_list) }
        waitFor("the asset page's tab $tab") { pager.currentItem == tab && list()?.isShown == true }
        return shown(list()!!, "the view ${page.resources.getResourceEntryName(id)} on the asset page") { it.id == id }
    }

    /** The view of [list] that [match]es, once the screen shows it; till then the list is scrolled on, as a user swipes. */
    fun shown(list: RecyclerView, what: String, match: (View) -> Boolean): View {
        var found: View? = null
        waitFor(what) {
            found = onScreen(list).firstOrNull(match)
            if (found == null && list.isShown) {
                list.scrollBy(0, if (list.canScrollVertically(1)) list.height / 2 else -list.computeVerticalScrollOffset())
            }
            found != null
        }
        return found!!
    }

    /** Drags [bar]'s thumb to its far end as a finger does, once the bar is on the screen. */
    fun dragToEnd(bar: SeekBar) {
        if (generateSequence(bar.parent as? View) { it.parent as? View }.any { it is ScrollView }) scrolledTo(bar)
        waitFor("the bar on the screen") { onScreen(bar).any { it === bar } }
        AppLauncher.reachable(bar)
        val y = bar.height / 2f
        val from = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * bar.progress.toFloat() / bar.max
        val to = bar.width.toFloat()
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEachIndexed { i, (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(start, start + 50L * i, action, x, y, 0)) }
        AppLauncher.settle(200)
    }

    /** [view], once its scrolling column is scrolled on to it (as a user swipes) and it is on the screen. */
    fun scrolledTo(view: View): View {
        val column = generateSequence(view.parent as? View) { it.parent as? View }.first { it is ScrollView } as ScrollView
        waitFor("the view ${view.resources.getResourceEntryName(view.id)} on the screen") {
            onScreen(column).contains(view) || false.also { column.scrollBy(0, column.height / 2) }
        }
        return view
    }

    /** The views under [root] that are shown and on the screen: not hidden, not at no size, not scrolled off. */
    fun onScreen(root: View): Sequence<View> {
        val box = Rect()
        return generateSequence(listOf(root)) { level ->
            level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() }
        }.flatten().filter { it.isShown && it.width > 0 && it.height > 0 && it.getGlobalVisibleRect(box) }
    }

    /** Taps [view] on [from] and returns the screen it starts. */
    fun tapToOpen(from: Activity, view: View): Activity {
        tap(view)
        var next: android.content.Intent? = null
        waitFor("the next screen") { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return AppLauncher.follow(next!!)
    }

    /**
     * Types the receiver and the amount on a send screen built on BaseTransferActivity, once its
     * loads (balance, fee rates) have all answered: the screen shows its content only then.
     */
    fun enter(screen: Activity, to: String, amount: String) {
        waitFor("the send screen's data") { !(screen as BaseActionbarActivity).isProgressShowing }
        screen.findViewById<EditText>(R.id.edit_address).enter(to)
        screen.findViewById<EditText>(R.id.edit_amount).enter(amount)
        AppLauncher.settle(200)
    }

    /** Taps Next and returns the confirm dialog it opens. */
    fun next(screen: FragmentActivity): TransferConfirmDialog {
        val next = screen.findViewById<TextView>(R.id.text_label_1)
        waitFor("next enabled; error '" + screen.findViewById<TextView>(R.id.text_label_2).text + "' / '" +
            screen.findViewById<TextView>(R.id.text_label_3).text + "'") { next.isEnabled }
        tap(next)
        return confirmDialog(screen)
    }

    fun confirmDialog(screen: FragmentActivity): TransferConfirmDialog {
        waitFor("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is TransferConfirmDialog && it.view?.isLaidOut == true } }
        return screen.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
    }

    /** The confirm dialog's OK, the password; returns the screen the broadcast opens. */
    fun confirmAndSend(screen: FragmentActivity, dialog: TransferConfirmDialog = next(screen)): Activity {
        tap(dialog.requireView().findViewById<View>(R.id.tv_ok).scrolledTo())
        givePassword(screen)
        var detail: android.content.Intent? = null
        waitFor("the broadcast") { shadowOf(screen).nextStartedActivity?.also { detail = it } != null }
        return AppLauncher.follow(detail!!)
    }

    fun givePassword(screen: FragmentActivity) {
        val fm = screen.supportFragmentManager
        waitFor("the password dialog") { fm.fragments.any { it is InputPwdDialog && it.view != null } }
        val dialog = fm.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).enter(pwd)
        tap(dialog.requireView().findViewById(R.id.tx_base_alert_positive))
    }

    /** A user's taps come seconds apart: an earlier test step's tap on the same button is no double tap. */
    fun tap(view: View) {
        ClickUtil.lastClickTime = 0
        view.tap()
    }

    /** The wallet's transactions of [coin] (of the [token] contract when given) as the stand-in's ledger lists them. */
    fun ledger(coin: String, token: String = "", io: Int = -1): String {
        val query = if (token.isEmpty()) "" else "&type=token&token=$token"
        val c = URL(backend.url() + "res/${coin.lowercase()}/wallets/transactions?io=$io$query").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

}
