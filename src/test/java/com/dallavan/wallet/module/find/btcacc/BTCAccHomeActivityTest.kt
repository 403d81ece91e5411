package com.dallavan.wallet.module.find.btcacc

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import com.dallavan.wallet.scrolledTo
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
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A pending BTC transfer is accelerated from the BTC asset page's "more" menu: its status and the
 * estimate come from the stand-in's mempool, first in the default BCH (the wallet's BCH, at the
 * cashaddr the stand-in derives, can pay it), then in LTC on the coin dialog's pick, and the pay
 * screen pays the accelerator's address from the wallet's LTC; the paid order is in the record list.
 */
@RunWith(RobolectricTestRunner::class)
class BTCAccHomeActivityTest {
    private val btc = TokenItem("BTC", "BTC", "", "Bitcoin")
    private val accelerator = "LLnCCHbSzfwWquEdaS5TF2Yt7uz5Qb1SZ1"
    private lateinit var f: SendFixture
    private lateinit var txId: String

    @Before
    fun aPendingBtcTransfer() {
        f = SendFixture(arrayOf("BTC", "LTC", "BCH"), mapOf("LTC" to "1", "BCH" to "1"))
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
    fun aPendingTransferIsEstimatedPricedInLtcPaidAndRecorded() {
        val page = f.openAssetPage(btc)
        f.waitFor("the address type tabs") { page.findViewById<TabLayout>(R.id.tabLayout).tabCount == 4 }
        f.tapTab(page, 2)
        f.onPage(page, R.id.tx_more, tab = 2).tap()
        val more = page.supportFragmentManager.findFragmentByTag("f2")!!.childFragmentManager
        f.waitFor("the more menu") { more.fragments.any { it is MoreOperateDialog && it.view != null } }
        val home = f.tapToOpen(page, more.fragments.filterIsInstance<MoreOperateDialog>().single().requireView().findViewById(R.id.third_option_text)) as BTCAccHomeActivity

        // the pending transaction can be accelerated
        home.findViewById<EditText>(R.id.address_input).enter(txId)
        val go = home.findViewById<TextView>(R.id.title_text)
        f.waitFor("the status") { go.isEnabled && go.hasOnClickListeners() }
        val estimate = f.tapToOpen(home, go) as BTCAccEstimateActivity

        // the page shows its content once the default BCH's balance, UTXOs and fee rates answered, and the
        // refreshed estimate hides its status message (no "insufficient balance"); then it is paid in LTC, the coin dialog's second entry
        val picker = estimate.findViewById<View>(R.id.content_layout)
        f.waitFor("the BCH estimate") {
            picker.isShown && estimate.findViewById<TextView>(R.id.unit_text).text == "BCH" &&
                estimate.findViewById<View>(R.id.value_text).visibility == View.INVISIBLE
        }
        // the seed's BCH came to the wallet's address as the app shows it (cashaddr), which the stand-in derived from the xpub
        assertTrue(f.ledger("bch", io = 1).contains("\"to\":\"" + StoredKeyUtil.getReceiptAddressByCoin("BCH") + "\""))
        picker.scrolledTo().tap()
        f.waitFor("the coin dialog") { estimate.supportFragmentManager.fragments.any { it is BTCAccSelectDialog && it.view != null } }
        val coins = estimate.supportFragmentManager.fragments.filterIsInstance<BTCAccSelectDialog>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val ltc = f.shown(coins, "LTC in the coin dialog") { (it as? TextView)?.text?.toString() == "LTC" }
        f.tap(generateSequence(ltc) { it.parent as? View }.first { it.hasOnClickListeners() })
        val pay = estimate.findViewById<TextView>(R.id.hint_text)
        f.waitFor("the LTC estimate") { estimate.findViewById<TextView>(R.id.unit_text).text == "LTC" && pay.isEnabled }
        val price = estimate.findViewById<TextView>(R.id.font_title_text).text.toString()
        val transfer = f.tapToOpen(estimate, pay) as BTCAccTransferActivity

        // the wallet's LTC, its coins, fee rates and change index have all answered: a fee is estimated (the screen shows 0 till then)
        val fee = transfer.findViewById<TextView>(R.id.fee_text)
        f.waitFor("the LTC fee") { transfer.findViewById<TextView>(R.id.note_text).text == "1" && fee.text.startsWith("0.") && fee.text.contains(" LTC ≈ ") }
        assertEquals(accelerator, transfer.findViewById<TextView>(R.id.accept_address_text).text.toString())
        assertEquals(price, transfer.findViewById<TextView>(R.id.font_text).text.toString())
        // the fee's toggle shows its breakdown in place of the fee line
        f.tap(transfer.findViewById<View>(R.id.details_toggle).scrolledTo())
        f.scrolledTo(transfer.findViewById(R.id.max_text))
        assertFalse(fee.isShown)
        // paid: the LTC payment names the order, which the detail screen and then the record list show
        val submit = transfer.findViewById<View>(R.id.balance_text)
        f.waitFor("Pay on the screen") { f.onScreen(transfer.window.decorView).contains(submit) }
        f.tap(submit)
        val detail = f.confirmAndSend(transfer, f.confirmDialog(transfer)) as BTCAccDetailActivity
        f.waitFor("the order's detail") { detail.findViewById<TextView>(R.id.subtitle_text).text.isNotEmpty() }
        assertEquals("$price LTC", detail.findViewById<TextView>(R.id.subtitle_text).text.toString())
        assertTrue(f.ledger("ltc").contains(accelerator))
        val records = f.tapToOpen(home, home.mIvRightLastIcon) as BTCAccRecordListActivity
        val list = records.binding.recordListContainer.recyclerView
        f.waitFor("the record list") { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        val address = f.shown(list, "the record's row") { it.id == R.id.record_address_text } as TextView
        val row = generateSequence<View>(address) { it.parent as? View }.first { it.findViewById<View>(R.id.record_amount_text) != null }
        assertEquals(txId, address.text.toString())
        assertEquals("$price LTC", row.findViewById<TextView>(R.id.record_amount_text).text.toString())
    }
}
