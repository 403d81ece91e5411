package com.dallavan.wallet.compose.modules.stakeV2

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.find.staking.StakingScreens
import com.dallavan.wallet.module.wallet.assetdetail.trx.ResourceManageActivity
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Staking v2 (route staking/main), opened from the TRX asset page's More, as a Stake 2.0 freeze
 * of TRX for energy and its unfreeze, and from the Stake 1.0 resource page's link, as a delegation
 * of the staked energy to another account and its reclaim: each is signed, broadcast and applied
 * by the stand-in, and the screen shows the result.
 */
@RunWith(RobolectricTestRunner::class)
class StakeV2ScreenTest {
    private var backend: BackendServer? = null
    private val app = RuntimeEnvironment.getApplication()

    /** The stand-in with [frozenEnergy] TRX already staked for energy with Stake 2.0 and [free] TRX left, the wallet, and its TRX asset page. */
    private fun assetPage(frozenEnergy: String? = null, free: String? = null): FragmentActivity {
        backend = StakingScreens.backend { seed ->
            // the delegation's receiver is an active account (it holds TRX): the screen delegates to no other
            seed.getAsJsonObject("balances").getAsJsonObject("TRX").addProperty(RECEIVER, "1")
            free?.let { seed.getAsJsonObject("balances").getAsJsonObject("TRX").addProperty(StakingScreens.TRX_ADDRESS, it) }
            frozenEnergy?.let {
                seed.getAsJsonObject("tron").add("frozen", JsonObject().apply {
                    add(StakingScreens.TRX_ADDRESS, JsonArray().apply { add(JsonObject().apply { addProperty("resource", "ENERGY"); addProperty("amount", it) }) })
                })
            }
        }
        StakingScreens.wallet("BTC", "ETH", "TRX")
        return StakingScreens.trxAssetPage()
    }

    /** From the Stake 1.0 resource page's warning to staking v2's delegate tab, with energy picked: the whole energy stake can be delegated. */
    private fun delegateTab(resources: FragmentActivity): Activity {
        StakingScreens.tap(resources.findViewById<android.view.View>(R.id.tx_warn).scrolledTo())
        val screen = AppLauncher.follow(StakingScreens.next(resources, ComposeMainActivity::class.java))
        click(screen, app.getString(R.string.delegate_resource_tab_delegate))
        StakingScreens.await("the energy stake to delegate", texts = { ComposeScreen.texts(screen) }) { ComposeScreen.has(screen, "100") }
        return screen
    }

    /** The screen's text fields. */
    private fun fields(screen: Activity) = ComposeScreen.nodes(screen).filter { it.config.contains(SemanticsActions.SetText) }

    /** Types into the screen's [index]th text field, scrolled into the screen as a user does. */
    private fun type(screen: Activity, index: Int, text: String) {
        StakingScreens.await("text field $index", texts = { ComposeScreen.texts(screen) }) { fields(screen).size > index }
        ComposeScreen.enter(ComposeScreen.scrolledTo { fields(screen)[index] }, text)
    }

    /** Taps the [index]th clickable '[text]', scrolled into the screen as a user does. */
    private fun click(screen: Activity, text: String, index: Int = 0) {
        val clickable = { ComposeScreen.nodes(screen).filter { it.config.contains(SemanticsActions.OnClick) && ComposeScreen.texts(it).contains(text) } }
        StakingScreens.await("a clickable '$text'", texts = { ComposeScreen.texts(screen) }) { clickable().size > index }
        ComposeScreen.tap(ComposeScreen.scrolledTo { clickable()[index] })
    }

    /** Confirms the operation, its sheet and the password. */
    private fun confirm(screen: Activity) {
        val confirm = app.getString(R.string.button_text_confirm)
        click(screen, confirm)
        // the confirm sheet's button, once the sheet is up, asks for the password
        StakingScreens.await("the confirm sheet") { ComposeScreen.nodes(screen).any { it.config.contains(SemanticsActions.Dismiss) } }
        // the sheet opens half way up the screen: it is dragged up, and its rows scrolled to its button
        ComposeScreen.nodes(screen).firstOrNull { it.config.contains(SemanticsActions.Expand) }?.let { it.config[SemanticsActions.Expand].action!!.invoke() }
        StakingScreens.await("the sheet up") { ComposeScreen.nodes(screen).none { it.config.contains(SemanticsActions.Expand) } }
        click(screen, confirm, 1)
        StakingScreens.await("the password", texts = { ComposeScreen.texts(screen) }) { ComposeScreen.has(screen, app.getString(R.string.hint_enter_password)) }
        ComposeScreen.type(screen, ComposeScreen.nodes(screen).count { it.config.contains(SemanticsActions.SetText) } - 1, StakingScreens.PASSWORD)
        ComposeScreen.click(screen, app.getString(R.string.done))
    }

