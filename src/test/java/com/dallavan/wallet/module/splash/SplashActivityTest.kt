package com.dallavan.wallet.module.splash

import android.os.Looper
import android.view.View
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.home.MainTabLayout
import com.dallavan.wallet.module.welcome.WelcomeActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // The wallet folder is fixed once per JVM; start each test without the last one's wallets.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun withoutWalletStartsAtWelcomeWhoseCreateButtonOpensTheWalletNameRoute() {
        val welcome = AppLauncher.launch()
        assertTrue(welcome is WelcomeActivity)

        welcome.findViewById<View>(R.id.create_layer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(ComposeMainActivity::class.java.name, next.component!!.className)
        assertEquals("wallet/set_wallet_name", next.getStringExtra("route"))

        val compose = AppLauncher.follow(next) as ComposeMainActivity
        assertEquals("wallet/set_wallet_name", compose.navController.currentDestination!!.route)
    }

    @Test
    fun withWalletStartsAtHomeWithItsTabs() {
        StoredKeyUtil.createWallet("Password1!")

        val home = AppLauncher.launch()
        assertTrue(home is MainActivity)
        val tabs = home.findViewById<MainTabLayout>(R.id.tab_layout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertTrue(tabs.childCount > 0)
    }
}
