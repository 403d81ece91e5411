/*
 * Signs a message with a newly created wallet and checks what the detail screen receives. The
 * stored wallets' directory is removed first, so createWallet starts from no wallets. The test
 * types text, which enables the confirm button, then taps it. It idles the main looper so the
 * password dialog appears and enters the password. It then polls for the started activity, because
 * the signature arrives asynchronously.
 */
package com.dallavan.wallet.module.wallet.msgsign

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Signing a message: the confirm button waits for text, the password dialog unlocks the wallet's
 * key, and the detail screen receives the message with its 65-byte signature.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSignActivityTest {

    @Test
    fun aTypedMessageIsSignedAfterThePasswordAndShownInTheDetail() {
        // deleteRecursively just returns false when the directory is absent, so a first run does
        // not fail.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        StoredKeyUtil.createWallet("Password1!")

        val controller = Robolectric.buildActivity(MessageSignActivity::class.java).setup()
        val activity = controller.get()
        val confirm = activity.findViewById<TextView>(R.id.tx_confirm)
        assertFalse(confirm.isEnabled)

        activity.findViewById<EditText>(R.id.messageInput).enter("hello wallet")
        assertTrue(confirm.isEnabled)
        confirm.tap()
        // Runs the posted main-thread work, so the dialog fragment is added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()

        // single throws if no password dialog, or more than one, is present.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).enter("Password1!")
        dialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()

        // Each pass advances the looper's clock by 20 ms and sleeps 10 ms in real time, so both
        // posted and background work can proceed. The test fails after 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(activity).nextStartedActivity
        while (next == null) {
            if (System.currentTimeMillis() > deadline) fail("the detail screen was not opened")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(MessageSignDetailActivity::class.java.name, next.component!!.className)
        assertEquals("hello wallet", next.getStringExtra("message"))
        // 0x plus 130 lowercase hex digits is the 65-byte signature.
        assertTrue(next.getStringExtra("signContent")!!.matches(Regex("0x[0-9a-f]{130}")))
        // The sign screen finishes itself once the detail has started.
        assertTrue(activity.isFinishing)
    }
}
