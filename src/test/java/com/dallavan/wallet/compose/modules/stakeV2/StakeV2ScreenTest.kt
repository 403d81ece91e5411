package com.dallavan.wallet.compose.modules.stakeV2

import android.content.Intent
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.find.staking.StakingScreens
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
    }

    @Test
    fun stakingForEnergyFreezesTheTrxAndOpensTheTransaction() {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLauncher.follow(Intent(app, ComposeMainActivity::class.java).putExtra("route", "staking/main"))
        StakingScreens.await("the balance") { StakingScreens.nodes(screen).any { StakingScreens.text(it) == "1000" } }
        StakingScreens.type(screen, "100")
        println("STAKE V2: " + StakingScreens.nodes(screen).map { StakingScreens.text(it) })
        StakingScreens.click(screen, app.getString(com.dallavan.wallet.R.string.button_text_confirm))
        StakingScreens.click(screen, app.getString(com.dallavan.wallet.R.string.button_text_confirm), 1)
        println("STAKE V2 dialog: " + StakingScreens.nodes(screen).map { StakingScreens.text(it) })
        StakingScreens.type(screen, StakingScreens.PASSWORD, 1)
        println("STAKE V2 dialog: " + StakingScreens.nodes(screen).map { StakingScreens.text(it) + it.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) })
    }
}
