package com.dallavan.wallet.module.wallet.assetdetail.trx

import com.dallavan.wallet.enter
import android.graphics.Rect
import android.widget.EditText
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.find.staking.StakingScreens
import com.dallavan.wallet.widget.MessageDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * TRON resources as the TRX asset page's More opens them: the account's stake and bandwidth, freezing
 * handed over to Stake 2.0, and an expired stake unfrozen back into the balance.
 */
@RunWith(RobolectricTestRunner::class)
class ResourceManageActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        // 50 TRX frozen for bandwidth with Stake 1.0, its frozen time over
        backend = StakingScreens.backend { seed ->
            seed.getAsJsonObject("tron").add("frozen", JsonObject().apply {
                add(StakingScreens.TRX_ADDRESS, JsonArray().apply {
                    add(JsonObject().apply { addProperty("resource", "BANDWIDTH"); addProperty("amount", "50"); addProperty("expire_time", 0) })
                })
            })
        }
        StakingScreens.wallet("BTC", "ETH", "TRX")
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun unfreezingReturnsTheExpiredStakeAndFreezingGoesToStake2() {
        val app = RuntimeEnvironment.getApplication()
        val activity = StakingScreens.more(StakingScreens.trxAssetPage(), R.id.first_option_text, ResourceManageActivity::class.java) as ResourceManageActivity
        // 50 of the network's 26e9 TRX staked for bandwidth get 50 / 26e9 of its 43.2e9 bandwidth
        StakingScreens.await("the stake and bandwidth", activity) {
            activity.binding.txSelfNet.text.toString() == "50" && activity.binding.txNetLimit.text.toString() == "/83"
        }
        // the submit button stays on screen below the page's scrolling content, once the filled page is laid out
        StakingScreens.await("the submit button on screen", activity) { activity.binding.txConfirm.getGlobalVisibleRect(android.graphics.Rect()) }
        // Stake 1.0 takes no new freezes: its submit stays off, and its warning opens Stake 2.0
        activity.findViewById<EditText>(R.id.et_freeze_amount).scrolledTo().enter("10")
        AppLauncher.settle(200)
        // the field, scrolled into view as a tap's focus brings it, shows the typed amount whole
        val amount = activity.findViewById<EditText>(R.id.et_freeze_amount)
        amount.requestFocus()
        AppLauncher.settle(200)
        val shown = Rect()
        assertTrue(amount.getGlobalVisibleRect(shown))
        assertEquals(amount.height, shown.height())
        assertTrue(amount.height >= amount.lineHeight + amount.totalPaddingTop + amount.totalPaddingBottom)
        assertEquals(0, amount.scrollY)
        assertFalse(activity.binding.txConfirm.isEnabled)
        StakingScreens.tap(activity.binding.txWarn)
        assertEquals("staking/main", StakingScreens.next(activity, ComposeMainActivity::class.java).getStringExtra("route"))

        StakingScreens.tap(activity.binding.txThaw.scrolledTo())
        AppLauncher.settle(200)
        StakingScreens.tap(activity.findViewById<android.view.View>(R.id.radio_net).scrolledTo())
        StakingScreens.await("the unfreeze") { activity.binding.txConfirm.isEnabled }
        StakingScreens.tap(activity.binding.txConfirm)
        AppLauncher.settle(300)
        StakingScreens.tap(activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single().confirmButton)
        StakingScreens.givePassword(activity)
        StakingScreens.await("the unfreeze sent") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.submit_success) }
        assertEquals("1050", StakingScreens.get(backend, "res/trx/wallets/balance").get("balance").asString)
        StakingScreens.await("the stake gone", activity) { activity.binding.txSelfNet.text.toString() == "0" }
        // the unfreeze is the newest row of the TRX history
        StakingScreens.historyRow("+50")
    }
}
