/*
 * Drives the app from a cold start under Robolectric against a local backend, launching through
 * AppLauncher and following each activity a screen starts. Before each test the on-disk wallet
 * folder and the wid list are wiped and a new backend starts. After each test the backend stops
 * and the wids are cleared again, so no test sees another test's wallet. One test checks the
 * no-wallet path to the name-setting route. One checks the home list, its amounts and total, and
 * the row that opens an asset page. One checks that VIEW links resolve through the manifest to
 * their screens.
 */
package com.dallavan.wallet.module.splash

import com.dallavan.wallet.tap
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.home.MainTabLayout
import com.dallavan.wallet.module.home.WalletFragment
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.module.wallet.transfer.ethereum.EthereumTransferActivity
import com.dallavan.wallet.module.walletconnect.ui.WalletConnectActivity
import com.dallavan.wallet.module.welcome.WelcomeActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * One server per test: created in startBackend and stopped in stopBackend.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // The wallet folder is fixed once per JVM; start each test without the last one's wallets.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // the wids kept for wallets that are gone (the home finds its wallet's display list by its wid)
        StoredKeyUtil.getWids().clear()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Cleared after each test as well as before it, so the wids this test added are gone as
        // soon as it ends.
        StoredKeyUtil.getWids().clear()
    }

    @Test
    fun withoutWalletStartsAtWelcomeWhoseCreateButtonOpensTheWalletNameRoute() {
        // The wallet folder was just wiped, so no wallet is stored and the launch lands on
        // WelcomeActivity.
        val welcome = AppLauncher.launch()
        assertTrue(welcome is WelcomeActivity)

        welcome.findViewById<View>(R.id.create_layer).tap()
        // Runs the work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent off the shadow's queue; its route extra names the
        // screen ComposeMainActivity should show.
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(ComposeMainActivity::class.java.name, next.component!!.className)
        assertEquals("wallet/set_wallet_name", next.getStringExtra("route"))

        // follow starts the queued intent, and the nav controller's current route confirms the
        // extra was honored.
        val compose = AppLauncher.follow(next) as ComposeMainActivity
        assertEquals("wallet/set_wallet_name", compose.navController.currentDestination!!.route)
    }

    /**
     * The qualifiers give a 360 by 800 dp phone screen, so the home lays out its header and first
     * rows.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun withWalletStartsAtHomeListingItsCoinsAmountsAndTotalWhoseRowOpensTheCoinsAssetPage() {
        // A wallet holding three coins is registered before launch, so the launch reaches
        // MainActivity instead of the welcome screen.
        AppLauncher.registerWallet("Home", "BTC", "ETH", "TRX")

        val home = AppLauncher.launch()
        assertTrue(home is MainActivity)
        val tabs = home.findViewById<MainTabLayout>(R.id.tab_layout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertTrue(tabs.childCount > 0)

        // The stand-in holds 0.06 BTC at 60000 USD and 2.5 ETH at 3000 USD for the test mnemonic.
        AppLauncher.waitFor("the home total") { home.findViewById<TextView>(R.id.tx_total_asset)?.text?.toString() == "11,100.00" }
        // The total waited for above is 0.06 × 60000 + 2.5 × 3000 = 3600 + 7500 = 11,100.00. Only
        // the RecyclerView's attached children are searched, so the checked coins must be laid out
        // on the screen.
        val list = home.findViewById<RecyclerView>(R.id.swipe_recyclerView)
        val symbols = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tx_symbol) }
        // row walks up from a coin's symbol TextView through its parents. firstNotNullOf then
        // takes the nearest ancestor that holds an amount, so each amount is read from its own
        // row. first throws if the symbol is not shown.
        fun row(symbol: String) = symbols.first { it.text.toString() == symbol }.let { generateSequence<View>(it) { v -> v.parent as? View } }
        assertEquals("0.06", row("BTC").firstNotNullOf { it.findViewById<TextView>(R.id.tx_coin_amount) }.text)
        assertEquals("2.5", row("ETH").firstNotNullOf { it.findViewById<TextView>(R.id.tx_coin_amount) }.text)
        // the spinner the list's first load started has stopped
        assertFalse((home as MainActivity).supportFragmentManager.fragments.filterIsInstance<WalletFragment>().single().mSwipeRefreshLayout.isRefreshing)

        // Taps the first ancestor of the ETH symbol that has a click listener.
        row("ETH").first { it.hasOnClickListeners() }.tap()
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call below
        // can still take it.
        AppLauncher.waitFor("the asset page") { shadowOf(home).peekNextStartedActivity() != null }
        val page = AppLauncher.follow(shadowOf(home).nextStartedActivity)
        assertTrue(page is CoinAssetActivity)
        // The symbol is uppercased before comparing, so the test does not depend on how the item
        // stores its case.
        assertEquals("ETH", (page as CoinAssetActivity).tokenItem!!.symbol.uppercase())
    }

    @Test
    fun linksTheSystemDeliversReachTheirScreens() {
        // Each link comes as a VIEW intent resolved through the manifest, with the home already open.
        AppLauncher.registerWallet("Links", "BTC", "ETH", "TRX")
        // The home is opened first, so each link arrives while the app is already running.
        AppLauncher.launch()
        val app = RuntimeEnvironment.getApplication()
        // Returns the intent that reached the expected screen. Either the link itself resolves
        // there, or the resolved activity is run and its started intents are searched.
        fun deliver(uri: String, expected: Class<*>): Intent {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            // When the manifest sends the link straight to the expected screen, the link intent
            // itself is returned without launching anything.
            if (target == expected.name) return intent
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent.setClassName(app, target)).setup()
            var opened: Intent? = null
            AppLauncher.waitFor("$uri opens ${expected.simpleName}") {
                // Drains the started-activity queue until an intent for the expected class comes
                // up; intents for other screens are dropped on the way.
                opened = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == expected.name }
                opened != null
            }
            return opened!!
        }

        deliver("app://wallet.dallavan.com/splash?from=push", MainActivity::class.java)
        // the message screen is its own job: here the link reaches it
        deliver("app://wallet.dallavan.com/systemMessage?msgId=sys-1&from=push", ComposeMainActivity::class.java)
        val send = deliver("ethereum:0x9858EfFD232B4033E47d90003D41EC34EcaEda94?amount=0.1", EthereumTransferActivity::class.java)
        // The amount and the address from the ethereum URI arrive as separate extras.
        assertEquals("0.1", send.getStringExtra(BaseTransferActivity.EXTRA_AMOUNT))
        assertEquals("0x9858EfFD232B4033E47d90003D41EC34EcaEda94", send.getStringExtra(BaseTransferActivity.EXTRA_ADDRESS_STRING))
        val wc = "wc:8a5e5bdc-a0e4-4702-ba63-8f1a5655744f@1?bridge=https%3A%2F%2Fbridge.example.org&key=41791102999c339c844880b23950704cc43aa840f3739e365323cda4dfa89e7a"
        // The WalletConnect URI is handed over unchanged in PARAM_URI.
        assertEquals(wc, deliver(wc, WalletConnectActivity::class.java).getStringExtra(WalletConnectActivity.PARAM_URI))
    }

}
