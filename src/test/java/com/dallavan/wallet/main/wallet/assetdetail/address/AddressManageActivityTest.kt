/*
 * Seeds two aliases through the API before the screen opens: each is signed with CoinSigner, sent
 * with TxApi, and the first one becomes the default. The test then opens AddressManageActivity for
 * CET and waits for two rows with no progress indicator showing. It taps set-default on the second
 * row and checks the fee in AliasOperateDialog. It confirms, gives the password, and polls the
 * backend until wallet.two is the default and wallet.one no longer is.
 */
package com.dallavan.wallet.main.wallet.assetdetail.address

import com.dallavan.wallet.tap
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.TxApi
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The CET address screen lists the wallet's aliases from the backend stand-in; making another alias
 * the default is confirmed with the fee and the wallet password, signed, verified and applied by the
 * stand-in, and the list is loaded again.
 */
@RunWith(RobolectricTestRunner::class)
class AddressManageActivityTest {
    /**
     * Made fresh in walletWithBackend for each test; its backend is stopped in stopBackend, and
     * its wid and pwd are used by the helpers below.
     */
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("CET", "100")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    private fun addAlias(alias: String) {
        // The account number, chain id and sequence are read before each signing, so each call
        // signs with the values the backend reports at that moment.
        val account = ServiceLocator.createService(ApiService::class.java).getAccount("cet", f.wid).blockingFirst().data
        val signed = CoinSigner.signAlias("CET", f.pwd, alias, false, true, StoredKeyUtil.getReceiptAddressByCoin("CET"),
            1000L, 200000L, account.account_number, account.chain_id, account.sequence, null).blockingFirst()
        val sent = ServiceLocator.createService(TxApi::class.java)
            .sendTx(f.wid, "cet", SignedTxBody(android.util.Base64.encodeToString(signed.json.toByteArray(), android.util.Base64.DEFAULT)))
            .blockingFirst()
        // Code 0 means the backend accepted the transaction; on any other code its message becomes
        // the assertion text.
        assertEquals(sent.message, 0, sent.code)
    }

    /**
     * Maps each alias to its default flag, as read from the backend on every call. A repeated
     * alias would keep only its last flag.
     */
    private fun defaults(): Map<String, Boolean> = ServiceLocator.createService(ApiService::class.java)
        .getAddressAliases("cet", f.wid).blockingFirst().data.associate { it.alias to it.default }

    @Test
    fun anotherAliasIsMadeTheDefault() {
        addAlias("wallet.one")
        addAlias("wallet.two")
        assertEquals(mapOf("wallet.one" to true, "wallet.two" to false), defaults())

        val token = TokenItem().apply { type = "CET"; symbol = "CET" }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddressManageActivity::class.java).putExtra("token", token)
        val activity = Robolectric.buildActivity(AddressManageActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_alias)
        // the page shows once all its loads have answered, the gas prices the operation's fee is priced at among them
        f.waitFor("the aliases") { (list.adapter?.itemCount ?: 0) == 2 && !activity.isProgressShowing() && !activity.isProgressDialogShowing() }
        // Position 1 holds wallet.two, the alias that is not yet the default.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("wallet.two", row.findViewById<TextView>(R.id.tx_alias).text.toString())

        row.findViewById<TextView>(R.id.tx_set_default).tap()
        f.waitFor("the operation dialog") { activity.supportFragmentManager.fragments.any { it is AliasOperateDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AliasOperateDialog>().single()
        // the alias update's gas limit (200000) at the midpoint of the seed's gas prices (500 and 600 gwei)
        val fee = dialog.requireView().findViewById<TextView>(R.id.tx_trade_fee)
        // Worked example: the midpoint of 500 and 600 gwei is 550 gwei; 550e9 × 200000 = 1.1e17 in
        // 18-decimal units, which is 0.11. The regex accepts any number of trailing zeros, such as
        // "0.110000 CET".
        assertTrue("the fee from the gas prices, not ${fee.text}", fee.text.toString().matches(Regex("0\\.110* CET")))
        dialog.requireView().findViewById<TextView>(R.id.tx_confirm).tap()
        f.givePassword(activity.supportFragmentManager)

        // The default changes only after the signed operation reaches the backend, so the test
        // polls instead of checking once.
        f.waitFor("the new default") { defaults()["wallet.two"] == true }
        assertEquals(mapOf("wallet.one" to false, "wallet.two" to true), defaults())
    }
}
