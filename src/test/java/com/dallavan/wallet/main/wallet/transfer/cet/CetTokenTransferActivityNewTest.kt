/*
 * Drives the CET token send screens through Robolectric against the fixture's local backend, which
 * is funded with a CET balance and 300 of the ABC token. `start` builds a fixture for the CET
 * balance a test asks for, launches the given screen with the ABC token item, and waits until
 * balance and fee have loaded. It then enters the receiver and waits for the receiver lookup to
 * finish. `sendTwo` goes through amount, confirm dialog and password, then reads the account
 * sequence over HTTP to see that one transfer was accepted. The fee test checks the token amount
 * and the CET fee against their own balances.
 */
package com.dallavan.wallet.main.wallet.transfer.cet

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.enter
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/**
 * The older CET token send screens (CetTokenTransferActivityNew and the one before it,
 * CetTokenTransferActivity) on the built token transfer base: the token is sent in its own
 * denom while the fee is paid in CET, and the stand-in accepts the signed transfer only after its
 * signature verifies.
 */
@RunWith(RobolectricTestRunner::class)
class CetTokenTransferActivityNewTest {
    private val to = "0x2222222222222222222222222222222222222222"
    private var f: OlderSendFixture? = null

    @After
    fun stopBackend() {
        f?.backend?.stop()
    }

    /**
     * Generic so callers get the concrete screen type back for screen-specific calls. The returned
     * pair lets a test use its fixture locally while `f` keeps it for teardown.
     */
    private fun <T : BaseTokenTransferActivity> start(cet: String, screen: Class<T>): Pair<OlderSendFixture, T> {
        // The token's coin entry: 18 decimals, and the address `abc` matches the `TokenItem`
        // passed to the screen below.
        val token = """{"type":"CET","symbol":"ABC","address":"abc","name":"ABC","decimal":18,"net_name":"CSC","price_usd":"1"}"""
        // The key `CET.abc` is chain plus token address, giving the wallet 300 ABC beside its CET
        // balance.
        val fixture = OlderSendFixture("CET", cet, mapOf("CET.abc" to "300"), listOf(token))
        f = fixture
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("CET", "ABC", "abc", "ABC"))
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Both conditions are needed: 300 in the label means the token balance arrived, and a
        // non-zero fee means the gas arrived, so later button checks run on loaded data.
        fixture.waitFor("the token balance and the gas") { activity.findViewById<TextView>(R.id.text_label_4).text.contains("300") && activity.getFeeAmount() != "0" }
        activity.findViewById<EditText>(R.id.edit_address).enter(to)
        fixture.waitFor("the receiver's detail") { !activity.isProgressDialogShowing() }
        return fixture to activity
    }

    /**
     * Asks the backend for the wallet's account, identified by the fixture's `X-WID` header, and
     * returns `data.sequence`. The sequence rises by one for each accepted transfer.
     */
    private fun sequence(f: OlderSendFixture): Long {
        val c = URL(f.backend.url() + "res/cet/wallets/account").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", f.wid)
        val body = c.inputStream.bufferedReader().use { it.readText() }
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").get("sequence").asLong
    }

    /** Sends 2 ABC on [screen]: the confirm dialog, the password; the stand-in accepts it. */
    private fun sendTwo(screen: Class<out BaseTokenTransferActivity>) {
        // 1 CET covers the 0.0105 CET fee, so only the token amount decides whether the send is
        // allowed.
        val (f, activity) = start("1", screen)
        activity.findViewById<EditText>(R.id.edit_amount).enter("2")
        f.idle()
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        assertTrue(next.isEnabled)

        next.tap()
        // Polled rather than idled once, because the dialog appears only after asynchronous work.
        f.waitFor("the confirm dialog") { activity.supportFragmentManager.fragments.any { it is TransferConfirmDialog } }
        activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
            .requireView().findViewById<TextView>(R.id.tv_ok).scrolledTo().tap()
        f.givePassword(activity.supportFragmentManager)

        f.waitFor("the broadcast") { activity.isFinishing }
        // A sequence of 1 after one send shows the backend verified and accepted exactly this
        // transfer.
        assertEquals(1L, sequence(f))
    }

    @Test
    fun aTokenTransferIsSignedAndAcceptedByTheStandIn() = sendTwo(CetTokenTransferActivityNew::class.java)

    @Test
    fun theEarlierScreensTokenTransferIsSignedAndAcceptedByTheStandIn() = sendTwo(CetTokenTransferActivity::class.java)

    @Test
    fun theFeeIsPaidFromTheCetBalance() {
        // 300 ABC cover the amount, but 0.01 CET does not cover the 0.0105 CET fee
        val (f, activity) = start("0.01", CetTokenTransferActivityNew::class.java)
        activity.findViewById<EditText>(R.id.edit_amount).enter("2")
        f.idle()
        // 2 ABC fit in the 300 ABC balance, but the fee is checked against CET: 0.01 is less than
        // 0.0105, so the next button stays off.
        assertTrue(activity.hasSufficientBalance())
        assertFalse(activity.isFeeEnough(activity.getFeeAmount()))
        assertFalse(activity.findViewById<TextView>(R.id.text_label_1).isEnabled)
    }
}
