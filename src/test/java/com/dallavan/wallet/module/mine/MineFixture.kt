package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.home.MainTabLayout
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The Mine tab's tests: a registered wallet, the home screen's Mine tab, the routes it opens. */
object MineFixture {

    /**
     * A test's backend stand-in (on the seed file [seed] gives, else the bundled seed); at the test's end
     * it stops and no wallet id of the test's wallet stays in memory.
     */
    class Backend(private val seed: (() -> Path)? = null) : ExternalResource() {
        lateinit var server: BackendServer

        override fun before() {
            server = AppLauncher.startBackend(seed?.invoke())
        }

        override fun after() {
            server.stop()
            forgetWids()
        }
    }

    private fun forgetWids() = StoredKeyUtil::class.java.getDeclaredField("S_WIDS").apply { isAccessible = true }.set(null, null)

    /** A fresh wallet of [coins] (the seed's test mnemonic), registered with the backend as the app does. */
    fun wallet(vararg coins: String): String {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // the wallet ids StoredKeyUtil keeps in memory belong to earlier tests' wallets
        forgetWids()
        // the app's network cache holds earlier tests' answers for the same wallet id
        com.dallavan.wallet.util.MMKVUtil.clearData2("viawallet_net_cache")
        // earlier tests' screens stay subscribed to the default bus (and take its sticky events)
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val wid = AppLauncher.registerWallet("Mine", *coins)
        StoredKeyUtil.addWid(StoredKeyUtil.getCurrentStoredKeyId(), wid)
        return wid
    }

    /**
     * The home screen from the launcher, on its Mine tab once the tab's banner (the stand-in's answer) is shown:
     * it pushes the rows below it down, so a row scrolled to before it came lies below the tab's scrolling column.
     */
    fun mineTab(): MainActivity {
        val home = AppLauncher.launch() as MainActivity
        home.findViewById<MainTabLayout>(R.id.tab_layout).mineTab.tap()
        AppLauncher.waitFor("the Mine tab's banner") { home.findViewById<View>(R.id.rl_banner)?.isShown == true }
        AppLauncher.settle(500)
        return home
    }

    /** Taps the Mine tab's row [id] on [home] and follows the screen it opens. */
    fun open(home: Activity, id: Int): Activity {
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        home.findViewById<View>(id).scrolledTo().tap()
        return follow(shadowOf(home).nextStartedActivity)
    }

    /** Follows [intent] to the activity the manifest resolves it to (a link names none). */
    fun follow(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        if (intent.component == null) intent.setClassName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return AppLauncher.follow(intent)
    }

    /** The page an H5 screen was started for (BaseHybridActivity.startH5Page's url). */
    fun page(started: Intent): String? = started.data?.getQueryParameter("url")

    /** The first WebView under [root] (a Compose screen's AndroidView holds one). */
    fun webView(root: View): WebView? = when (root) {
        is WebView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { webView(root.getChildAt(it)) }
        else -> null
    }

    /** Opens a Compose route as ComposeMainActivity.start does. */
    fun route(route: String, extras: Intent.() -> Unit = {}): ComposeMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ComposeMainActivity::class.java).putExtra("route", route)
        intent.extras()
        return AppLauncher.follow(intent) as ComposeMainActivity
    }
}
