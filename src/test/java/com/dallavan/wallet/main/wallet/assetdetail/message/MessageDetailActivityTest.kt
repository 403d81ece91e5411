/*
 * Imports a wallet from a fixed mnemonic before each test and makes it current, so the screen can
 * show its CET address. The test calls the companion's start from a plain Activity and builds
 * MessageDetailActivity from the recorded intent. It idles the looper, then checks the address,
 * message and signature fields. Finally it taps the signature and checks the clipboard and the
 * latest toast.
 */
package com.dallavan.wallet.main.wallet.assetdetail.message

import com.dallavan.wallet.tap
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import com.dallavan.wallet.R
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The signed-message detail screen: the wallet's CET address, the message and its signature are
 * shown, and tapping one copies it.
 */
@RunWith(RobolectricTestRunner::class)
class MessageDetailActivityTest {
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"

    @Before
    fun wallet() {
        // Clearing key storage first leaves the imported wallet as the only one.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // The !! makes setup fail at once if the import returns null.
        val key = StoredKeyUtil.importWallet(mnemonic, "cet", "Password1!", arrayOf("CET"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
    }

    @Test
    fun theMessageAndSignatureAreShownAndCopied() {
        val app = RuntimeEnvironment.getApplication()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MessageDetailActivity.companion.start(caller, "hello", "0xsig")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val address = StoredKeyUtil.getReceiptAddressByCoin("CET")
        // startsWith is used because the field may show more than the bare address.
        assertTrue(activity.findViewById<MTextView>(R.id.tx_address).text.toString().startsWith(address))
        // The text views may pad their content, so they are compared after trim().
        assertEquals("hello", activity.findViewById<MTextView>(R.id.tx_message).text.toString().trim())
        assertEquals("0xsig", activity.findViewById<MTextView>(R.id.tx_sign_content).text.toString().trim())

        activity.findViewById<MTextView>(R.id.tx_sign_content).tap()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // primaryClip!! fails the test if the tap copied nothing.
        assertEquals("0xsig", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
    }
}
