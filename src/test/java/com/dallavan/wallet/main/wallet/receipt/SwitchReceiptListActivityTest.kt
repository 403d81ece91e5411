/*
 * Opens the ETH receipt-address switcher on a wallet registered through AppLauncher, against a
 * local backend. The listed address and balance must match the backend's data. Tapping the
 * auto-switch row must leave it off when only one address exists. Picking the row must finish the
 * screen with RESULT_OK and store index 0 in the ETH coin config.
 */
package com.dallavan.wallet.main.wallet.receipt

import com.dallavan.wallet.tap
import android.app.Activity
import android.content.Intent
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.CoinConfigStore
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
 * The older receipt-address list: it shows the wallet's receive addresses the backend knows, with
 * whether each was used; picking one makes it the receipt address, and automatic switching needs
 * more than one address.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchReceiptListActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Wiping stored keys first keeps keys from earlier tests out of the wallet that
        // registerWallet creates.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theListShowsTheReceiveAddressAndPickingItKeepsIt() {
        // the seed paid 0.05 BTC to this mnemonic's native segwit receive address
        AppLauncher.registerWallet("Receipt", "BTC", "ETH")

        val intent = Intent().putExtra("tokenItem", TokenItem("ETH", "ETH", "", "Ethereum"))
        // setClassName names the target by package and class because the intent was built without
        // a context.
        val activity = Robolectric.buildActivity(SwitchReceiptListActivity::class.java,
            intent.setClassName("com.dallavan.wallet", SwitchReceiptListActivity::class.java.name)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.base_recyclerview)
        waitFor("the receive address was not listed") { (list.adapter?.itemCount ?: 0) > 0 }
        // items is read as List<SubAddress>, an unchecked cast that the annotation silences.
        @Suppress("UNCHECKED_CAST")
        val items = SwitchReceiptListActivity.getRecyclerViewWrapper(activity).items as List<SubAddress>
        // Both sides are lowercased, so the mixed-case form written here matches whatever letter
        // case the backend returns.
        assertEquals("0x9858EfFD232B4033E47d90003D41EC34EcaEda94".lowercase(), items[0].address.lowercase())
        // Trailing zeros and then a trailing dot are stripped, so "2.50000" and "2.5" compare
        // equal; "2.0" would become "2".
        assertEquals("2.5", items[0].balance.trimEnd('0').trimEnd('.'))

        // one address only: automatic switching stays off
        activity.findViewById<android.view.View>(R.id.fl_switch_container).tap()
        assertFalse(activity.findViewById<Switch>(R.id.switch_auto_address).isChecked)
        // The stored ETH config is checked as well as the switch, so a switch changed only on
        // screen would fail.
        assertFalse(CoinConfigStore.getConfig(activity, "ETH").autoSwitch)

        // The row may not be bound right after the item count changes, so this waits for its view
        // holder before tapping.
        AppLauncher.waitFor("the first row on the screen") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Index 0 is the position of the picked row, saved as the ETH receipt choice.
        assertEquals(0, CoinConfigStore.getConfig(activity, "ETH").index)
    }
}
