/*
 * Checks FloatingDataManager's list of floating dApp pages, which holds at most three. A fourth
 * new link is refused, re-adding a link already kept moves it to the end, and a removal frees a
 * slot. The manager's state outlives a single call, so the test first clears it with
 * setFloatingItems(null).
 */
package com.walletconnect

import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.widget.floating.model.FloatingItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FloatingDataManagerTest {

    /**
     * Wraps a link in a DAppItem; the expected order below is read back through dataDapp.link.
     */
    private fun page(link: String): FloatingItem {
        val dapp = DAppItem()
        dapp.link = link
        return FloatingItem(null, link, 0, dapp, null)
    }

    @Test
    fun theWindowKeepsThreePagesAndTakesAFourthOnlyAfterOneCloses() {
        FloatingDataManager.setFloatingItems(null)
        assertTrue(FloatingDataManager.addFloatingItem(page("https://a.example")))
        assertTrue(FloatingDataManager.addFloatingItem(page("https://b.example")))
        assertTrue(FloatingDataManager.addFloatingItem(page("https://c.example")))
        assertFalse(FloatingDataManager.addFloatingItem(page("https://d.example")))

        // A page already kept is moved to the end rather than refused.
        assertTrue(FloatingDataManager.addFloatingItem(page("https://a.example")))
        assertEquals(listOf("https://b.example", "https://c.example", "https://a.example"),
            FloatingDataManager.getFloatingItems()!!.map { it.dataDapp!!.link })

        // Removes by a fresh item with the same link, so the match does not depend on passing the
        // kept instance.
        assertTrue(FloatingDataManager.removeFloatingItem(page("https://b.example")))
        assertTrue(FloatingDataManager.addFloatingItem(page("https://d.example")))
        assertEquals(3, FloatingDataManager.getFloatingItems()!!.size)
    }
}
