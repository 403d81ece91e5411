/*
 * Starts a backend server before each test and stops it after. The test builds the NFT management
 * screen, lets its queued work run, taps the search container, and checks which activity was
 * started.
 */
package com.dallavan.wallet.module.nft.manage

import com.dallavan.wallet.tap
import android.os.Looper
import android.widget.LinearLayout
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.module.nft.search.SearchNFTActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The NFT management screen: its search bar opens the NFT search screen. */
@RunWith(RobolectricTestRunner::class)
class NFTManageActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theSearchBarOpensTheNftSearch() {
        val activity = Robolectric.buildActivity(NFTManageActivity::class.java).setup().get()
        // Moves the looper clock forward 200 ms, which runs delayed tasks so the screen finishes
        // setting up before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        activity.findViewById<LinearLayout>(R.id.ll_search_input_container).tap()

        // Reads the start intent that Robolectric recorded for the tap; if nothing was started it
        // is null, and the !! fails the test.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SearchNFTActivity::class.java.name, next.component!!.className)
    }
}
