/*
 * Checks the multi-wallet list against the stored keys. The test empties the wallet store, creates
 * one wallet, and starts MultiWalletsActivity. It then checks that the adapter's items are exactly
 * that key. Finally it taps the row and confirms that the recorded intent targets
 * WalletManageActivity and carries the key's identifier under "storedKeyId".
 */
package com.dallavan.wallet.module.wallet.walletmanage

import com.dallavan.wallet.tap
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Account management: every stored wallet is listed, and a tap opens that wallet's management
 * screen by its stored key id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MultiWalletsActivityTest {

    @Test
    fun aStoredWalletIsListedAndOpensItsManagement() {
        // The store is emptied first so the adapter's list can equal exactly the one created key;
        // wallets left by earlier tests would be listed too.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.createWallet("Password1!")

        val activity = Robolectric.buildActivity(MultiWalletsActivity::class.java).setup().get()
        // Runs the work posted during setup, so the adapter is filled before its items are read.
        ShadowLooper.idleMainLooper()
        val recycler = activity.findViewById<RecyclerView>(R.id.base_recyclerview)
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as MultiHolderAdapter<StoredKeyWrapper>
        assertEquals(listOf(key.identifier()), adapter.items.map { it.storedKey.identifier() })

        // The adapter can hold items before layout binds any row, and
        // findViewHolderForAdapterPosition(0) would then return null, so this waits for a child
        // view.
        com.dallavan.wallet.AppLauncher.waitFor("the wallet's row") { recycler.childCount > 0 }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.tap()

        // Robolectric only records the started intent, so its component and extra are checked
        // without launching the screen.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WalletManageActivity::class.java.name, next.component!!.className)
        assertEquals(key.identifier(), next.getStringExtra("storedKeyId"))
    }
}
