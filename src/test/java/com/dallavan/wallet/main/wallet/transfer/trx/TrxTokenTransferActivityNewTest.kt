package com.dallavan.wallet.main.wallet.transfer.trx

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import wallet.core.jni.Base58

/**
 * The older TRC20 token send screen on the built token transfer base: the token and TRX balances
 * come from the backend stand-in, the token transfer is signed with the chain args' fee limit
 * and the stand-in's token ledger records the broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class TrxTokenTransferActivityNewTest {
    private val usdt = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
    // a well-formed TRON address (0x41 and 20 bytes) that no wallet holds
    private val to = Base58.encode(byteArrayOf(0x41) + ByteArray(20) { 7 })
    private var f: OlderSendFixture? = null

    @After
    fun stopBackend() {
        f?.backend?.stop()
    }

    private fun start(trx: String, tokens: String, token: TokenItem = TokenItem("TRX", "USDT", usdt, "Tether USD"), coins: List<String> = emptyList()): Pair<OlderSendFixture, TrxTokenTransferActivityNew> {
        val fixture = OlderSendFixture("TRX", trx, mapOf("TRX.${token.address}" to tokens), coins)
        f = fixture
        val intent = Intent(RuntimeEnvironment.getApplication(), TrxTokenTransferActivityNew::class.java)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, token)
        val activity = Robolectric.buildActivity(TrxTokenTransferActivityNew::class.java, intent).setup().get()
        fixture.waitFor("the token balance") { activity.findViewById<TextView>(R.id.text_label_4).text.contains(tokens) }
        activity.findViewById<EditText>(R.id.edit_address).enter(to)
        fixture.idle()
        return fixture to activity
    }

    @Test
    fun aTokenTransferIsSignedAndBroadcast() {
        val (f, activity) = start("100", "500")
        activity.findViewById<EditText>(R.id.edit_amount).enter("12.5")
        f.idle()
        // a TRC20 transfer shows the fixed fee of 1 TRX
        assertEquals("1", activity.getFeeAmount())
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        assertTrue(next.isEnabled)
        assertFalse(f.sentTransactions(usdt).contains(to))

        next.tap()
        f.idle()
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
        confirm.requireView().findViewById<TextView>(R.id.tv_ok).tap()
        f.givePassword(activity.supportFragmentManager)

        f.waitFor("the broadcast") { activity.isFinishing }
        val sent = f.sentTransactions(usdt)
        assertTrue(sent, sent.contains("\"to\":\"$to\""))
        assertTrue(sent, sent.contains("12.5"))
    }

    @Test
    fun theTokenAmountAndTheTrxFeeAreCheckedAgainstTheirOwnBalances() {
        val (f, activity) = start("0.5", "500")
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        // the token balance covers the amount, but 0.5 TRX does not cover the 1 TRX fee
        activity.findViewById<EditText>(R.id.edit_amount).enter("10")
        f.idle()
        assertTrue(activity.hasSufficientBalance())
        assertFalse(activity.isFeeEnough(activity.getFeeAmount()))
        assertFalse(next.isEnabled)
        // more tokens than held
        activity.findViewById<EditText>(R.id.edit_amount).enter("500.5")
        f.idle()
        assertFalse(activity.hasSufficientBalance())
        assertFalse(next.isEnabled)
    }

    @Test
    fun aTrc10TokenOfNoDecimalsPaysTheNewAccountFeeInTrx() {
        val btt = "1002000"
        val (f, activity) = start("100", "500", TokenItem("TRX", "BTT", btt, "BitTorrent"),
            listOf("""{"type": "TRX", "symbol": "BTT", "address": "$btt", "name": "BitTorrent", "decimal": 0, "net_name": "TRON"}"""))
        f.waitFor("the receiver's existence") { activity.isAddressValid() }
        activity.findViewById<EditText>(R.id.edit_amount).enter("12")
        f.idle()
        // the receiver has no account yet: creating it costs the chain args' 1,100,000 sun, 1.1 TRX
        assertEquals(0, java.math.BigDecimal("1.1").compareTo(java.math.BigDecimal(activity.getFeeAmount())))
        assertTrue(activity.findViewById<TextView>(R.id.text_label_1).isEnabled)
    }
}
