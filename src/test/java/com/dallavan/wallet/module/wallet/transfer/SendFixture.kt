package com.dallavan.wallet.module.wallet.transfer

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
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
        wid = api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        AppModule.setXWID(wid)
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
     * The view [id] in the asset page's list (header or a row). The page's pager lays out at no
     * height (its layout is issue 20's), so the list is laid out here at a phone's size first.
     */
    fun inList(page: FragmentActivity, id: Int, nth: Int = 0, tab: Int = 0): View {
        var found: View? = null
        waitFor("the view ${page.resources.getResourceEntryName(id)} in the asset page's list") {
            // the pager's fragment of that tab
            val list = page.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.history_list)
                ?: return@waitFor false
            if (list.height == 0) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 4000)
            }
            found = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(id) }.getOrNull(nth)
            found != null
        }
        return found!!
    }

    /** Taps [view] on [from] and returns the screen it starts. */
    fun tapToOpen(from: Activity, view: View): Activity {
        view.performClick()
        var next: android.content.Intent? = null
        waitFor("the next screen") { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return AppLauncher.follow(next!!)
    }

    /** Types the receiver and the amount on a send screen built on BaseTransferActivity. */
    fun enter(screen: Activity, to: String, amount: String) {
        screen.findViewById<EditText>(R.id.edit_address).setText(to)
        screen.findViewById<EditText>(R.id.edit_amount).setText(amount)
        AppLauncher.settle(200)
    }

    /** Taps Next and returns the confirm dialog it opens. */
    fun next(screen: FragmentActivity): TransferConfirmDialog {
        val next = screen.findViewById<TextView>(R.id.text_label_1)
        waitFor("next enabled; error '" + screen.findViewById<TextView>(R.id.text_label_2).text + "' / '" +
            screen.findViewById<TextView>(R.id.text_label_3).text + "'") { next.isEnabled }
        next.performClick()
        return confirmDialog(screen)
    }

    fun confirmDialog(screen: FragmentActivity): TransferConfirmDialog {
        waitFor("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is TransferConfirmDialog && it.view != null } }
        return screen.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
    }

    /** The confirm dialog's OK, the password; returns the screen the broadcast opens. */
    fun confirmAndSend(screen: FragmentActivity, dialog: TransferConfirmDialog = next(screen)): Activity {
        dialog.requireView().findViewById<TextView>(R.id.tv_ok).performClick()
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
        dialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).performClick()
    }

    /** The wallet's transactions of [coin] (of the [token] contract when given) as the stand-in's ledger lists them. */
    fun ledger(coin: String, token: String = "", io: Int = -1): String {
        val query = if (token.isEmpty()) "" else "&type=token&token=$token"
        val c = URL(backend.url() + "res/${coin.lowercase()}/wallets/transactions?io=$io$query").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

}
