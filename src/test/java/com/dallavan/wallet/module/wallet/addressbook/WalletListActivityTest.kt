/*
 * Seeds one wallet on disk under a known wid and builds WalletListActivity directly. It then
 * checks that the adapter holds exactly that wallet and that tapping its row starts
 * AddressListActivity with the wid as an extra.
 */
package com.dallavan.wallet.module.wallet.addressbook

import com.dallavan.wallet.tap
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The address book's wallet list: every stored wallet is listed, and a tap opens that wallet's
 * address list by its wid.
 */
@RunWith(RobolectricTestRunner::class)
class WalletListActivityTest {

    @Test
    fun aWalletOfTheListOpensItsAddressBook() {
        // Wipes the wallet folder so the adapter can hold only the wallet created below.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.createWallet("Password1!")
        // Links the new key's identifier to this wid; the tap's extra must carry it.
        StoredKeyUtil.addWid(key.identifier(), "wid-address-book")

        val activity = Robolectric.buildActivity(WalletListActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as MultiHolderAdapter<StoredKeyWrapper>
        assertEquals(listOf(key.identifier()), adapter.items.map { it.storedKey.identifier() })

        // The adapter can hold items before any view holder is bound, so the tap waits until row 0
        // is laid out.
        AppLauncher.waitFor("the first row on the screen") { recycler.findViewHolderForAdapterPosition(0) != null }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.tap()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AddressListActivity::class.java.name, next.component!!.className)
        assertEquals("wid-address-book", next.getStringExtra("wid"))
    }
}
