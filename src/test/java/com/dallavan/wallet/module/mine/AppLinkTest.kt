package com.dallavan.wallet.module.mine

import com.dallavan.wallet.tap
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.textView
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.hybrid.MoreDialog
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.find.staking.StakingActivity
import com.dallavan.wallet.module.mine.joincommunity.CommunityItemView
import com.dallavan.wallet.module.mine.joincommunity.JoinCommunityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Links: a web page's link to the staking page opens the staking screen (web links stay in the page,
 * others go to the app that takes them), the system message link shows the message, and the community
 * screen's rows open their pages.
 */
@RunWith(RobolectricTestRunner::class)
class AppLinkTest {
    @get:Rule val backend = MineFixture.Backend()

    /** What a tapped link hands the page's WebViewClient. */
    private fun tapped(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aPagesLinkToStakingOpensTheStakingScreen() {
        MineFixture.wallet("BTC", "ETH")
        val page = MineFixture.open(MineFixture.mineTab(), R.id.setting_item_help_center) as BaseHybridActivity
        // the page is given the screen below its bar (here a WebView is measured, never framed); More copies its link
        assertTrue(page.webView.measuredHeight > page.window.decorView.height / 2)
        page.moreView.tap()
        AppLauncher.textView(AppLauncher.dialog<MoreDialog>(page).requireView(), "Copy link").tap()
        assertEquals("URL copied", ShadowToast.getTextOfLatestToast())
        val client = shadowOf(page.webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(page.webView, tapped("app://deeplink.example/stacking")))
        assertEquals(StakingActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertFalse(client.shouldOverrideUrlLoading(page.webView, tapped("https://wallet.example/events/staking")))
        assertTrue(client.shouldOverrideUrlLoading(page.webView, tapped("mailto:help@wallet.example")))
        val mail = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "mailto:help@wallet.example", mail.action to mail.dataString)
    }

    @Test
    fun theSystemMessageLinkShowsTheMessage() {
        MineFixture.wallet("BTC", "ETH")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("app://wallet.dallavan.com/systemMessage?msgId=sys-1"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val message = MineFixture.follow(link) as ComposeMainActivity
        AppLauncher.waitFor("the message is not shown") {
            MineFixture.webView(message.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("Scheduled maintenance") == true
        }
    }

    @Test
    fun theCommunityRowsOpenTheirPages() {
        // nothing in the app opens this screen: it is started by its intent
        val community = AppLauncher.follow(Intent(RuntimeEnvironment.getApplication(), JoinCommunityActivity::class.java))
        val telegram = AppLauncher.textView(community.window.decorView, "Telegram")
        generateSequence<View>(telegram) { it.parent as? View }.first { it is CommunityItemView }.tap()
        assertEquals("https://t.me/SampleTeam", MineFixture.page(shadowOf(community).nextStartedActivity))
    }
}
