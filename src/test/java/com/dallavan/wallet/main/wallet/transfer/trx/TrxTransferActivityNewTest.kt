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
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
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

/**
 * The older TRX send screen on the built transfer base: balance, chain arguments and the latest
 * block come from the backend stand-in, the receiver is checked for activation, the transfer is
 * signed from the wallet's keys and the stand-in's ledger records the broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class TrxTransferActivityNewTest {
    // a valid TRON address the stand-in's ledger has never seen, so it is not activated
    private val to = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("TRX", "1000")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    private fun start(): TrxTransferActivityNew {
        val intent = Intent(RuntimeEnvironment.getApplication(), TrxTransferActivityNew::class.java)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("TRX", "TRX", "", "TRON"))
        val activity = Robolectric.buildActivity(TrxTransferActivityNew::class.java, intent).setup().get()
        f.diag = { val r = ServiceLocator.createService(com.dallavan.wallet.api.WalletApi::class.java).getTrxBalance("trx").blockingFirst(); "finishing=" + activity.isFinishing + " label=" + activity.findViewById<TextView>(R.id.text_label_4).text + " api=" + r.code + "/" + r.message + "/" + r.data?.balance_show + " app address " + StoredKeyUtil.getReceiptAddressByCoin("TRX") }
        f.waitFor("the balance") { activity.findViewById<TextView>(R.id.text_label_4).text.contains("1000") }
        return activity
    }

    /** Enters the receiver and waits for its activation check. */
    private fun enterReceiver(activity: TrxTransferActivityNew) {
        activity.findViewById<EditText>(R.id.edit_address).enter(to)
        f.waitFor("the receiver's activation check") { !activity.isProgressDialogShowing() && activity.calculateFee() != "" }
    }

    @Test
    fun aTransferIsSignedAndBroadcast() {
        val activity = start()
        enterReceiver(activity)
        activity.findViewById<EditText>(R.id.edit_amount).enter("10")
        f.idle()
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        assertTrue("balance covers amount and fee " + activity.calculateFee(), next.isEnabled)
        assertFalse(f.sentTransactions().contains(to))

        next.tap()
        f.idle()
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
        confirm.requireView().findViewById<TextView>(R.id.tv_ok).tap()
        f.givePassword(activity.supportFragmentManager)

        f.waitFor("the broadcast") { activity.isFinishing }
        val sent = f.sentTransactions()
        assertTrue(sent, sent.contains("\"to\":\"$to\""))
    }

    @Test
    fun aReceiverNotYetActivatedCostsTheAccountCreationFee() {
        val activity = start()
        enterReceiver(activity)
        // no bandwidth left: createaccount 1100000 sun = 1.1 TRX
        assertEquals("1.1", activity.calculateFee().toBigDecimal().stripTrailingZeros().toPlainString())
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        // the amount and the fee must both fit in the 1000 TRX
        activity.findViewById<EditText>(R.id.edit_amount).enter("999")
        f.idle()
        assertFalse(next.isEnabled)
        activity.findViewById<EditText>(R.id.edit_amount).enter("998.9")
        f.idle()
        assertTrue(next.isEnabled)
        // an address that does not parse turns it off again
        activity.findViewById<EditText>(R.id.edit_address).enter(to.dropLast(1) + "u")
        f.idle()
        assertFalse(next.isEnabled)
        assertEquals(activity.getString(R.string.transfer_address_error), activity.findViewById<TextView>(R.id.text_label_2).text.toString())
    }
}
