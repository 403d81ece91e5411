package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import androidx.compose.ui.semantics.SemanticsActions
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.SettingItemView
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home screen's Mine tab: its rows read their titles in one line each, the running banner shows
 * its picture, the help rows open the links the backend serves, share hands on the share text, and
 * the advanced tools open the explorer the backend names and the bridge.
 */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @get:Rule val backend = MineFixture.Backend()

    @Test
    fun theMineTabShowsItsRowsBannerAndServedLinks() {
        MineFixture.wallet("BTC", "ETH")
        val home = MineFixture.mineTab()
        AppLauncher.waitFor("the banner's picture is not shown") { home.findViewById<ImageView>(R.id.iv_image).let { it.isShown && it.drawable != null } }

        val titles = listOf(
            R.id.setting_item_wallet_manage, R.id.setting_item_address_book, R.id.setting_item_safe_set,
            R.id.setting_item_help_center, R.id.setting_item_about_us
        ).map { home.findViewById<SettingItemView>(it).titleView.text.toString() }
        assertEquals(listOf("Manage wallet", "Address book", "Security settings", "Help center", "About"), titles)
        // a row is one line: icon, title and arrow side by side, no taller than a row
        val row = home.findViewById<SettingItemView>(R.id.setting_item_blog)
        assertTrue(row.height <= 64 * row.resources.displayMetrics.density)
        assertTrue(row.iconView.isShown && row.iconView.right <= row.titleView.left && row.titleView.right <= row.arrowView.left)

        // the help center row opens the link the backend's support urls name
        home.findViewById<View>(R.id.setting_item_help_center).scrolledTo().tap()
        assertEquals("https://support.wallet.example/hc/", MineFixture.page(shadowOf(home).nextStartedActivity))

        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        home.findViewById<View>(R.id.setting_item_share).scrolledTo().tap()
        val chooser = shadowOf(home).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Try this wallet: https://wallet.example/download", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theAdvancedToolsOpenTheServedExplorerAndTheBridge() {
        MineFixture.wallet("BTC", "ETH")
        val home = MineFixture.mineTab()
        val tools = MineFixture.open(home, R.id.setting_item_advanced)

        // broadcast: the explorer the backend's support urls name (the home saved it)
        ComposeScreen.click(tools, "Tools")
        val broadcast = AppLauncher.follow(shadowOf(tools).nextStartedActivity)
        ComposeScreen.click(broadcast, "LTC")
        assertEquals("https://explorer.wallet.example/ltc/tool/broadcast", MineFixture.page(shadowOf(broadcast).nextStartedActivity))

        // signature verification on ETH: the web signature page the backend stand-in serves on the app's host
        ComposeScreen.click(tools, "Signature verification")
        val signature = AppLauncher.follow(shadowOf(tools).nextStartedActivity)
        ComposeScreen.click(signature, "ETH")
        val verify = MineFixture.follow(shadowOf(signature).nextStartedActivity) as BaseHybridActivity
        val page = java.net.URL(shadowOf(verify.webView).lastLoadedUrl).openConnection() as java.net.HttpURLConnection
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.reader().readText().contains("<h1>Signature verification</h1>"))

        // the bridge sheet names the bridge and opens it on the picked network
        ComposeScreen.click(tools, "Cross-chain bridge")
        AppLauncher.waitFor("the bridge is not named: ${ComposeScreen.texts(tools)}") {
            ComposeScreen.has(tools, "Open CSC Cross-Chain Bridge on the network:")
        }
        ComposeScreen.click(tools, "Tron")
        // the sheet opens half way; a swipe up shows its Confirm
        ComposeScreen.nodes(tools).first { it.config.contains(SemanticsActions.Expand) }.config[SemanticsActions.Expand].action!!.invoke()
        AppLauncher.settle(300)
        ComposeScreen.click(tools, "Confirm")
        val browser = shadowOf(tools).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("https://bridge.acme.example/?from=tron", (browser.getSerializableExtra("dAppItem") as DAppItem).link)
    }
}
