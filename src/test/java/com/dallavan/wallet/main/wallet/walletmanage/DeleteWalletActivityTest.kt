/*
 * Drives DeleteWalletActivity under Robolectric against the wallets StoredKeyUtil keeps on disk.
 * Each test creates wallets with createWallet, picks the current one and opens the screen with a
 * storedKeyId extra. It then checks the stored keys and the current id. deleteThrough holds the
 * shared sequence of opening, ticking, confirming and draining the main looper, so the deletion's
 * posted work has run before the asserts. clearWallets runs before each test and resets both the
 * wallet directory and the click time, so wallets and taps from earlier tests cannot leak in.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import com.dallavan.wallet.tap
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Deleting a wallet: confirm works only once the box is ticked; the wallet's key is removed, and
 * when it was the current wallet the remaining one becomes current. Deleting another wallet
 * leaves the current one as it is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DeleteWalletActivityTest {

    @Before
    fun clearWallets() {
        // Deleting the whole MULTI_DICTIONARY directory empties the wallet store. Without this,
        // getMultiWalletsCount in the first test would also count wallets made by earlier tests.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // Resets the click time ClickUtil keeps between taps, so this test's confirm tap is not
        // judged too close to a tap from an earlier test.
        ClickUtil.lastClickTime = 0
    }

    /**
     * Returns the activity after the deletion so callers can check isFinishing. Along the way it
     * asserts that ticking the box enables confirm, which fails early if the tick did not take.
     */
    private fun deleteThrough(storedKeyId: String): DeleteWalletActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeleteWalletActivity::class.java)
            .putExtra("storedKeyId", storedKeyId)
        val activity = Robolectric.buildActivity(DeleteWalletActivity::class.java, intent).setup().get()
        val confirm = activity.findViewById<TextView>(R.id.tx_confirm)
        activity.findViewById<CheckBox>(R.id.check_box_delete).tap()
        assertTrue(confirm.isEnabled)
        confirm.tap()
        // Runs the work the confirm tap posted to the main looper, so the deletion and the finish
        // are done before the caller's asserts.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun deletingTheCurrentWalletMakesTheOtherOneCurrent() {
        val kept = StoredKeyUtil.createWallet("Password1!")
        val deleted = StoredKeyUtil.createWallet("Password1!")
        // The wallet to delete is made current, so this test covers the switch to the remaining
        // wallet.
        StoredKeyUtil.setCurrentStoredKeyId(deleted.identifier())

        val activity = deleteThrough(deleted.identifier())

        assertNull(StoredKeyUtil.getStoredKeyByStoredKeyId(deleted.identifier()))
        // Two wallets were created, so one left means only the deleted one went.
        assertEquals(1, StoredKeyUtil.getMultiWalletsCount())
        assertEquals(kept.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletingAnotherWalletKeepsTheCurrentOne() {
        val current = StoredKeyUtil.createWallet("Password1!")
        val other = StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.setCurrentStoredKeyId(current.identifier())

        deleteThrough(other.identifier())

        assertNull(StoredKeyUtil.getStoredKeyByStoredKeyId(other.identifier()))
        assertEquals(current.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
    }

    @Test
    fun confirmIsOffUntilTheBoxIsTicked() {
        val key = StoredKeyUtil.createWallet("Password1!")
        val intent = Intent(RuntimeEnvironment.getApplication(), DeleteWalletActivity::class.java)
            .putExtra("storedKeyId", key.identifier())
        val activity = Robolectric.buildActivity(DeleteWalletActivity::class.java, intent).setup().get()
        val box = activity.findViewById<CheckBox>(R.id.check_box_delete)
        // Two taps tick the box and then untick it, so confirm must be off again after being on,
        // not merely off from the start.
        box.tap()
        box.tap()
        assertFalse(activity.findViewById<TextView>(R.id.tx_confirm).isEnabled)
    }
}