    @After
    fun stop() {
        backend?.stop()
    }

    @Test
    fun stakingForEnergyFreezesTheTrxAndOpensTheTransaction() {
        val screen = StakingScreens.more(assetPage(), R.id.second_option_text, ComposeMainActivity::class.java)
        StakingScreens.await("the balance") { ComposeScreen.has(screen, "1000") }
        type(screen, 0, "100")
        // 100 of the network's 19e9 TRX staked for energy get 100 / 19e9 of its 90e9 energy
        StakingScreens.await("the energy estimate") { ComposeScreen.has(screen, "≈ 473.67") }
        confirm(screen)
        // the stake's detail: its amount, and its status once the stake is in a block
        val detail = AppLauncher.follow(StakingScreens.next(screen, TransactionDetailActivity::class.java))
        val status = detail.findViewById<TextView>(R.id.tx_detail_status_describe)
        StakingScreens.await("the stake's detail", detail) { detail.findViewById<TextView>(R.id.tx_detail_value).text.toString() == "-100" }
        backend!!.mine()
        StakingScreens.await("the stake confirmed", detail) { status.text.toString() == "Succeeded" }
        // and the newest row of the TRX history
        StakingScreens.historyRow("-100")

        val balance = StakingScreens.get(backend!!, "res/trx/wallets/balance")
        assertEquals("900", balance.get("balance").asString)
        assertEquals("100", balance.get("frozen_v2_for_energy_balance_show").asString)
        assertEquals("473", balance.get("energy_limit").asString)
    }

    @Test
    fun unstakingMovesTheStakeIntoUnfreezingAndTakesItsEnergy() {
        val screen = StakingScreens.more(assetPage(frozenEnergy = "100"), R.id.second_option_text, ComposeMainActivity::class.java)
        click(screen, app.getString(R.string.Staking_and_Freezing))
        click(screen, app.getString(R.string.delegate_resource_tab_unstake))
        // the energy stake is what can be unstaked
        StakingScreens.await("the staked TRX", texts = { ComposeScreen.texts(screen) }) { ComposeScreen.has(screen, "100 TRX") }
        type(screen, 0, "40")
        confirm(screen)
        // the screen says so and reloads: 60 TRX are left to unstake
        StakingScreens.await("the unstake sent") { ShadowToast.getTextOfLatestToast() == "Unstaked" }
        StakingScreens.await("the stake left", texts = { ComposeScreen.texts(screen) }) { ComposeScreen.has(screen, "60 TRX") }

        // Stake 2.0 keeps the unstaked TRX out of the balance until the delay is over
        val balance = StakingScreens.get(backend!!, "res/trx/wallets/balance")
        assertEquals(listOf("1000", "60", "40"), listOf("balance", "frozen_v2_for_energy_balance_show", "unfrozen_v2_balance_show").map { balance.get(it).asString })
        assertEquals("284", balance.get("energy_limit").asString)
    }

    @Test
    fun delegatedEnergyGoesToTheReceiverAndIsReclaimed() {
        // the Stake 1.0 resource page sends new stakes to staking v2
        val resources = StakingScreens.more(assetPage(frozenEnergy = "100"), R.id.first_option_text, ResourceManageActivity::class.java)
        // the balance (with the network's totals the estimate is computed from) comes only after the amount is typed
        val balance = backend!!.hold("res/trx/wallets/balance")
        val screen = delegateTab(resources)
        type(screen, 0, "30")
        type(screen, 1, RECEIVER)
        assertTrue(ComposeScreen.has(screen, "Receiving address"))
        assertTrue(ComposeScreen.has(screen, "≈ 0.00"))
        balance.countDown()
        // the receiver gets the energy of 30 of the network's 19e9 TRX staked for energy
        StakingScreens.await("the energy estimate", texts = { ComposeScreen.texts(screen) }) { ComposeScreen.has(screen, "≈ 142.02") }
        confirm(screen)
        StakingScreens.await("the delegation sent") { ShadowToast.getTextOfLatestToast() == "Delegated" }
        assertEquals("30", StakingScreens.get(backend!!, "res/trx/wallets/balance").get("delegated_frozenV2_balance_for_energy_show").asString)

        // the delegation is listed under Reclaim, picked, and taken back in full
        click(screen, app.getString(R.string.delegate_resource_tab_recycle))
        click(screen, app.getString(R.string.wallet_recycle))
        StakingScreens.await("the delegation picked", texts = { ComposeScreen.texts(screen) }) { ComposeScreen.has(screen, RECEIVER) && ComposeScreen.has(screen, "30 TRX") }
        type(screen, 0, "30")
        confirm(screen)
        StakingScreens.await("the reclaim sent") { ShadowToast.getTextOfLatestToast() == "Reclaimed" }
        assertEquals("0", StakingScreens.get(backend!!, "res/trx/wallets/balance").get("delegated_frozenV2_balance_for_energy_show").asString)
        assertEquals("100", StakingScreens.get(backend!!, "res/trx/wallets/balance").get("frozen_v2_for_energy_balance_show").asString)
    }

