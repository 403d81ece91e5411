package com.dallavan.wallet.module.find.btcacc

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.find.btcacc.dialog.BTCAccSelectDialog
import com.dallavan.wallet.module.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.module.wallet.transfer.SendFixture
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.module.wallet.transfer.bitcoin.BitcoinTransferActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * A pending BTC transfer is accelerated from the BTC asset page's "more" menu: its status and the
 * estimate come from the stand-in's mempool, priced in LTC on the coin dialog's pick, which opens the
 * pay screen.
 */
@RunWith(RobolectricTestRunner::class)
class BTCAccHomeActivityTest {
    private val btc = TokenItem("BTC", "BTC", "", "Bitcoin")
    private val accelerator = "LLnCCHbSzfwWquEdaS5TF2Yt7uz5Qb1SZ1"
    private lateinit var f: SendFixture
    private lateinit var txId: String

    @Before
    fun aPendingBtcTransfer() {
        f = SendFixture(arrayOf("BTC", "LTC"), mapOf("LTC" to "1"))
        val intent = Intent(RuntimeEnvironment.getApplication(), BitcoinTransferActivity::class.java)
            .putExtra(BaseTransferActivity.EXTRA_TOKEN_ITEM, btc).putExtra(BaseTransferActivity.EXTRA_BTC_ADDRESS_TYPE, "native")
        val send = AppLauncher.follow(intent) as BitcoinTransferActivity
        f.waitFor("the balance") { send.findViewById<TextView>(R.id.text_label_4).text.contains("0.05") }
        f.enter(send, "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2", "0.001")
        f.confirmAndSend(send)
        txId = Regex("\"tx_id\":\"([0-9a-f]{64})\"").find(f.ledger("btc"))!!.groupValues[1]
    }

    @After
    fun stopBackend() {
        f.stop()
    }

    @Test
    fun aPendingTransferIsEstimatedPricedInLtcAndOpensItsPayScreen() {
        val page = f.openAssetPage(btc)
        f.waitFor("the address type tabs") { page.findViewById<TabLayout>(R.id.tabLayout).tabCount == 4 }
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        f.inList(page, R.id.tx_more, tab = 2).performClick()
        val more = page.supportFragmentManager.findFragmentByTag("f2")!!.childFragmentManager
        f.waitFor("the more menu") { more.fragments.any { it is MoreOperateDialog && it.view != null } }
        val home = f.tapToOpen(page, more.fragments.filterIsInstance<MoreOperateDialog>().single().requireView().findViewById(R.id.third_option_text)) as BTCAccHomeActivity

        // the pending transaction can be accelerated
        home.findViewById<EditText>(R.id.address_input).setText(txId)
        val go = home.findViewById<TextView>(R.id.title_text)
        f.waitFor("the status") { go.isEnabled && go.hasOnClickListeners() }
        val estimate = f.tapToOpen(home, go) as BTCAccEstimateActivity

        // paid in LTC: the coin dialog's second entry
        estimate.findViewById<View>(R.id.content_layout).performClick()
        f.waitFor("the coin dialog") { estimate.supportFragmentManager.fragments.any { it is BTCAccSelectDialog && it.view != null } }
        val coins = estimate.supportFragmentManager.fragments.filterIsInstance<BTCAccSelectDialog>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = coins.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        adapter.createViewHolder(coins, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }.itemView.performClick()
        val pay = estimate.findViewById<TextView>(R.id.hint_text)
        f.waitFor("the LTC estimate") { estimate.findViewById<TextView>(R.id.unit_text).text == "LTC" && pay.isEnabled }
        // the pay screen opens on the estimate (paying it waits on issue 21: in a full run the screen's fee is not estimated)
        assertTrue(f.tapToOpen(estimate, pay) is BTCAccTransferActivity)
    }
}
