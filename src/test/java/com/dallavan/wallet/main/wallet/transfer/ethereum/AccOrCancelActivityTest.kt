package com.dallavan.wallet.main.wallet.transfer.ethereum

import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.SendFixture
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A pending outgoing ETH transfer (the stand-in holds it in its mempool) offers speed-up and
 * cancel on its asset page row; the replacement, signed with the same nonce at a higher gas price,
 * takes the pending one's place in the stand-in's ledger.
 */
@RunWith(RobolectricTestRunner::class)
class AccOrCancelActivityTest {
    private val eth = TokenItem("ETH", "ETH", "", "Ethereum")
    private val to = "0x000000000000000000000000000000000000dEaD"
    private lateinit var f: SendFixture
    private lateinit var pendingId: String

    @Before
    fun aPendingTransfer() {
        f = SendFixture(arrayOf("BTC", "ETH"))
        val page = f.openAssetPage(eth)
        val send = f.tapToOpen(page, f.onPage(page, R.id.tx_transfer)) as androidx.fragment.app.FragmentActivity
        f.waitFor("the balance") { send.findViewById<TextView>(R.id.text_label_4).text.contains("2.5") }
        f.enter(send, to, "0.1")
        f.confirmAndSend(send)
        pendingId = Regex("\"tx_id\":\"(0x[0-9a-f]+)\"").find(f.ledger("eth"))!!.groupValues[1]
    }

    @After
    fun stopBackend() {
        f.stop()
    }

    /** Taps the pending row's [action] (its speed-up or cancel button) and confirms the replacement with the password. */
    private fun replace(action: Int): AccOrCancelActivity {
        val page = f.openAssetPage(eth)
        // the list shows the page's cached rows first, then the stand-in's with the pending one's buttons
        val screen = f.tapToOpen(page, f.onPage(page, action)) as AccOrCancelActivity
        f.waitFor("the new fee") { screen.findViewById<TextView>(R.id.tx_current_fee).text.isNotEmpty() }
        // the pending transfer's price of 2 Gwei and the replacement's 3, which it is signed at
        assertTrue(screen.findViewById<TextView>(R.id.tx_origin_fee).text.endsWith(screen.getString(R.string.tx_detail_gas_tip, "2.00", "21000")))
        assertTrue(screen.findViewById<TextView>(R.id.tx_current_fee).text.endsWith(screen.getString(R.string.tx_detail_gas_tip, "3.00", "21000")))
        val confirm = screen.findViewById<TextView>(R.id.tx_confirm)
        f.waitFor("the button on the screen") { confirm.text.isNotEmpty() && f.onScreen(screen.window.decorView).contains(confirm) }
        f.tap(confirm)
        f.confirmAndSend(screen, f.confirmDialog(screen))
        return screen
    }

    @Test
    fun speedUpResendsTheTransferAtTheFastPrice() {
        replace(R.id.third_option_text)
        val sent = f.ledger("eth")
        assertFalse("the pending transfer is replaced", sent.contains(pendingId))
        assertEquals(sent, 1, Regex("\"tx_id\"").findAll(sent).count())
        assertTrue(sent, sent.contains("\"to\":\"${to.lowercase()}\"") && sent.contains("\"value\":\"0.1\"") &&
            sent.contains("\"gas_price\":\"3000000000\"") && sent.contains("\"nonce\":\"0\""))
    }

    @Test
    fun cancelSendsNothingToItselfAndTheBalanceComesBack() {
        replace(R.id.amount_text)
        val sent = f.ledger("eth")
        assertFalse("the pending transfer is replaced", sent.contains(pendingId))
        assertTrue(sent, sent.contains("\"to\":\"0x9858effd232b4033e47d90003d41ec34ecaeda94\"") && sent.contains("\"value\":\"0\"") &&
            sent.contains("\"gas_price\":\"3000000000\"") && sent.contains("\"nonce\":\"0\""))
        // mined, nothing is pending any more; 2.5 less only the cancel's 21000 gas at 3 Gwei
        f.backend.mine()
        assertFalse(f.ledger("eth", io = 0).contains("\"ismem\":true"))
        val balance = java.net.URL(f.backend.url() + "res/eth/wallets/balance").openConnection().apply { setRequestProperty("X-WID", f.wid) }
            .getInputStream().bufferedReader().readText()
        assertTrue(balance, balance.contains("\"balance\":\"2.499937\""))
    }
}
