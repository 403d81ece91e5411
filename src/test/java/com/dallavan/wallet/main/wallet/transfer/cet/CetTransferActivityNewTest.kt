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
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

/**
 * The older CET send screens (CetTransferActivityNew and the one before it, CetTransferActivity) on
 * the built transfer base: balance and gas come from the backend stand-in, the receiver's detail is
 * looked up, the gas is estimated again on confirm, and the Coinex-signed transfer is accepted by the
 * stand-in only after its signature verifies.
 */
@RunWith(RobolectricTestRunner::class)
class CetTransferActivityNewTest {
    private val to = "0x1111111111111111111111111111111111111111"
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("CET", "100")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    private fun <T : BaseTransferActivity> start(screen: Class<T>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("CET", "CET", "", "CET"))
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        f.waitFor("the balance and the gas") { activity.findViewById<TextView>(R.id.text_label_4).text.contains("100") && activity.getFeeAmount() != "0" }
        activity.findViewById<EditText>(R.id.edit_address).enter(to)
        f.waitFor("the receiver's detail") { !activity.isProgressDialogShowing() }
        return activity
    }

    /** The account's sequence on the stand-in: raised by each transaction it verified and accepted. */
    private fun sequence(): Long {
        val c = URL(f.backend.url() + "res/cet/wallets/account").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", f.wid)
        val body = c.inputStream.bufferedReader().use { it.readText() }
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").get("sequence").asLong
    }

    /** Sends 2 CET on [activity]: the fee, the confirm dialog, the password; the stand-in accepts it. */
    private fun sendTwo(activity: BaseTransferActivity) {
        activity.findViewById<EditText>(R.id.edit_amount).enter("2")
        f.idle()
        // gas limit 21000 at the lowest price (500 gwei) of the seed: 0.0105 CET
        assertEquals(0, BigDecimal("0.0105").compareTo(BigDecimal(activity.getFeeAmount())))
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        assertTrue(next.isEnabled)
        assertEquals(0L, sequence())

        next.tap()
        f.waitFor("the confirm dialog") { activity.supportFragmentManager.fragments.any { it is TransferConfirmDialog } }
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
        confirm.requireView().findViewById<TextView>(R.id.tv_ok).scrolledTo().tap()
        f.givePassword(activity.supportFragmentManager)

        f.waitFor("the broadcast") { activity.isFinishing }
        assertEquals(1L, sequence())
    }

    @Test
    fun aTransferIsSignedAndAcceptedByTheStandIn() = sendTwo(start(CetTransferActivityNew::class.java))

    @Test
    fun theEarlierScreensTransferIsSignedAndAcceptedByTheStandIn() = sendTwo(start(CetTransferActivity::class.java))

    @Test
    fun theBalanceMustCoverAmountAndFeeAndAnInactiveReceiverNeedsOneCet() {
        val activity = start(CetTransferActivityNew::class.java)
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        activity.findViewById<EditText>(R.id.edit_amount).enter("100")
        f.idle()
        assertFalse("100 CET and the fee exceed the balance", next.isEnabled)
        activity.findViewById<EditText>(R.id.edit_amount).enter("99.9895")
        f.idle()
        assertTrue(next.isEnabled)
        // the stand-in reports the receiver as not active: less than 1 CET can't activate it
        activity.findViewById<EditText>(R.id.edit_amount).enter("0.5")
        f.idle()
        next.tap()
        f.idle()
        assertEquals(activity.getString(R.string.not_enough_to_activate), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.fragments.none { it is TransferConfirmDialog })
        assertEquals(0L, sequence())
    }
}
