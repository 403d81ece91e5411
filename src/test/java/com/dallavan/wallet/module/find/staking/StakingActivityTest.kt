package com.dallavan.wallet.module.find.staking

import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.texts
import com.dallavan.wallet.textView
import com.dallavan.wallet.module.find.staking.delegate.DelegateDetailActivity
import com.dallavan.wallet.module.find.staking.delegate.DelegateDialog
import com.dallavan.wallet.module.find.staking.delegate.atom.AtomDelegateActivity
import com.dallavan.wallet.module.find.staking.delegate.atom.AtomTransferDelegateActivity
import com.dallavan.wallet.main.find.staking.delegate.cet.CetDelegateActivity
import com.dallavan.wallet.module.find.staking.node.NodeChooseActivity
import com.dallavan.wallet.module.find.staking.node.NodeDetailActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import io.reactivex.plugins.RxJavaPlugins
import com.walletconnect.NetworkBoundResource
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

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
        backend = StakingScreens.backend {
            it.getAsJsonObject("balances").add("ATOM", JsonObject().apply { addProperty(ATOM_ADDRESS, "50") })
            it.getAsJsonObject("balances").add("CET", JsonObject().apply { addProperty(CET_ADDRESS, "100") })
        }
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun delegatingToAValidatorMovesTheBalanceIntoADelegationShownOnTheCoinPage() {
        StakingScreens.wallet("BTC", "ETH", "SOL", "CET")
        val staking = StakingScreens.stakingList()
        val delegate: FragmentActivity
        // the wallet has no ATOM account yet: the password adds it and registers it, then the ATOM page opens
        StakingScreens.tap(StakingScreens.row(staking, "ATOM"))
        StakingScreens.givePassword(staking)
        val coinPage = AppLauncher.follow(StakingScreens.next(staking, StakingCoinActivity::class.java)) as FragmentActivity
        // the seed's delegation to Harbor Node is listed first
        StakingScreens.row(coinPage, "Harbor Node")

        // the authorized nodes' rows show each validator's voting power and commission
        val tab = AppLauncher.textView(coinPage.window.decorView, coinPage.resources.getStringArray(R.array.delegate_tabs)[1])
        StakingScreens.tap(generateSequence<View>(tab) { it.parent as? View }.first { it.hasOnClickListeners() })
        val granite = StakingScreens.row(coinPage, "Granite Stake")
        // the tab's page slides in over the frames the device draws (this host draws none of its own)
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        StakingScreens.await("the authorized nodes' page on screen") {
            coinPage.window.decorView.draw(frame)
            android.graphics.Rect().let { granite.getGlobalVisibleRect(it) && it.left == 0 }
        }
        assertTrue(AppLauncher.texts(granite).any { it.matches(Regex("Voting power [0-9.]+% · Commission 8%")) })
        // the validator's page loads its detail and transactions as one answer, which is kept for the next visit
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val node: FragmentActivity
        try {
            StakingScreens.tap(granite)
            node = AppLauncher.follow(StakingScreens.next(coinPage, NodeDetailActivity::class.java)) as FragmentActivity
            StakingScreens.await("the validator") { node.findViewById<View>(R.id.subtitle_text).isShown }
            StakingScreens.await("the validator's page kept") { errors.isNotEmpty() || cached(GRANITE) }
            assertEquals(emptyList<Throwable>(), errors)
            StakingScreens.tap(node.findViewById<View>(R.id.subtitle_text))
            delegate = AppLauncher.follow(StakingScreens.next(node, AtomDelegateActivity::class.java)) as FragmentActivity
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }

        // the balance, and the fee of 200000 gas at the seed's lowest price of 0.025 uatom
        confirmDelegation(delegate, "5", "0.005 ATOM") { delegate.findViewById<TextView>(R.id.fourth_text_view_2).text.toString() == "50 ATOM" }
        assertEquals("45", StakingScreens.get(backend, "res/atom/wallets/balance").get("available").asString)
        // the coin page reloads its delegations after the balance event
        StakingScreens.await("the new delegation on the coin page") { AppLauncher.texts(coinPage.window.decorView).containsAll(listOf("Granite Stake", "5")) }
        // the validator's page reloads too: the delegation panel under its figures, and the delegation's row, which opens its detail
        val row = StakingScreens.row(node, node.getString(R.string.token_staking))
        assertTrue(AppLauncher.texts(row).toString(), java.util.Collections.indexOfSubList(AppLauncher.texts(row), listOf("5", "ATOM")) >= 0)
        assertTrue(AppLauncher.texts(row).toString(), AppLauncher.texts(row).contains(node.getString(R.string.staking_detail_completed)))
        StakingScreens.tap(row.scrolledTo())
        StakingScreens.next(node, DelegateDetailActivity::class.java)
    }

    /** Whether a cached answer of the validator's page (its detail and transactions) is kept. */
    private fun cached(validator: String) = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv." + NetworkBoundResource.mmkvFileName, 0)
        .all.keys.any { it.contains("validator/$validator ") && it.contains("transactions") }

    /** The staking page of [coin] as the staking list (Mine -> advanced tools -> Staking) opens it. */
    private fun coinPage(coin: String): FragmentActivity {
        val list = StakingScreens.stakingList()
        StakingScreens.tap(StakingScreens.row(list, coin))
        return AppLauncher.follow(StakingScreens.next(list, StakingCoinActivity::class.java)) as FragmentActivity
    }

    /** Confirms the amount on a delegate screen (typed unless null) in its dialog and with the password; the detail screen opens. */
    private fun confirmDelegation(delegate: FragmentActivity, amount: String?, fee: String, ready: () -> Boolean) {
        StakingScreens.await("the balance and fee", delegate) { ready() && delegate.findViewById<TextView>(R.id.seventh_text_view).text.toString() == fee }
        amount?.let { delegate.findViewById<EditText>(R.id.editTextWithCustomFont).enter(it) }
        AppLauncher.settle(200)
        StakingScreens.tap(delegate.findViewById<View>(R.id.tenthTextView).scrolledTo())
        confirmWithPassword(delegate)
    }

    /** Confirms the delegate dialog and the password; the detail screen opens. */
    private fun confirmWithPassword(screen: FragmentActivity) {
        StakingScreens.await("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is DelegateDialog && it.view != null } }
        StakingScreens.tap(screen.supportFragmentManager.fragments.filterIsInstance<DelegateDialog>().single().requireView().findViewById<View>(R.id.tx_confirm))
        StakingScreens.givePassword(screen)
        StakingScreens.next(screen, DelegateDetailActivity::class.java)
    }

    /** The screen the [action] of [validator]'s row on the coin [page] opens, of [type]. */
    private fun rowAction(page: FragmentActivity, validator: String, action: Int, type: Class<*>): FragmentActivity {
        StakingScreens.tap(StakingScreens.row(page, validator).findViewById<View>(action))
        return AppLauncher.follow(StakingScreens.next(page, type)) as FragmentActivity
    }

    private fun delegation(validator: String): JsonObject? = StakingScreens.get(backend, "res/atom/stake/validator/$validator").get("staking").takeIf { it.isJsonObject }?.asJsonObject

    @Test
    fun undelegatingUnbondsTheShareAndWithdrawingPaysTheReward() {
        StakingScreens.wallet("BTC", "ETH", "ATOM")
        val page = coinPage("ATOM")
        val undelegate = rowAction(page, "Harbor Node", R.id.tv_undelegate, AtomDelegateActivity::class.java)
        // at most the staked 10 ATOM
        confirmDelegation(undelegate, "4", "0.005 ATOM") { undelegate.findViewById<TextView>(R.id.fourth_text_view_2).text.toString() == "10 ATOM" }
        val harbor = delegation(HARBOR)!!
        assertEquals(listOf("6", "4"), listOf(harbor.get("share").asString, harbor.get("locked").asString))
        assertEquals("50", StakingScreens.get(backend, "res/atom/wallets/balance").get("available").asString)

        StakingScreens.await("the unbonding on the coin page", page) { AppLauncher.texts(page.window.decorView).containsAll(listOf("6", "4")) }
        val withdraw = rowAction(page, "Harbor Node", R.id.tv_withdraw_reward, AtomDelegateActivity::class.java)
        // the amount is the whole reward, not typed
        confirmDelegation(withdraw, null, "0.005 ATOM") { withdraw.findViewById<TextView>(R.id.editTextWithCustomFont).text.toString() == "0.25" }
        assertEquals("0", delegation(HARBOR)!!.get("not_recovered").asString)
        assertEquals("50.25", StakingScreens.get(backend, "res/atom/wallets/balance").get("available").asString)
    }

    @Test
    fun theConfirmDialogOfAnUndelegationIsMadeAgainWhenTheDeviceTurns() {
        StakingScreens.wallet("BTC", "ETH", "ATOM")
        val page = coinPage("ATOM")
        StakingScreens.tap(StakingScreens.row(page, "Harbor Node").findViewById<View>(R.id.tv_undelegate))
        val screen = Robolectric.buildActivity(AtomDelegateActivity::class.java, StakingScreens.next(page, AtomDelegateActivity::class.java)).setup()
        val undelegate = screen.get()
        StakingScreens.await("the balance and fee", undelegate) { undelegate.findViewById<TextView>(R.id.seventh_text_view).text.toString() == "0.005 ATOM" }
        undelegate.findViewById<EditText>(R.id.editTextWithCustomFont).enter("4")
        AppLauncher.settle(200)
        StakingScreens.tap(undelegate.findViewById<View>(R.id.tenthTextView).scrolledTo())
        StakingScreens.await("the confirm dialog") { undelegate.supportFragmentManager.fragments.any { it is DelegateDialog && it.view != null } }
        // the screen is made again from its saved state, with its dialog, as after a rotation
        val state = android.os.Bundle()
        screen.pause().stop().saveInstanceState(state).destroy()
        val turned = Robolectric.buildActivity(AtomDelegateActivity::class.java, undelegate.intent).setup(state).get()
        AppLauncher.settle(200)
        assertTrue(turned.supportFragmentManager.fragments.any { it is DelegateDialog && it.view != null })
    }

    @Test
    fun redelegatingMovesTheShareAndTheNewValidatorCannotRedelegateUntilUnbonded() {
        StakingScreens.wallet("BTC", "ETH", "ATOM")
        val page = coinPage("ATOM")
        val redelegate = rowAction(page, "Harbor Node", R.id.tv_begin_redelegate, AtomTransferDelegateActivity::class.java)
        // the first other active validator is the target
        StakingScreens.await("the target and fee", redelegate) { AppLauncher.texts(redelegate.window.decorView).contains("Granite Stake") }
        redelegate.findViewById<EditText>(R.id.et1).enter("3")
        AppLauncher.settle(200)
        StakingScreens.tap(redelegate.findViewById<View>(R.id.delegate_text10).scrolledTo())
        // the confirm dialog tells the amount moved from the fee
        StakingScreens.await("the confirm dialog") { redelegate.supportFragmentManager.fragments.any { it is DelegateDialog && it.view != null } }
        val shown = AppLauncher.texts(redelegate.supportFragmentManager.fragments.filterIsInstance<DelegateDialog>().single().requireView())
        assertTrue(shown.toString(), java.util.Collections.indexOfSubList(shown, listOf("Amount", "3", "ATOM")) >= 0 && shown.containsAll(listOf("Fee", "0.005")))
        confirmWithPassword(redelegate)
        assertEquals("7", delegation(HARBOR)!!.get("share").asString)
        assertEquals("3", delegation(GRANITE)!!.get("share").asString)

        StakingScreens.tap(StakingScreens.row(page, "Granite Stake").findViewById<View>(R.id.tv_begin_redelegate).scrolledTo())
        StakingScreens.await("the refusal") { ShadowToast.getTextOfLatestToast() == "This stake is being redelegated. Try again when that completes." }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theValidatorListMarksTheChosenTargetOnly() {
        StakingScreens.wallet("BTC", "ETH", "ATOM")
        val redelegate = rowAction(coinPage("ATOM"), "Harbor Node", R.id.tv_begin_redelegate, AtomTransferDelegateActivity::class.java)
        StakingScreens.await("the target", redelegate) { AppLauncher.texts(redelegate.window.decorView).contains("Granite Stake") }
        StakingScreens.tap(redelegate.findViewById<View>(R.id.delegate_text05).scrolledTo())
        val choose = AppLauncher.follow(StakingScreens.next(redelegate, NodeChooseActivity::class.java))
        // the colour at the middle of a row's check mark, as the screen draws it
        val mark = { name: String -> StakingScreens.row(choose, name).findViewById<View>(R.id.vote_check).let { v ->
            Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }.getPixel(v.width / 2, v.height / 2) } }
        assertNotEquals(mark("Granite Stake"), mark("Quiet Valley"))
    }

    @Test
    fun cetDelegationIsCoinexSignedAndAppliedFromARecommendedNode() {
        StakingScreens.wallet("BTC", "ETH", "CET")
        val page = coinPage("CET")
        // no CET delegation yet: the recommended validators are offered
        StakingScreens.tap(StakingScreens.row(page, page.getString(R.string.my_delegate_audit_tips, "Lantern Pool")))
        val node = AppLauncher.follow(StakingScreens.next(page, NodeDetailActivity::class.java))
        StakingScreens.await("the validator") { node.findViewById<View>(R.id.subtitle_text).isShown }
        StakingScreens.tap(node.findViewById<View>(R.id.subtitle_text))
        val delegate = AppLauncher.follow(StakingScreens.next(node, CetDelegateActivity::class.java)) as FragmentActivity
        // 21000 gas at the seed's lowest CET price of 500 gwei
        confirmDelegation(delegate, "10", "0.0105 CET") { delegate.findViewById<TextView>(R.id.fourth_text_view_2).text.toString() == "100 CET" }
        val lantern = StakingScreens.get(backend, "res/cet/stake/validator/$LANTERN").getAsJsonObject("staking")
        assertEquals("10", lantern.get("share").asString)
        assertEquals("90", StakingScreens.get(backend, "res/cet/wallets/balance").get("available").asString)
    }

    companion object {
        const val ATOM_ADDRESS = "cosmos19rl4cm2hmr8afy4kldpxz3fka4jguq0auqdal4"
        const val CET_ADDRESS = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
        const val HARBOR = "cosmosvaloper1zg65lupqzspwhr7ntnxkjuyeguydvsyeuereqg"
        const val GRANITE = "cosmosvaloper1vxu0as0sd866qvuwmecyygan7lhny6qws0ez8e"
        const val LANTERN = "coinexvaloper1j4xzvmg37e0p64qy25f9ep720408pvnrcmrd82"
    }
}
