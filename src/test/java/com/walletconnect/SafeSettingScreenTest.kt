/*
 * Composes safeSettingScreen in a Robolectric FragmentActivity with the app lock off and checks
 * that no "Lock time" node exists. It then clicks "App lock" and expects the lock to be on and a
 * "Lock time" node whose texts include "5 minutes".
 */
package com.walletconnect

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.module.applock.AppLockManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The security settings screen turns the app lock on and then offers the lock time.
 */
@RunWith(RobolectricTestRunner::class)
class SafeSettingScreenTest {

    @Test
    fun turningTheAppLockOnShowsTheLockTime() {
        // Switches the lock off first, so the assertNull below tests the off state rather than
        // what an earlier test left behind.
        AppLockManager.setEnabled(false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContent { safeSettingScreen() }
        settle()
        assertNull(ComposeScreen.node(activity, "Lock time"))

        ComposeScreen.click(activity, "App lock")

        assertTrue(AppLockManager.isEnabled())
        // the saved lock time defaults to the third choice
        val lockTime = ComposeScreen.node(activity, "Lock time")
        assertNotNull(lockTime)
        assertTrue(ComposeScreen.texts(lockTime!!).contains("5 minutes"))
    }

    /**
     * Runs the paused main looper ten times for 20 ms each, 200 ms of virtual time, so composition
     * and posted tasks finish before the first lookup.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
}
