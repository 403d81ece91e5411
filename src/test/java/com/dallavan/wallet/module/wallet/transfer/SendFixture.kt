package com.dallavan.wallet.module.wallet.transfer

import android.app.Activity
import android.view.View
import android.widget.EditText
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
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TransactionItem2
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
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
        // the rates the home polls, which the screens' fiat values read (e.g. the acceleration's fee)
        MainViewModel().saveCurrencies(api.postCurrencyRates(UnitUtil.legalUnit(), CoinConfig.SUPPORT_COINS).blockingFirst())
    }

    /** Ends a test: the stand-in stops (ScreensLeftBehind removes the screens' windows). */
    fun stop() {
        backend.stop()
    }

    fun waitFor(what: String, done: () -> Boolean) =
        AppLauncher.waitFor("$what; last toast: " + ShadowToast.getTextOfLatestToast()) { done() }

    /** The asset page of [token], started by the intent the home list's tap builds. */
    fun openAssetPage(token: TokenItem): CoinAssetActivity {
        // the home tab's activity stands in for the one WalletFragment starts it from
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CoinAssetActivity.start(home, token)
        val intent = shadowOf(home).nextStartedActivity
        assertNotNull("the asset page opens", intent)
        return AppLauncher.follow(intent) as CoinAssetActivity
    }

    /**
     * The [nth] shown view [id] among the asset page's list items (header and rows), each bound by
     * the page's own adapter. The page's pager lays out at no height (its layout is issue 20's), so
     * the items are bound here rather than found on screen.
     */
    fun inList(page: FragmentActivity, id: Int, nth: Int = 0, tab: Int = 0): View {
        var found: View? = null
        val start = System.currentTimeMillis()
        waitFor("the view ${page.resources.getResourceEntryName(id)} in the asset page's list") {
            // the pager's fragment of that tab
            val fragment = page.supportFragmentManager.findFragmentByTag("f$tab")
            // a tab's tap puts the pager on its page at once, and the page comes with the scroll's frames; here that
            // scroll now and then stays settling for good (the pager lays out at no height): the pager then goes straight to it
            val pager = page.findViewById<ViewPager2>(R.id.viewPager)
            if (fragment == null && pager?.currentItem == tab && System.currentTimeMillis() - start > 2_000) pager.setCurrentItem(tab, false)
            val list = fragment?.view?.findViewById<RecyclerView>(R.id.history_list) ?: return@waitFor false
            @Suppress("UNCHECKED_CAST")
            val adapter = list.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return@waitFor false
            found = (0 until adapter.itemCount).mapNotNull { position ->
                // the row's day header pattern crashes (issue 20's): rows are bound without it
                ((adapter as? MultiHolderAdapter<*>)?.getItem(position) as? TransactionItem2)?.sameDay = true
                val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
                adapter.bindViewHolder(holder, position)
                holder.itemView.findViewById<View>(id)?.takeIf { v ->
                    generateSequence(v) { it.parent as? View }.takeWhile { it !== holder.itemView }.all { it.visibility == View.VISIBLE }
                }
            }.getOrNull(nth)
            found != null
        }
        return found!!
    }

    /** The transactions the asset page's list shows (of the pager's [tab]), as the page holds them. */
    fun rows(page: FragmentActivity, tab: Int = 0): List<com.google.gson.JsonObject> {
        val adapter = page.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.history_list)?.adapter as? MultiHolderAdapter<*>
            ?: return emptyList()
        return (0 until adapter.itemCount).mapNotNull { (adapter.getItem(it) as? TransactionItem2)?.json }
    }

    /** Taps [view] on [from] and returns the screen it starts. */
    fun tapToOpen(from: Activity, view: View): Activity {
        view.performClick()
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
        screen.findViewById<EditText>(R.id.edit_address).setText(to)
        screen.findViewById<EditText>(R.id.edit_amount).setText(amount)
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
        waitFor("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is TransferConfirmDialog && it.view != null } }
        return screen.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
    }

    /** The confirm dialog's OK, the password; returns the screen the broadcast opens. */
    fun confirmAndSend(screen: FragmentActivity, dialog: TransferConfirmDialog = next(screen)): Activity {
        tap(dialog.requireView().findViewById(R.id.tv_ok))
        givePassword(screen)
        var detail: android.content.Intent? = null
        waitFor("the broadcast") { shadowOf(screen).nextStartedActivity?.also { detail = it } != null }
        return AppLauncher.follow(detail!!)
    }

    fun givePassword(screen: FragmentActivity) {
        val fm = screen.supportFragmentManager
        waitFor("the password dialog") { fm.fragments.any { it is InputPwdDialog && it.view != null } }
        val dialog = fm.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).setText(pwd)
        tap(dialog.requireView().findViewById(R.id.tx_base_alert_positive))
    }

    /** A user's taps come seconds apart: an earlier test step's tap on the same button is no double tap. */
    private fun tap(view: View) {
        ClickUtil.lastClickTime = 0
        view.performClick()
    }

    /** The wallet's transactions of [coin] (of the [token] contract when given) as the stand-in's ledger lists them. */
    fun ledger(coin: String, token: String = "", io: Int = -1): String {
        val query = if (token.isEmpty()) "" else "&type=token&token=$token"
        val c = URL(backend.url() + "res/${coin.lowercase()}/wallets/transactions?io=$io$query").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

}
