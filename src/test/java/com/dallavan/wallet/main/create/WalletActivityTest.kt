package com.dallavan.wallet.main.create

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * The older HD identity page: it shows the current wallet's mnemonic (exported with the page's fixed
 * password), its Bitcoin address, xpub and receive path; "sync" scans the receive addresses against the
 * backend's history, and "balance detail" lists each address's balance and transactions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WalletActivityTest {
    private lateinit var backend: BackendServer

    // the seed paid 0.01 BTC to this mnemonic's first legacy receive address (m/44'/0'/0'/0/0)
    private val mnemonic =
        "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    private val firstReceive = "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA"

    @Before
    fun startBackend() {
        // Removes whatever a previous test left at this path, so the import in openPage starts
        // from an empty store.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // Kept in a field so that stopBackend can shut down the same server this test started.
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun openPage(password: String): WalletActivity {
        // The !! fails the test at once if the import returns null, rather than later on the page.
        val stored = StoredKeyUtil.importWallet(mnemonic, "Debug", password, arrayOf("BTC"))!!
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        // The component is named by package and class, because this intent is built without a
        // context.
        val intent = Intent().setClassName("com.dallavan.wallet", WalletActivity::class.java.name)
            .putExtra("operation", 1)
        return Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
    }

    private fun text(activity: android.app.Activity, id: Int) =
        activity.findViewById<TextView>(id).text.toString()

    @Test
    fun thePageShowsTheIdentityAndSyncKeepsTheFirstReceiveAddress() {
        val activity = openPage("Insecure Pa55w0rd")
        // Waiting for the exact mnemonic also proves that the export with the given password
        // worked.
        waitFor("the identity was not shown") { text(activity, R.id.tx_mnemonic_words) == mnemonic }

        // Only the end is compared, because the button may show other text before the address.
        assertTrue(text(activity, R.id.btn_receive_address).endsWith(firstReceive))
        assertEquals("m/44'/0'/0'/0/0", text(activity, R.id.tx_receive_address_path))
        assertTrue(text(activity, R.id.tx_xpub).startsWith("xpub"))
        assertEquals("主网", text(activity, R.id.tx_net))
        assertTrue(text(activity, R.id.tx_history_receive_address).contains(firstReceive))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_sync_data).visibility)

        // the first receive address was paid but never spent from, so the scan stops at index 0
        activity.findViewById<View>(R.id.btn_sync_data).scrolledTo().tap()
        // Sync runs behind a progress dialog, so the dialog closing marks the end of the scan.
        waitFor("the sync did not finish") { !activity.isProgressDialogShowing() }
        assertEquals("m/44'/0'/0'/0/0", text(activity, R.id.tx_receive_address_path))
        assertTrue(text(activity, R.id.btn_receive_address).endsWith(firstReceive))
    }

    @Test
    fun balanceDetailListsTheSeededPaymentOfTheFirstReceiveAddress() {
        val activity = openPage("Insecure Pa55w0rd")
        waitFor("the identity was not shown") { text(activity, R.id.tx_mnemonic_words) == mnemonic }

        // The button is scrolled into view first, because it may lie below the 800dp screen set in
        // @Config.
        activity.findViewById<View>(R.id.btn_balance_detail).scrolledTo().tap()
        // The recorded intent is consumed here and then used to build the detail screen, so that
        // screen gets the same extras.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TransactionDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(TransactionDetailActivity::class.java, next).setup().get()
        waitFor("the balances were not shown") { text(detail, R.id.tx_balance_detail).isNotEmpty() }

        val shown = text(detail, R.id.tx_balance_detail)
        // The whole shown text is the failure message, so a mismatch prints what the screen
        // actually listed.
        assertTrue(shown, shown.contains(firstReceive))
        assertTrue(shown, shown.contains("total_txs : 1"))
        // A single unspent payment leaves the balance equal to the amount received.
        assertTrue(shown, shown.contains("balance : 0.01"))
        assertTrue(shown, shown.contains("received_value : 0.01"))
        assertTrue(shown, shown.contains("收款"))
    }
}
