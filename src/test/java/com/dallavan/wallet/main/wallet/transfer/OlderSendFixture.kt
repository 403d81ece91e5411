package com.dallavan.wallet.main.wallet.transfer

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/**
 * Shared by the older send screens' tests: a wallet holding one coin, and the backend stand-in
 * started on a copy of its seed with [balance] of that coin on the wallet's address, and the
 * [tokens] balances (seed asset id such as "TRX.<contract>" to amount) on the same address; [coins]
 * (seed coin entries as JSON) are added to the seed's coins first; [staked] of the coin is delegated to the
 * seed's first validator of it.
 */
class OlderSendFixture(coin: String, balance: String, tokens: Map<String, String> = emptyMap(), coins: List<String> = emptyList(), staked: String? = null) {
    val pwd = "Password1!"
    private val path = coin.lowercase()
    val backend: BackendServer
    val wid: String
    /** What a timed-out wait prints besides the last toast. */
    var diag: () -> String = { "" }

    init {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            path, pwd, arrayOf(coin))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        val address = StoredKeyUtil.getReceiptAddressByCoin(coin)
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        coins.forEach { seed.getAsJsonArray("coins").add(JsonParser.parseString(it)) }
        seed.getAsJsonObject("balances").add(coin, JsonObject().apply { addProperty(address, balance) })
        tokens.forEach { (id, amount) -> seed.getAsJsonObject("balances").add(id, JsonObject().apply { addProperty(address, amount) }) }
        if (staked != null) {
            val staking = seed.getAsJsonObject("staking")
            val validator = staking.getAsJsonObject("validators").getAsJsonArray(coin)[0].asJsonObject["validator_address"].asString
            staking.getAsJsonObject("delegations").add(coin, JsonParser.parseString("""{"$address": [{"validator": "$validator", "share": "$staked"}]}"""))
        }
        val seedFile = Files.createTempFile("seed", ".json")
        Files.writeString(seedFile, seed.toString())
        backend = AppLauncher.startBackend(seedFile)
        val api = ServiceLocator.createService(WalletApi2::class.java)
        wid = api.fetchWid(GetWidBody("$coin:$address")).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        AppModule.setXWID(wid)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000 // as AppLauncher.waitFor: a loaded machine
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what; last toast: " + ShadowToast.getTextOfLatestToast() + "; " + diag())
            idle()
            Thread.sleep(20)
        }
    }

    /** Waits for the password dialog among [fragments], gives it the wallet's password and confirms. */
    fun givePassword(fragments: FragmentManager) {
        waitFor("the password dialog") { fragments.fragments.any { it is InputPwdDialog && it.view != null } }
        val dialog = fragments.fragments.filterIsInstance<InputPwdDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_pwd).enter(pwd)
        dialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()
    }

    /** The wallet's outgoing transactions (of the [token] contract when given) as the stand-in's ledger lists them. */
    fun sentTransactions(token: String = ""): String {
        val query = if (token.isEmpty()) "" else "&type=token&token=$token"
        val c = URL(backend.url() + "res/$path/wallets/transactions?io=-1$query").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }
}