    @Test
    fun aStakeLargerThanTheFreeBalanceIsDelegated() {
        // 100 TRX staked for energy and 50 left free: what can be delegated is the stake
        val resources = StakingScreens.more(assetPage(frozenEnergy = "100", free = "50"), R.id.first_option_text, ResourceManageActivity::class.java)
        // the page lays itself out anew when its balance comes: its warning is scrolled to after that
        StakingScreens.await("the resource balance", resources) { resources.findViewById<TextView>(R.id.tx_energy_all).text.isNotEmpty() }
        val screen = delegateTab(resources)
        type(screen, 0, "80")
        type(screen, 1, RECEIVER)
        confirm(screen)
        StakingScreens.await("the delegation sent") { ShadowToast.getTextOfLatestToast() == "Delegated" }
        assertEquals("80", StakingScreens.get(backend!!, "res/trx/wallets/balance").get("delegated_frozenV2_balance_for_energy_show").asString)
    }

    @Test
    fun eachOperationIsSubmittableOnlyWithItsInputs() {
        val model = StakeV2ViewModel()
        // staking needs a positive amount and a chosen resource; a shortfall blocks everything
        assertTrue(model.canSubmit(model.typeStakeA, getResourceStakeNum = "10", getResourceSelect = 0))
        assertFalse(model.canSubmit(model.typeStakeB, getResourceStakeNum = "0", getResourceSelect = 0))
        assertFalse(model.canSubmit(model.typeStakeA, getResourceStakeNum = "10", getResourceSelect = -1))
        assertFalse(model.canSubmit(model.typeStakeA, getResourceStakeNum = "10", getResourceSelect = 0, notEnough = true))
        // delegating also needs a valid, active receiver
        assertTrue(model.canSubmit(model.typeDelegate, proxyResourceStakeNum = "5", proxyResourceSelect = 1, receptAddressString = StakingScreens.TRX_ADDRESS))
        assertFalse(model.canSubmit(model.typeDelegate, proxyResourceStakeNum = "5", proxyResourceSelect = 1, receptAddressString = StakingScreens.TRX_ADDRESS, addressNoActive = true))
        assertFalse(model.canSubmit(model.typeDelegate, proxyResourceStakeNum = "5", proxyResourceSelect = 1, receptAddressString = ""))
        assertTrue(model.canSubmit(model.typeUnfreeze, stakingUnlockNum = "1", unlockSelect = 0))
        assertFalse(model.canSubmit(model.typeWithdraw, canWithdrawNum = ""))
        // a delegation's resource is energy when it delegates energy, and it expires at its own expiry
        val energy = CanDaleGateItem("a", "b", "0", "0", "", "100", "100", "1")
        assertEquals(0, model.proxyEnergyNumType(energy))
        assertTrue(model.isDelegateExpired(energy))
        assertEquals(1, model.proxyEnergyNumType(CanDaleGateItem("a", "b", "100", "100", "${Long.MAX_VALUE}", "0", "0", "")))
        assertFalse(model.isDelegateExpired(CanDaleGateItem("a", "b", "100", "100", "${Long.MAX_VALUE}", "0", "0", "")))
    }

    companion object {
        /** A super node's account, which exists on the stand-in's chain. */
        const val RECEIVER = "TYipsHiM72eVAQFc3RPgkvzAct7SHzHewJ"
    }
}
