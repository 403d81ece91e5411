package com.dallavan.wallet.module.find.staking

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.module.find.staking.delegate.DelegateDetailActivity
import com.dallavan.wallet.module.find.staking.delegate.DelegateDialog
import com.dallavan.wallet.module.find.staking.delegate.atom.AtomDelegateActivity
import com.dallavan.wallet.module.find.staking.node.NodeDetailActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/**
 * Delegate staking as a user runs it from the staking list (Mine -> advanced tools -> Staking): the
 * ATOM page, a validator's page, the delegation signed with the wallet's key and broadcast, the
 * backend stand-in's delegations changed and shown back on the ATOM page.
 */
@RunWith(RobolectricTestRunner::class)
class StakingActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = StakingScreens.backend { it.getAsJsonObject("balances").add("ATOM", JsonObject().apply { addProperty(ATOM_ADDRESS, "50") }) }
        StakingScreens.wallet("BTC", "ETH", "SOL", "CET")
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun delegatingToAValidatorMovesTheBalanceIntoADelegationShownOnTheCoinPage() {
        val app = RuntimeEnvironment.getApplication()
        val staking = AppLauncher.follow(Intent(app, StakingActivity::class.java)) as StakingActivity
        // the wallet has no ATOM account yet: the password adds it and registers it, then the ATOM page opens
        StakingScreens.row(staking, "ATOM").performClick()
        StakingScreens.givePassword(staking)
        val coinPage = AppLauncher.follow(StakingScreens.next(staking, StakingCoinActivity::class.java)) as FragmentActivity
        // the seed's delegation to Harbor Node is listed first
        StakingScreens.row(coinPage, "Harbor Node")

        coinPage.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        StakingScreens.row(coinPage, "Granite Stake").performClick()
        val node = AppLauncher.follow(StakingScreens.next(coinPage, NodeDetailActivity::class.java))
        StakingScreens.await("the validator") { node.findViewById<View>(R.id.subtitle_text).isShown }
        node.findViewById<View>(R.id.subtitle_text).performClick()

        val delegate = AppLauncher.follow(StakingScreens.next(node, AtomDelegateActivity::class.java)) as FragmentActivity
        // the balance, and the fee of 200000 gas at the seed's lowest price of 0.025 uatom
        StakingScreens.await("the balance and fee") {
            delegate.findViewById<TextView>(R.id.fourth_text_view_2).text.toString() == "50 ATOM" &&
                delegate.findViewById<TextView>(R.id.seventh_text_view).text.toString() == "0.005 ATOM"
        }
        delegate.findViewById<EditText>(R.id.editTextWithCustomFont).setText("5")
        AppLauncher.settle(200)
        delegate.findViewById<View>(R.id.tenthTextView).performClick()
        StakingScreens.await("the confirm dialog") { delegate.supportFragmentManager.fragments.any { it is DelegateDialog && it.view != null } }
        delegate.supportFragmentManager.fragments.filterIsInstance<DelegateDialog>().single().requireView().findViewById<View>(R.id.tx_confirm).performClick()
        StakingScreens.givePassword(delegate)
        val detail = AppLauncher.follow(StakingScreens.next(delegate, DelegateDetailActivity::class.java))

        assertEquals("45", StakingScreens.get(backend, "res/atom/wallets/balance").get("available").asString)
        // the coin page reloads its delegations after the balance event
        StakingScreens.await("the new delegation on the coin page") { StakingScreens.textsOf(coinPage.window.decorView).containsAll(listOf("Granite Stake", "5")) }
    }

    companion object {
        const val ATOM_ADDRESS = "cosmos19rl4cm2hmr8afy4kldpxz3fka4jguq0auqdal4"
    }
}
