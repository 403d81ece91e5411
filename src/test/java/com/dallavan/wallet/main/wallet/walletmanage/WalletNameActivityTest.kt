package com.dallavan.wallet.main.wallet.walletmanage

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Renaming a wallet: the new name is stored on the wallet's key; a name another wallet already
 * has is refused and nothing changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WalletNameActivityTest {

    @Before
    fun clearWallets() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // The confirm button's debounce is shared app-wide; an earlier test's tap must not drop this one.
        ClickUtil.lastClickTime = 0
    }

    private fun open(storedKeyId: String): WalletNameActivity {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletNameActivity::class.java)
            .putExtra("storedKeyId", storedKeyId)
        return Robolectric.buildActivity(WalletNameActivity::class.java, intent).setup().get()
    }

    @Test
    fun theNewNameIsStoredOnTheWallet() {
        val key = StoredKeyUtil.createWallet("Password1!")
        val activity = open(key.identifier())
        val input = activity.findViewById<EditText>(R.id.et_wallet_name)
        assertEquals(key.name(), input.text.toString())

        input.enter("  Savings  ")
        val confirm = activity.findViewById<TextView>(R.id.tx_confirm)
        assertTrue(confirm.isEnabled)
        confirm.tap()
        ShadowLooper.idleMainLooper()

        assertEquals("Savings", StoredKeyUtil.getStoredKeyByStoredKeyId(key.identifier()).name())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNameAnotherWalletHasIsRefused() {
        val first = StoredKeyUtil.createWallet("Password1!")
        val second = StoredKeyUtil.createWallet("Password1!")
        val activity = open(second.identifier())
        val input = activity.findViewById<EditText>(R.id.et_wallet_name)

        input.enter(first.name())
        activity.findViewById<TextView>(R.id.tx_confirm).tap()
        ShadowLooper.idleMainLooper()

        // shown among this test's toasts (a late answer to an earlier test's request may toast after it)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.already_wallet_name_exist)))
        assertEquals(second.name(), StoredKeyUtil.getStoredKeyByStoredKeyId(second.identifier()).name())
        assertFalse(activity.isFinishing)
    }
}
