/*
 * Registers the mnemonic's BTC and ETH wallet with the local BackendServer as the app does, then
 * drives the transaction message list. Setup runs in order: import the wallet, make it current,
 * fetch a wid for its identifier, register its xpubs under that wid, and store the wid with
 * AppModule. The test then checks the ETH and USDT transfers and taps "mark all as read". It opens
 * a second list to confirm that the backend kept the read state, then taps the first row, which
 * must start the transaction detail.
 */
package com.dallavan.wallet.module.wallet.message

import com.dallavan.wallet.tap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.message.TxMessageItem
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * The transaction message list: it shows the wallet's transfers from the backend, "mark all as
 * read" marks them read there and in the list, and a row opens the transaction's detail.
 */
@RunWith(RobolectricTestRunner::class)
class TxMessageListActivityTest {
    /**
     * A fresh server is started per test and stopped after it.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /**
     * Looks the adapter up on each call, so it works for the first list and for the reopened one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun adapterOf(activity: TxMessageListActivity) =
        activity.findViewById<RecyclerView>(R.id.base_recyclerview).adapter as MultiHolderAdapter<TxMessageItem>

    @Test
    fun theListShowsTheWalletsTransfersMarksThemReadAndOpensOne() {
        // the seed's balances were paid to this mnemonic's addresses; its wallet is registered as
        // the app registers a new wallet
        val stored = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            "Messages", "Password1!", arrayOf("BTC", "ETH")
        )!!
        // Made current before the wallet's identifier and xpubs are read for registration below.
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val xpubs = TokenUrlBuilder.getXpubJson(false)
        // blockingFirst waits synchronously for the backend's answer, and w_id is the new wallet
        // id.
        val wid = api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        api.initWalletWithWid(wid, xpubs).blockingFirst()
        // The app's requests then name this wallet, so the list shows its transfers.
        AppModule.setXWID(wid)

        val activity = Robolectric.buildActivity(TxMessageListActivity::class.java).setup().get()
        val adapter = adapterOf(activity)
        waitFor("the transfers were not listed") { adapter.items.isNotEmpty() }
        // containsAll ignores row order and any extra tokens.
        assertTrue(adapter.items.map { it.token }.containsAll(listOf("ETH", "USDT")))
        val eth = adapter.items.first { it.token == "ETH" }
        assertEquals("2.5", eth.value)
        // The received ETH shows in_out 1, and it starts unread.
        assertEquals(1, eth.in_out)
        assertFalse(eth.read)
        // The mark-all title must be visible before the tap below can act on it.
        assertEquals(View.VISIBLE, activity.mTxRightTitle.visibility)

        activity.mTxRightTitle.tap()
        waitFor("the messages were not marked read") { adapter.items.all { it.read } }
        val again = Robolectric.buildActivity(TxMessageListActivity::class.java).setup().get()
        waitFor("the list opened again did not show them read") {
            // The isNotEmpty guard is needed because all is true on an empty list.
            adapterOf(again).items.isNotEmpty() && adapterOf(again).items.all { it.read }
        }

        // The row is tapped on the first activity, whose starts the shadow records.
        val list = activity.findViewById<RecyclerView>(R.id.base_recyclerview)
        AppLauncher.waitFor("the first row on the screen") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TransactionDetailActivity::class.java.name, next.component!!.className)
    }
}
