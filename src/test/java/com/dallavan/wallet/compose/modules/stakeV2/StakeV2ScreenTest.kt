package com.dallavan.wallet.compose.modules.stakeV2

import android.content.Intent
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.find.staking.StakingScreens
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Staking v2 (route staking/main, as the TRX asset page opens it): TRX staked for energy is
 * signed as a Stake 2.0 freeze and broadcast, the stand-in's balance and stake change and the
 * transaction's detail screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class StakeV2ScreenTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = StakingScreens.backend { }
        StakingScreens.wallet("BTC", "ETH", "TRX")
    }

    @After
    fun stop() {
        backend.stop()
        // AppLauncher.follow paused the choreographer; later tests draw without waiting for the clock
        ShadowChoreographer.setPaused(false)
    }

    @Test
    fun stakingForEnergyFreezesTheTrxAndOpensTheTransaction() {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLauncher.follow(Intent(app, ComposeMainActivity::class.java).putExtra("route", "staking/main"))
        StakingScreens.await("the balance") { StakingScreens.nodes(screen).any { StakingScreens.text(it) == "1000" } }
        StakingScreens.type(screen, "100")
        // 100 of the network's 19e9 TRX staked for energy get 100 / 19e9 of its 90e9 energy
        StakingScreens.await("the energy estimate") { StakingScreens.nodes(screen).any { StakingScreens.text(it) == "≈ 473.67" } }
        val confirm = app.getString(R.string.button_text_confirm)
        StakingScreens.click(screen, confirm)
        // the confirm sheet's button, once the sheet is up, asks for the password
        StakingScreens.await("the confirm sheet") { StakingScreens.nodes(screen).any { it.config.contains(SemanticsActions.Dismiss) } }
        StakingScreens.click(screen, confirm, 1)
        StakingScreens.type(screen, StakingScreens.PASSWORD, 1)
        StakingScreens.click(screen, app.getString(R.string.done))
        StakingScreens.next(screen, TransactionDetailActivity::class.java)

        val balance = StakingScreens.get(backend, "res/trx/wallets/balance")
        assertEquals("900", balance.get("balance").asString)
        assertEquals("100", balance.get("frozen_v2_for_energy_balance_show").asString)
        assertEquals("473", balance.get("energy_limit").asString)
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
}
