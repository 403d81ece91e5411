/*
 * Drives the PIN entry screen under Robolectric against a freshly imported BTC wallet whose
 * password is 135790. Five digits trigger no check. A wrong six-digit code sets the error text,
 * empties the input and leaves the screen open. The right code finishes the activity.
 */
package com.dallavan.wallet.main.wallet.pincode

import com.dallavan.wallet.enter
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.PINCodeInputView
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The PIN code entry: the sixth digit checks the code against the current wallet's password; a wrong
 * code shows the error and empties the input, the right one ends the screen (operation 1).
 */
@RunWith(RobolectricTestRunner::class)
class InputPinCodeActivityTest {

    @Before
    fun wallet() {
        // Deleting the stored-key directory first keeps keys left by earlier tests from remaining
        // alongside the one imported here.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            "btc", "135790", arrayOf("BTC"))!!
        // The screen checks the code against the current wallet, so this must be set before the
        // activity is built.
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
    }

    @Test
    fun aWrongCodeIsClearedAndTheRightOneEndsTheScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InputPinCodeActivity::class.java)
            .putExtra("operation", 1).putExtra("coin", "BTC")
        val activity = Robolectric.buildActivity(InputPinCodeActivity::class.java, intent).setup().get()
        val input = activity.findViewById<PINCodeInputView>(R.id.view_pin_code)
        val error = activity.findViewById<TextView>(R.id.tv_error)

        input.enter("12345")
        // Draining the main looper runs any posted work, so an empty error here shows that five
        // digits start no check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", error.text.toString())

        input.enter("123456")
        // The error appears asynchronously, so this polls until text shows instead of asserting
        // right after entry.
        waitFor("the wrong code's error") { error.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.pwd_error), error.text.toString())
        assertEquals("", input.text.toString())
        assertFalse(activity.isFinishing)

        // After the wrong code the input is empty again, so these six digits start a fresh check
        // on their own.
        input.enter("135790")
        waitFor("the screen to end") { activity.isFinishing }
    }
}
