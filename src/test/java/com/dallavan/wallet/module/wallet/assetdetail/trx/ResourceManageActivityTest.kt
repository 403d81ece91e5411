package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.find.staking.StakingScreens
import com.dallavan.wallet.widget.MessageDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * TRON resources as the TRX asset page's stake entry opens them: the account's stake and energy,
 * the expired Stake 1.0 stake unfrozen back into the balance, and freezing handed to Stake 2.0.
 */
@RunWith(RobolectricTestRunner::class)
class ResourceManageActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        // 50 TRX frozen for energy with Stake 1.0, its frozen time over
        backend = StakingScreens.backend { seed ->
            seed.getAsJsonObject("tron").add("frozen", JsonObject().apply {
                add(StakingScreens.TRX_ADDRESS, JsonArray().apply {
                    add(JsonObject().apply { addProperty("resource", "ENERGY"); addProperty("amount", "50"); addProperty("expire_time", 0) })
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
    fun unfreezingReturnsTheStakeToTheBalanceAndFreezingGoesToStake2() {
        val app = RuntimeEnvironment.getApplication()
        val activity = AppLauncher.follow(Intent(app, ResourceManageActivity::class.java)
            .putExtra("tokenItem", TokenItem("TRX", "trx", "", "Tron"))) as FragmentActivity
        // 50 of the network's 19e9 TRX staked for energy get 50 / 19e9 of its 90e9 energy
        StakingScreens.await("the stake and energy", activity) {
            activity.findViewById<TextView>(R.id.tx_self_energy).text.toString() == "50" &&
                activity.findViewById<TextView>(R.id.tx_energy_limit).text.toString() == "/236"
        }
        // Stake 1.0 takes no new freezes: the submit button stays off
        activity.findViewById<EditText>(R.id.et_freeze_amount).setText("10")
        AppLauncher.settle(200)
        assertFalse(activity.findViewById<TextView>(R.id.tx_confirm).isEnabled)

        activity.findViewById<TextView>(R.id.tx_thaw).performClick()
        StakingScreens.await("the unfreeze") { activity.findViewById<TextView>(R.id.tx_confirm).isEnabled }
        activity.findViewById<TextView>(R.id.tx_confirm).performClick()
        AppLauncher.settle(300)
        activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single().confirmButton.performClick()
        StakingScreens.givePassword(activity)
        StakingScreens.await("the unfreeze sent") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.submit_success) }
        assertEquals("1050", StakingScreens.get(backend, "res/trx/wallets/balance").get("balance").asString)
        StakingScreens.await("the stake gone", activity) { activity.findViewById<TextView>(R.id.tx_self_energy).text.toString() == "0" }

        activity.findViewById<TextView>(R.id.tx_warn).performClick()
        assertEquals("staking/main", StakingScreens.next(activity, ComposeMainActivity::class.java).getStringExtra("route"))
    }
}
