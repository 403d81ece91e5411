package com.dallavan.wallet.module.find.staking

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/** Shared by the staking tests: the backend on an edited copy of its seed, the test wallet, and the screens' views. */
object StakingScreens {
    const val PASSWORD = "Password1!"
    const val TRX_ADDRESS = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"

    /** The backend stand-in on a copy of its seed changed by [edit]. */
    fun backend(edit: (JsonObject) -> Unit): BackendServer {
        AppLauncher.noWallet()
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        edit(seed)
        val file = Files.createTempFile("seed", ".json")
        Files.writeString(file, seed.toString())
        return AppLauncher.startBackend(file)
    }

    /** The test mnemonic as the current wallet of [coins], registered with every coin's public key as adding a coin does. */
    fun wallet(vararg coins: String) {
        val stored = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            "staking", PASSWORD, arrayOf(*coins))!!
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val wid = api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(true)).blockingFirst()
        AppModule.setXWID(wid)
    }

    /** The data of the wallet's GET [path] as the stand-in answers it. */
    fun get(backend: BackendServer, path: String): JsonObject {
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", TokenUrlBuilder.getXwid())
        return JsonParser.parseString(c.inputStream.bufferedReader().use { it.readText() }).asJsonObject.getAsJsonObject("data")
    }

    /** AppLauncher.waitFor, the failure telling the last toast. */
    fun await(what: String, shown: Activity? = null, texts: () -> List<String> = { shown?.let { AppLauncher.texts(it.window.decorView) } ?: emptyList() }, done: () -> Boolean) {
        try {
            AppLauncher.waitFor(what, done)
        } catch (e: AssertionError) {
            throw AssertionError("$what; last toast: " + ShadowToast.getTextOfLatestToast() + "; shown: " + texts())
        }
    }

    /** Taps [view] as a user would, the last tap long enough ago not to count as a double tap. */
    fun tap(view: View) {
        ClickUtil.lastClickTime = 0
        view.tap()
    }

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.isShown && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The shown list row holding [text], waited for. */
    fun row(activity: Activity, text: String): View {
        await("a row $text", activity) { find(activity.window.decorView, text) != null }
        var row = find(activity.window.decorView, text)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** Waits for the password dialog on [activity], gives the wallet's password and confirms. */
    fun givePassword(activity: FragmentActivity) {
        await("the password dialog") {
            activity.supportFragmentManager.fragments.any { it is InputPwdDialog && it.view != null }
        }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).enter(PASSWORD)
        tap(dialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive))
    }

    /** The staking list as Mine -> advanced tools -> Staking opens it. */
    fun stakingList(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val advanced = AppLauncher.follow(Intent(app, ComposeMainActivity::class.java).putExtra("route", "advanced/main"))
        ComposeScreen.click(advanced, app.getString(R.string.staking))
        return AppLauncher.follow(next(advanced, StakingActivity::class.java)) as FragmentActivity
    }

    /** The TRX asset page, started as the home list's row starts it (from a stand-in for the home's activity). */
    fun trxAssetPage(): FragmentActivity {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CoinAssetActivity.start(home, TokenItem("TRX", "trx", "", "Tron"))
        return AppLauncher.follow(next(home, CoinAssetActivity::class.java)) as FragmentActivity
    }

    /** Opens the TRX asset page and waits for its history's row showing [amount], the list swiped on as a user does. */
    fun historyRow(amount: String) {
        val page = trxAssetPage()
        await("the row $amount in the TRX history", page) {
            page.findViewById<RecyclerView>(R.id.history_list)?.takeIf { it.isShown }?.scrollBy(0, 100)
            find(page.window.decorView, amount) != null
        }
    }

    /** Taps the asset [page]'s More and the menu's [option]; returns the screen that opens, of [type]. */
    fun more(page: FragmentActivity, option: Int, type: Class<*>): FragmentActivity {
        await("the page's More", page) { page.findViewById<View>(R.id.tx_more)?.isShown == true }
        tap(page.findViewById(R.id.tx_more))
        val menu = { page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MoreOperateDialog>().firstOrNull { it.view != null } }
        await("the more menu") { menu() != null }
        tap(menu()!!.requireView().findViewById(option))
        return AppLauncher.follow(next(page, type)) as FragmentActivity
    }

    /** The next screen [activity] starts, which must be [type]. */
    fun next(activity: Activity, type: Class<*>): Intent {
        await(type.simpleName) { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }
}
