/*
 * Opens CetAssetDetailActivity from an explicit intent that carries the coin and its TokenItem,
 * against a BackendServer started for each test. The stored-key directory is wiped before the
 * server starts. After checking that the pager has three pages, the test waits for the "all"
 * BaseTransactionFragment to have a root view and for its list to bind a first row. It checks that
 * row's amount and confirmation text, then taps it and checks that a TransactionDetailActivity
 * start with a non-empty msgId was recorded.
 */
package com.dallavan.wallet.main.wallet.assetdetail

import com.dallavan.wallet.tap
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.main.wallet.transaction.BaseTransactionFragment
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * The older asset detail screen: one transaction-list tab per entry of asset_detail_tabs (all,
 * transfer, receipt), each listing the wallet's transactions of the coin from the backend; a row
 * opens the transaction's detail.
 */
@RunWith(RobolectricTestRunner::class)
class CetAssetDetailActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Deleting MULTI_DICTIONARY removes wallets an earlier test imported, so registerWallet
        // starts from empty key storage.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theTabsListTheCoinsTransactionsAndARowOpensItsDetail() {
        // the seed paid ETH to this mnemonic's receive address
        AppLauncher.registerWallet("Asset", "BTC", "ETH")

        val intent = Intent().putExtra("coin", "ETH").putExtra("tokenItem", TokenItem("ETH", "ETH", "", "Ethereum"))
        // The intent names the package and activity class itself, because buildActivity uses the
        // given intent as it is.
        val activity = Robolectric.buildActivity(CetAssetDetailActivity::class.java,
            intent.setClassName("com.dallavan.wallet", CetAssetDetailActivity::class.java.name)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(activity.resources.getStringArray(R.array.asset_detail_tabs)[0], pager.adapter!!.getPageTitle(0))

        var all: BaseTransactionFragment? = null
        // Pager fragments are made on demand, and mRootView is only set once the view exists;
        // waiting on both keeps the findViewById below from running on a fragment that has no view
        // yet.
        waitFor("the first tab was not made") {
            all = activity.supportFragmentManager.fragments.filterIsInstance<BaseTransactionFragment>()
                .firstOrNull { it.arguments?.getString("business") == "all" && it.mRootView != null }
            all != null
        }
        val list = all!!.mRootView.findViewById<RecyclerView>(R.id.rv_transactions)
        // A non-empty adapter is not enough: position 0 must also hold view type -1, the kind of
        // row the checks below read.
        waitFor("the transactions were not listed") { (list.adapter?.itemCount ?: 0) > 0 && list.adapter!!.getItemViewType(0) == -1 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // the seed's incoming 2.5 ETH, in its first block: "+" amount, one of six confirmations
        assertEquals("+2.5", row.findViewById<TextView>(R.id.tv_message_num).text.toString().trimEnd('0').trimEnd('.'))
        assertEquals(String.format(activity.getString(R.string.confirming), "1/6"), row.findViewById<TextView>(R.id.tv_status).text.toString())

        ClickUtil.lastClickTime = 0L // an earlier test's click must not count as a double click
        row.tap()
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // checked through its component and extras.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TransactionDetailActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("msgId")!!.isNotEmpty())
    }
}
