package com.dallavan.wallet.main.wallet.transfer.bsc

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
 * The older BNB Smart Chain send screen on the built transfer base: balance, gas prices and nonce
 * come from the backend stand-in (the older API's res/bsc/... paths), the transfer is signed from
 * the wallet's keys and the stand-in's ledger records the broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class BSCTransferActivityTest {
    private val pwd = "Password1!"
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    private val to = "0x5aAeb6053F3E94C9b9A09f33669435E7Ef1BeAed"
    private lateinit var backend: BackendServer
    private lateinit var wid: String

    @Before
    fun walletWithBackend() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.importWallet(mnemonic, "bnb", pwd, arrayOf("BNB"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        // the stand-in's seed with 0.01 BNB on the wallet's address
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        seed.getAsJsonObject("balances").add("BNB", JsonObject().apply { addProperty(StoredKeyUtil.getReceiptAddressByCoin("BNB"), "0.01") })
        val seedFile = Files.createTempFile("seed", ".json")
        Files.writeString(seedFile, seed.toString())
        backend = BackendServer.start(0, seedFile)
        System.setProperty("wallet.api.url", backend.url())
        ServiceLocator.setBaseUrl(backend.url())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        wid = api.fetchWid(GetWidBody("BNB:" + StoredKeyUtil.getReceiptAddressByCoin("BNB"))).blockingFirst().data.w_id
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
        val c = URL(backend.url() + "res/bnb/wallets/transactions?io=-1").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    private fun start(): BSCTransferActivity {
        // as the asset screens start a send screen: the token item under the base's extra
        val intent = Intent(RuntimeEnvironment.getApplication(), BSCTransferActivity::class.java)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, TokenItem("BNB", "BNB", "", "BNB"))
        val activity = Robolectric.buildActivity(BSCTransferActivity::class.java, intent).setup().get()
        diag = { val r = ServiceLocator.createService(com.dallavan.wallet.api.WalletApi::class.java).getBscBalance().blockingFirst(); "finishing=" + activity.isFinishing + " label=" + activity.findViewById<TextView>(R.id.text_label_4).text + " api=" + r.code + "/" + r.message + "/" + r.data?.balance + " fee " + activity.getFeeAmount() + " app address " + StoredKeyUtil.getReceiptAddressByCoin("BNB") }
        waitFor("balance and gas") { activity.findViewById<TextView>(R.id.text_label_4).text.contains("0.01") && activity.getFeeAmount() != "0" }
        return activity
    }

    @Test
    fun aTransferIsSignedAndBroadcast() {
        val activity = start()
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        activity.findViewById<EditText>(R.id.edit_address).setText(to)
        activity.findViewById<EditText>(R.id.edit_amount).setText("0.005")
        idle()
        assertTrue("balance covers amount and fee " + activity.getFeeAmount(), next.isEnabled)
        assertFalse(sentTransactions().contains(to, ignoreCase = true))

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
        assertTrue(sent, sent.contains(to, ignoreCase = true))
        assertTrue(sent, sent.contains("0.005"))
    }

    @Test
    fun theFeeIsGasLimitTimesTheChosenPriceAndMustFitBesideTheAmount() {
        val activity = start()
        // slow 1 gwei, fast 3 gwei: the bar starts at their midpoint, 2 gwei, times the 21000 limit
        assertEquals("0.000042", activity.getFeeAmount())
        val next = activity.findViewById<TextView>(R.id.text_label_1)
        activity.findViewById<EditText>(R.id.edit_address).setText(to)
        // the whole balance leaves nothing for the fee
        activity.findViewById<EditText>(R.id.edit_amount).setText("0.01")
        idle()
        assertFalse(next.isEnabled)
        // "all" fills in the balance less the fee
        activity.findViewById<TextView>(R.id.text_label_6).performClick()
        idle()
        assertEquals("0.009958", activity.findViewById<EditText>(R.id.edit_amount).text.toString())
        assertTrue(next.isEnabled)
    }
}
