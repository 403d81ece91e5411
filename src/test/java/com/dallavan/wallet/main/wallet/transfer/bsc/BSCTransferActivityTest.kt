package com.dallavan.wallet.main.wallet.transfer.bsc

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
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
 * The older BNB Smart Chain send screen on the built transfer base: balance, gas prices and nonce
 * come from the backend stand-in (the older API's res/bsc/... paths), the transfer is signed from
 * the wallet's keys and the stand-in's ledger records the broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class BSCTransferActivityTest {
    private val to = "0x5aAeb6053F3E94C9b9A09f33669435E7Ef1BeAed"
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("BNB", "0.01")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    private fun start(): BSCTransferActivity {
        // as the asset screens start a send screen: the token item under the base's extra
        val intent = Intent(RuntimeEnvironment.getApplication(), BSCTransferActivity::class.java)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("BNB", "BNB", "", "BNB"))
        val activity = Robolectric.buildActivity(BSCTransferActivity::class.java, intent).setup().get()
        f.diag = { val r = ServiceLocator.createService(com.dallavan.wallet.api.WalletApi::class.java).getBscBalance().blockingFirst(); "finishing=" + activity.isFinishing + " label=" + activity.findViewById<TextView>(R.id.text_label_4).text + " api=" + r.code + "/" + r.message + "/" + r.data?.balance + " fee " + activity.getFeeAmount() + " app address " + StoredKeyUtil.getReceiptAddressByCoin("BNB") }
        f.waitFor("balance and gas") { activity.findViewById<TextView>(R.id.text_label_4).text.contains("0.01") && activity.getFeeAmount() != "0" }
        return activity
    }

    @Test
    fun aTransferIsSignedAndBroadcast() {
        val activity = start()
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        activity.findViewById<EditText>(R.id.edit_address).enter(to)
        activity.findViewById<EditText>(R.id.edit_amount).enter("0.005")
        f.idle()
        assertTrue("balance covers amount and fee " + activity.getFeeAmount(), next.isEnabled)
        assertFalse(f.sentTransactions().contains(to, ignoreCase = true))

        next.tap()
        f.idle()
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
        f.waitFor("the confirm sheet") { confirm.requireView().isLaidOut }
        confirm.requireView().findViewById<TextView>(R.id.tv_ok).scrolledTo().tap()
        f.givePassword(activity.supportFragmentManager)

        f.waitFor("the broadcast") { activity.isFinishing }
        val sent = f.sentTransactions()
        assertTrue(sent, sent.contains(to, ignoreCase = true))
        assertTrue(sent, sent.contains("0.005"))
    }

    @Test
    fun theFeeIsGasLimitTimesTheChosenPriceAndMustFitBesideTheAmount() {
        val activity = start()
        // slow 1 gwei, fast 3 gwei: the bar starts at their midpoint, 2 gwei, times the 21000 limit
        assertEquals("0.000042", activity.getFeeAmount())
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        activity.findViewById<EditText>(R.id.edit_address).enter(to)
        // the whole balance leaves nothing for the fee
        activity.findViewById<EditText>(R.id.edit_amount).enter("0.01")
        f.idle()
        assertFalse(next.isEnabled)
        // "all" fills in the balance less the fee
        activity.findViewById<TextView>(R.id.text_label_6).tap()
        f.idle()
        assertEquals("0.009958", activity.findViewById<EditText>(R.id.edit_amount).text.toString())
        assertTrue(next.isEnabled)
    }
}
