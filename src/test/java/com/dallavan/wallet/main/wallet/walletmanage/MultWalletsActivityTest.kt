package com.dallavan.wallet.main.wallet.walletmanage

import com.dallavan.wallet.tap
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The older wallet list: tapping another wallet makes it the current one and returns home on the
 * wallet tab; tapping the current one only returns home. No wallet has a wid here, so no balance
 * request is sent.
 */
@RunWith(RobolectricTestRunner::class)
class MultWalletsActivityTest {

    @Before
    fun clearWallets() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        ClickUtil.lastClickTime = 0
    }

    private fun rows(activity: MultWalletsActivity): RecyclerView {
        val recycler = activity.findViewById<RecyclerView>(R.id.rv_wallets)
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        return recycler
    }

    @Test
    fun tappingAnotherWalletSwitchesToIt() {
        val current = StoredKeyUtil.createWallet("Password1!")
        val other = StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.setCurrentStoredKeyId(current.identifier())
        val activity = Robolectric.buildActivity(MultWalletsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val recycler = rows(activity)
        assertEquals(2, recycler.adapter!!.itemCount)

        val ids = StoredKeyUtil.loadSortStoredKeys().map { it.identifier() }
        recycler.findViewHolderForAdapterPosition(ids.indexOf(other.identifier()))!!.itemView.tap()

        assertEquals(other.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("wallet", next.getStringExtra("checked"))
    }

    @Test
    fun tappingTheCurrentWalletKeepsIt() {
        val current = StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.setCurrentStoredKeyId(current.identifier())
        val activity = Robolectric.buildActivity(MultWalletsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val row = StoredKeyUtil.loadSortStoredKeys().map { it.identifier() }.indexOf(current.identifier())

        rows(activity).findViewHolderForAdapterPosition(row)!!.itemView.tap()

        assertEquals(current.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
