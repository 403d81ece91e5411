package com.dallavan.wallet.main.wallet.transfer.trx

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/**
 * The older TRX send screen on the built transfer base: balance, chain arguments and the latest
 * block come from the backend stand-in, the receiver is checked for activation, the transfer is
 * signed from the wallet's keys and the stand-in's ledger records the broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class TrxTransferActivityNewTest {
    private val pwd = "Password1!"
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    // a valid TRON address the stand-in's ledger has never seen, so it is not activated
    private val to = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
    private lateinit var backend: BackendServer
    private lateinit var wid: String

    @Before
    fun walletWithBackend() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.importWallet(mnemonic, "trx", pwd, arrayOf("TRX"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        // the stand-in's seed with 1000 TRX on the wallet's address
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        seed.getAsJsonObject("balances").add("TRX", JsonObject().apply { addProperty(StoredKeyUtil.getReceiptAddressByCoin("TRX"), "1000") })
        val seedFile = Files.createTempFile("seed", ".json")
        Files.writeString(seedFile, seed.toString())
        backend = BackendServer.start(0, seedFile)
        System.setProperty("wallet.api.url", backend.url())
        ServiceLocator.setBaseUrl(backend.url())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        wid = api.fetchWid(GetWidBody("TRX:" + StoredKeyUtil.getReceiptAddressByCoin("TRX"))).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        AppModule.setXWID(wid)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private var diag: () -> String = { "" }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what; last toast: " + ShadowToast.getTextOfLatestToast() + "; " + diag())
            idle()
            Thread.sleep(20)
        }
    }

    private fun sentTransactions(): String {
        val c = URL(backend.url() + "res/trx/wallets/transactions?io=-1").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    private fun start(): TrxTransferActivityNew {
        val intent = Intent(RuntimeEnvironment.getApplication(), TrxTransferActivityNew::class.java)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("TRX", "TRX", "", "TRON"))
        val activity = Robolectric.buildActivity(TrxTransferActivityNew::class.java, intent).setup().get()
        diag = { val r = ServiceLocator.createService(com.dallavan.wallet.api.WalletApi::class.java).getTrxBalance("trx").blockingFirst(); "finishing=" + activity.isFinishing + " label=" + activity.findViewById<TextView>(R.id.text_label_4).text + " api=" + r.code + "/" + r.message + "/" + r.data?.balance_show + " app address " + StoredKeyUtil.getReceiptAddressByCoin("TRX") }
        waitFor("the balance") { activity.findViewById<TextView>(R.id.text_label_4).text.contains("1000") }
        return activity
    }

    /** Enters the receiver and waits for its activation check. */
    private fun enterReceiver(activity: TrxTransferActivityNew) {
        activity.findViewById<EditText>(R.id.edit_address).setText(to)
        waitFor("the receiver's activation check") { !activity.isProgressDialogShowing() && activity.calculateFee() != "" }
    }

    @Test
    fun aTransferIsSignedAndBroadcast() {
        val activity = start()
        enterReceiver(activity)
        activity.findViewById<EditText>(R.id.edit_amount).setText("10")
        idle()
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        assertTrue("balance covers amount and fee " + activity.calculateFee(), next.isEnabled)
        assertFalse(sentTransactions().contains(to))

        next.performClick()
        idle()
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<TransferConfirmDialog>().single()
        confirm.requireView().findViewById<TextView>(R.id.tv_ok).performClick()
        waitFor("the password dialog") { activity.supportFragmentManager.fragments.any { it is InputPwdDialog } }
        val pwdDialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        pwdDialog.requireView().findViewById<EditText>(R.id.et_pwd).setText(pwd)
        pwdDialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).performClick()

        waitFor("the broadcast") { activity.isFinishing }
        val sent = sentTransactions()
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
        activity.findViewById<EditText>(R.id.edit_amount).setText("999")
        idle()
        assertFalse(next.isEnabled)
        activity.findViewById<EditText>(R.id.edit_amount).setText("998.9")
        idle()
        assertTrue(next.isEnabled)
        // an address that does not parse turns it off again
        activity.findViewById<EditText>(R.id.edit_address).setText(to.dropLast(1) + "u")
        idle()
        assertFalse(next.isEnabled)
        assertEquals(activity.getString(R.string.transfer_address_error), activity.findViewById<TextView>(R.id.text_label_2).text.toString())
    }
}
