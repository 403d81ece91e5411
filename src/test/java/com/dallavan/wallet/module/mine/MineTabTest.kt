package com.dallavan.wallet.module.mine

import android.content.Intent
import android.view.View
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.SettingItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home screen's Mine tab: its rows read their titles, the running banner shows, the help rows
 * open the links the backend serves, and share hands on the share text.
 */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @get:Rule val backend = MineFixture.Backend()

    @Test
    fun theMineTabShowsItsRowsBannerAndServedLinks() {
        MineFixture.wallet("BTC", "ETH")
        val home = MineFixture.mineTab()
        AppLauncher.waitFor("the banner is not shown") { home.findViewById<View>(R.id.rl_banner).isShown }

        val titles = listOf(
            R.id.setting_item_wallet_manage, R.id.setting_item_address_book, R.id.setting_item_safe_set,
            R.id.setting_item_help_center, R.id.setting_item_about_us
        ).map { home.findViewById<SettingItemView>(it).titleView.text.toString() }
        assertEquals(listOf("Manage wallet", "Address book", "Setting safe", "Help center", "About"), titles)
        assertTrue(home.findViewById<SettingItemView>(R.id.setting_item_blog).iconView.isShown)

        // the help center row opens the link the backend's support urls name
        home.findViewById<View>(R.id.setting_item_help_center).performClick()
        val page = shadowOf(home).nextStartedActivity
        assertEquals("https://support.wallet.example/hc/", page.data!!.getQueryParameter("url"))

        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        home.findViewById<View>(R.id.setting_item_share).performClick()
        val chooser = shadowOf(home).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Try this wallet: https://wallet.example/download", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
