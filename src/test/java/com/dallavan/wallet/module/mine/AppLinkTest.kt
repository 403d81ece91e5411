package com.dallavan.wallet.module.mine

import com.dallavan.wallet.module.find.staking.StakingActivity
import com.dallavan.wallet.util.UriJumpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** App links: the staking link opens the staking screen, a web link the h5 page, other links nothing. */
@RunWith(RobolectricTestRunner::class)
class AppLinkTest {

    @Test
    fun linksOpenTheirScreens() {
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        assertTrue(UriJumpUtil.jump4Uri(app, "app://deeplink.example/stacking"))
        assertEquals(StakingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        assertTrue(UriJumpUtil.jump4Uri(app, "https://wallet.example/events/staking"))
        assertEquals("https://wallet.example/events/staking", shadowOf(app).nextStartedActivity.data!!.getQueryParameter("url"))

        assertFalse(UriJumpUtil.jump4Uri(app, "app://deeplink.example/unknown"))
        assertFalse(UriJumpUtil.jump4Uri(app, "app://elsewhere.example/stacking"))
    }
}
