/*
 * Starts DAppEntranceActivity through its forward2DApp entry for the TRX chain and checks that the
 * activity it opens hosts a DAppFragment given that coin, with the fragment's pager on that
 * chain's page. Each test runs against a freshly started backend that is stopped afterwards.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.os.Looper
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.viewpager.NoScrollViewPager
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

@RunWith(RobolectricTestRunner::class)
class DAppEntranceActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Deleting this directory before the backend starts keeps stored key files left by earlier
        // tests out of this one.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theChainEntranceOpensTheDAppPageOnThatChainsTab() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        DAppEntranceActivity.forward2DApp(host, "TRX")
        // Robolectric records the started intent on the host instead of launching it, so the test
        // builds the activity from that intent itself.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DAppEntranceActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(DAppEntranceActivity::class.java, intent).setup().get()
        // Runs the main looper's pending work so the fragment is attached and its pager set up
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        assertTrue(fragment is DAppFragment)
        assertEquals("TRX", fragment!!.requireArguments().getString("coin"))
        // page 0 is the hot list, so a chain's page is its place in the chain list plus one
        val pager = fragment.requireView().findViewById<NoScrollViewPager>(R.id.vpCoin)
        assertEquals((fragment as DAppFragment).coins.indexOf("TRX") + 1, pager.currentItem)
    }
}
