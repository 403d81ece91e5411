/*
 * Runs MultWalletsActivity under Robolectric with a local backend started through AppLauncher for
 * each test. After a row tap, it checks which wallet StoredKeyUtil holds as current and which
 * screen starts next. Each test creates two wallets and gives each a wid through open. It then
 * waits in rows until the RecyclerView has laid out every adapter item. A row is tapped at the
 * wallet's index in loadSortStoredKeys, so the tests rely on the list showing wallets in that same
 * order.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import com.dallavan.wallet.tap
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The older wallet list: tapping another wallet makes it the current one and returns home on the
 * wallet tab; tapping the current one only returns home. The list shows once the backend answers
 * the wallets' balances.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MultWalletsActivityTest {

    /**
     * Started fresh in clearWallets and stopped in stopBackend, so no server outlives its test.
     */
    private lateinit var backend: com.dallavan.backend.BackendServer

    @Before
    fun clearWallets() {
        // Clears wallets before starting, so only this test's wallets are listed; the itemCount of
        // 2 depends on it.
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Clears again after stopping, so the wallets made here do not reach the next test.
        AppLauncher.noWallet()
    }

    /** The screen of the wallets, each with its wallet id (as creating a wallet online gives it). */
    private fun open(): MultWalletsActivity {
        // Each key gets the wid "wid-" plus its identifier, e.g. "wid-abc" for the id "abc". The
        // wids are set before the activity is built, so they are already stored when the screen
        // sets up.
        StoredKeyUtil.loadSortStoredKeys().forEach { StoredKeyUtil.addWid(it.identifier(), "wid-" + it.identifier()) }
        return Robolectric.buildActivity(MultWalletsActivity::class.java).setup().get()
    }

    private fun rows(activity: MultWalletsActivity): RecyclerView {
        val recycler = activity.findViewById<RecyclerView>(R.id.rv_wallets)
        // childCount equals itemCount only once every row is attached. This keeps
        // findViewHolderForAdapterPosition from returning null for a row that is not laid out yet.
        AppLauncher.waitFor("the wallet rows") { recycler.childCount == recycler.adapter!!.itemCount }
        return recycler
    }

    @Test
    fun tappingAnotherWalletSwitchesToIt() {
        val current = StoredKeyUtil.createWallet("Password1!")
        val other = StoredKeyUtil.createWallet("Password1!")
        StoredKeyUtil.setCurrentStoredKeyId(current.identifier())
        val activity = open()
        val recycler = rows(activity)
        assertEquals(2, recycler.adapter!!.itemCount)

        // The row position is the wallet's index in the sorted keys, matching the order the list
        // shows them in.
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
        val activity = open()
        // Finds the current wallet's row the same way, by its index in the sorted keys.
        val row = StoredKeyUtil.loadSortStoredKeys().map { it.identifier() }.indexOf(current.identifier())

        rows(activity).findViewHolderForAdapterPosition(row)!!.itemView.tap()

        assertEquals(current.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        // Only the started screen is checked here, not its checked extra.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
