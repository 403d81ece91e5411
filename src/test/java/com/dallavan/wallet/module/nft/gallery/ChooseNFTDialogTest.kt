/*
 * Shows the NFT chooser on a bare FragmentActivity with two NFTs, waits for the list's second row
 * to be laid out, checks that its name is shown, then taps it and checks that the listener
 * received that NFT.
 */
package com.dallavan.wallet.module.nft.gallery

import com.dallavan.wallet.tap
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.nft.NFTInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The NFT chooser lists the NFTs it is given and hands the tapped one to its listener. */
@RunWith(RobolectricTestRunner::class)
class ChooseNFTDialogTest {

    /**
     * Builds an NFT on one fixed contract; only the name and the id vary, and the id comes back as
     * tokenId in the final assertion.
     */
    private fun nft(name: String, id: String) = NFTInfo("0xc0ffee", "", "", id, "1", "", name)

    @Test
    fun aTappedNftIsHandedToTheListener() {
        val host: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ChooseNFTDialog(listOf(nft("Ape 1", "1"), nft("Ape 2", "2")))
        var chosen: NFTInfo? = null
        dialog.setListener { chosen = it }
        dialog.show(host.supportFragmentManager)
        // Runs the main looper's queued tasks so that the dialog's view exists before requireView
        // is called.
        ShadowLooper.idleMainLooper()

        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView creates its rows on a later layout pass, so this polls until position 1 has
        // a holder; otherwise the !! below would throw.
        AppLauncher.waitFor("the second NFT's row") { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Ape 2", row.findViewById<TextView>(R.id.nft_name).text.toString())
        row.tap()
        assertEquals("2", chosen!!.tokenId)
    }
}
