/*
 * Tests the older BTC transfer screen end to end against a local backend. Before each test, stored
 * keys are wiped and the shared mnemonic is imported as a BTC wallet. A wallet id is registered
 * with the backend, given the getXpubJson data, and set for app requests. One test sends 0.001 BTC
 * through the confirm sheet and the password dialog, then finds the recipient in the backend's
 * outgoing list. The other checks that an unaffordable amount or an unparsable address disables
 * Send.
 */
package com.dallavan.wallet.main.wallet.transfer

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The older BTC transfer screen: the wallet's unspent outputs and fee rates come from the backend
 * stand-in; an address and an amount are entered, confirmed with the password, signed from the
 * wallet's keys and broadcast, and the stand-in's ledger records the transfer.
 */
@RunWith(RobolectricTestRunner::class)
class TransferActivityTest {
    private val pwd = "Password1!"
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    /**
     * The recipient is searched for in the ledger JSON, so it must not appear there before
     * sending.
     */
    private val to = "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2"
    private lateinit var backend: BackendServer
    private lateinit var wid: String

    @Before
    fun walletWithBackend() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // The backend starts before the calls below because fetchWid and initWalletWithWid go to
        // it.
        backend = AppLauncher.startBackend()
        val key = StoredKeyUtil.importWallet(mnemonic, "btc", pwd, arrayOf("BTC"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        // Both calls block on their first emission, so the wallet id exists and the backend knows
        // the wallet before any screen opens.
        wid = api.fetchWid(GetWidBody("transfer-test")).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        // App requests then carry this id; sentTransactions sends the same id as its X-WID header.
        AppModule.setXWID(wid)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sentTransactions(): String {
        // io=-1 asks the ledger for outgoing transactions, and the X-WID header selects which
        // wallet's.
        val c = URL(backend.url() + "res/btc/wallets/transactions?io=-1").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    @Test
    fun aTransferIsSignedAndBroadcast() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TransferActivity::class.java).putExtra("coin", "BTC")
        val activity = Robolectric.buildActivity(TransferActivity::class.java, intent).setup().get()
        val balance = activity.findViewById<TextView>(R.id.balance)
        // the screen shows its content once balance, address indexes, fee rates and outputs are in
        waitFor("the wallet's data") { !activity.isProgressShowing }
        // the stand-in holds the wallet's legacy (BIP44) address 0.01 BTC
        assertEquals("0.01 BTC", balance.text.toString())

        val send = activity.findViewById<TextView>(R.id.send)
        activity.findViewById<EditText>(R.id.tx_addr).enter(to)
        activity.findViewById<EditText>(R.id.tx_amount).enter("0.001")
        idle()
        // The message carries the error text, the fee and the last toast, so a failure shows why
        // Send stayed disabled.
        assertTrue("inputs cover amount and fee, the address parses; error '" + activity.findViewById<TextView>(R.id.error).text +
                "', fee '" + activity.findViewById<TextView>(R.id.depleted_amount).text + "', toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                send.isEnabled)
        // Checking the ledger before sending makes the later contains check prove that this send
        // added the entry.
        assertFalse(sentTransactions().contains(to))

        send.tap()
        idle()
        // single() fails if the Send tap opened no confirm dialog or more than one.
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
        // Its button is tapped only after layout, so the view has a position to scroll to.
        waitFor("the confirm sheet") { confirm.requireView().isLaidOut }
        confirm.requireView().findViewById<TextView>(R.id.tv_ok).scrolledTo().tap()
        // The fragment list in the wait message shows which dialogs were up if the password dialog
        // never arrives.
        waitFor("the password dialog; fragments " + activity.supportFragmentManager.fragments) {
            activity.supportFragmentManager.fragments.any { it is InputPwdDialog }
        }
        val pwdDialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        pwdDialog.requireView().findViewById<EditText>(R.id.et_pwd).enter(pwd)
        pwdDialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()

        // The activity finishes once the signed transfer is broadcast, which is the cue to read
        // the ledger.
        waitFor("the broadcast") { activity.isFinishing }
        val sent = sentTransactions()
        // The quotes make the match a JSON "to" field rather than any occurrence, and the ledger
        // body is printed on failure.
        assertTrue(sent, sent.contains("\"to\":\"$to\""))
    }

    @Test
    fun anAmountAboveTheBalanceOrABadAddressKeepsSendOff() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TransferActivity::class.java).putExtra("coin", "BTC")
        val activity = Robolectric.buildActivity(TransferActivity::class.java, intent).setup().get()
        val balance = activity.findViewById<TextView>(R.id.balance)
        // the screen shows its content once balance, address indexes, fee rates and outputs are in
        waitFor("the wallet's data") { !activity.isProgressShowing }
        val send = activity.findViewById<TextView>(R.id.send)
        val address = activity.findViewById<EditText>(R.id.tx_addr)
        val amount = activity.findViewById<EditText>(R.id.tx_amount)

        // more than the wallet's outputs hold
        address.enter(to)
        // 1 BTC is a hundred times the 0.01 BTC balance, so the outputs can't cover it and
        // can_not_pay shows.
        amount.enter("1")
        assertFalse(send.isEnabled)
        assertEquals(activity.getString(R.string.can_not_pay), activity.findViewById<TextView>(R.id.error).text.toString())

        // an amount that fits, to an address that does not parse
        amount.enter("0.001")
        // 0.001 re-enables Send, so the next disable can come only from the address.
        assertTrue(send.isEnabled)
        // Focus moves onto the field before the edit and off it after, and the assertions read the
        // state once focus has left.
        address.requestFocus()
        // This differs from the recipient only in its last character, and the screen rejects it
        // with address_invalid.
        address.enter("1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN3")
        address.clearFocus()
        assertFalse(send.isEnabled)
        assertEquals(activity.getString(R.string.address_invalid), activity.findViewById<TextView>(R.id.tx_addr_error_msg).text.toString())
    }
}
