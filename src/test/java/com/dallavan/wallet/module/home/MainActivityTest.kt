package com.dallavan.wallet.module.home

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.module.mine.SettingFragment
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun withAWalletTheHomeScreenShowsItsTabsAndOpensMine() {
        assertNotNull(StoredKeyUtil.createWallet("Password1!"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<MainTabLayout>(R.id.tab_layout)

        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(View.VISIBLE, tabs.walletTab.visibility)
        assertEquals(View.VISIBLE, tabs.mineTab.visibility)
        assertEquals(0, tabs.currentIndex)

        tabs.mineTab.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(3, tabs.currentIndex)
        assertTrue(activity.supportFragmentManager.fragments.any { it is SettingFragment && it.isVisible })
    }
}
