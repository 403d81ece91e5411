package com.dallavan.wallet.module.find.staking.delegate.trx

import com.dallavan.wallet.enter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.texts
import com.dallavan.wallet.textView
import com.dallavan.wallet.module.find.staking.StakingScreens
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * TRON voting from the staking list (Mine -> advanced tools -> Staking): the super node screen with its tabs, the vote list, the
 * votes confirmed, signed and broadcast, and the stand-in's votes shown back in the header.
 */
@RunWith(RobolectricTestRunner::class)
class TRXSuperNodeListActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        // 300 TRX frozen for energy give 300 votes
        backend = StakingScreens.backend { seed ->
            seed.getAsJsonObject("tron").add("frozen", JsonObject().apply {
                add(StakingScreens.TRX_ADDRESS, JsonArray().apply { add(JsonObject().apply { addProperty("resource", "ENERGY"); addProperty("amount", "300") }) })
            })
        }
        StakingScreens.wallet("BTC", "ETH", "TRX")
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** The super node screen's vote list, once it shows the vote power. */
    private fun voteListScreen(): FragmentActivity {
        val nodes = openVoteList()
        StakingScreens.tap(nodes.findViewById<View>(R.id.text_view))
        val list = AppLauncher.follow(StakingScreens.next(nodes, TrxVoteListActivity::class.java)) as FragmentActivity
        StakingScreens.await("the vote power", list) { list.findViewById<TextView>(R.id.second_custom_font_text).text.toString() == "300" }
        return list
    }

    /** Mine -> advanced tools -> Staking -> TRX: the super node screen, once it shows the vote power. */
    private fun openVoteList(): FragmentActivity {
        val staking = StakingScreens.stakingList()
        StakingScreens.tap(StakingScreens.row(staking, "TRX"))
        val nodes = AppLauncher.follow(StakingScreens.next(staking, TRXSuperNodeListActivity::class.java)) as FragmentActivity
        StakingScreens.await("the vote power") { nodes.findViewById<TextView>(R.id.tv_available_power).text.toString() == "300" }
        return nodes
    }

    @Test
    fun votesAreSignedBroadcastAndShownInTheHeader() {
        val nodes = openVoteList()
        // the tabs are the custom tab view, the first one bold
        val tabs = nodes.findViewById<com.ogaclejapan.smarttablayout.SmartTabLayout>(R.id.indicator)
        val firstTab = tabs.getTabAt(0) as TextView
        assertEquals(nodes.getString(R.string.staking_trx_vote_tab_my_votes), firstTab.text.toString())
        assertEquals(16f, firstTab.textSize)
        // the super nodes' tab is looked at before voting
        StakingScreens.tap(tabs.getTabAt(1))

        StakingScreens.tap(nodes.findViewById<View>(R.id.text_view))
        val list = AppLauncher.follow(StakingScreens.next(nodes, TrxVoteListActivity::class.java)) as FragmentActivity
        // Vote is on once the votes typed are within the vote power the list loads
        StakingScreens.await("the vote power", list) { list.findViewById<TextView>(R.id.second_custom_font_text).text.toString() == "300" }
        StakingScreens.row(list, "Northwind").findViewById<EditText>(R.id.amount_input).scrolledTo().enter("200")
        StakingScreens.row(list, "Copper Bay").findViewById<EditText>(R.id.amount_input).scrolledTo().enter("50")
        StakingScreens.tap(list.findViewById<View>(R.id.value_text_view))

        val confirm = AppLauncher.follow(StakingScreens.next(list, TrxVoteConfirmListActivity::class.java)) as FragmentActivity
        assertEquals("250", confirm.findViewById<TextView>(R.id.tv_total).text.toString())
        StakingScreens.tap(confirm.findViewById<View>(R.id.text_view))
        StakingScreens.givePassword(confirm)
        StakingScreens.await("the vote") { confirm.isFinishing }
        assertEquals(confirm.getString(R.string.vote_success), ShadowToast.getTextOfLatestToast())

        // the header reloads on the balance event, and My votes, reached by its tab with no pull to refresh, lists the voted nodes, each on one row
        StakingScreens.await("the votes in the header") { nodes.findViewById<TextView>(R.id.tv_vote_count).text.toString() == "250" }
        StakingScreens.tap(firstTab)
        // My votes' own row (the super nodes' tab, which reloads on its own, lists Northwind too)
        val myVotes = nodes.supportFragmentManager.fragments.filterIsInstance<TrxMyVoteListFragment>().single().requireView()
        StakingScreens.await("Northwind in My votes", nodes) { "Northwind" in AppLauncher.texts(myVotes) }
        val voted = generateSequence<View>(AppLauncher.textView(myVotes, "Northwind")) { it.parent as? View }.first { it.parent is RecyclerView }
        AppLauncher.reachable(voted)
        assertEquals("200", voted.findViewById<TextView>(R.id.reward_text).text.toString())
        assertEquals(voted.findViewById<View>(R.id.name_text_2).top, voted.findViewById<View>(R.id.custom_text).top)
        assertTrue(voted.findViewById<View>(R.id.name_text_2).right <= voted.findViewById<View>(R.id.custom_text).left)
        assertEquals("50", nodes.findViewById<TextView>(R.id.tv_available_power).text.toString())
        val witnesses = StakingScreens.get(backend, "res/trx/staking/witnesses?vote=true").getAsJsonArray("witness")
        assertEquals(listOf("Northwind" to 200L, "Copper Bay" to 50L),
            witnesses.map { it.asJsonObject.get("address_name").asString to it.asJsonObject.get("user_vote").asLong })
    }

    @Test
    fun votesOnNodesASearchHidesAreConfirmedToo() {
        val list = voteListScreen()
        StakingScreens.row(list, "Northwind").findViewById<EditText>(R.id.amount_input).scrolledTo().enter("200")
        StakingScreens.row(list, "Copper Bay").findViewById<EditText>(R.id.amount_input).scrolledTo().enter("50")
        // a search that shows only Northwind keeps the vote on Copper Bay
        list.findViewById<EditText>(R.id.custom_edit_text).enter("North")
        AppLauncher.settle(200)
        StakingScreens.tap(list.findViewById<View>(R.id.value_text_view))

        val confirm = AppLauncher.follow(StakingScreens.next(list, TrxVoteConfirmListActivity::class.java)) as FragmentActivity
        assertEquals("250", confirm.findViewById<TextView>(R.id.tv_total).text.toString())
    }

    @Test
    fun votesBeyondTheFrozenTrxCannotBeConfirmed() {
        // the limit is the vote power the list loads
        val list = voteListScreen()
        // the total follows the typed votes
        StakingScreens.row(list, "Northwind").findViewById<EditText>(R.id.amount_input).enter("301")
        AppLauncher.settle(200)
        assertEquals("301", list.findViewById<TextView>(R.id.first_custom_font_text).text.toString())
        assertFalse(list.findViewById<View>(R.id.value_text_view).isEnabled)
        // the total over the limit and the Vote button that is off each look unlike their other state
        val overColor = list.findViewById<TextView>(R.id.first_custom_font_text).currentTextColor
        val offLook = (list.findViewById<View>(R.id.value_text_view).background.current as ColorDrawable).color

        StakingScreens.row(list, "Northwind").findViewById<EditText>(R.id.amount_input).enter("300")
        AppLauncher.settle(200)
        assertEquals("300", list.findViewById<TextView>(R.id.first_custom_font_text).text.toString())
        assertTrue(list.findViewById<View>(R.id.value_text_view).isEnabled)
        assertNotEquals(overColor, list.findViewById<TextView>(R.id.first_custom_font_text).currentTextColor)
        assertNotEquals(offLook, (list.findViewById<View>(R.id.value_text_view).background.current as ColorDrawable).color)

        // the chosen nodes' sheet: a node taken out there is taken out of the list too
        StakingScreens.tap(list.findViewById(R.id.header_layout_2))
        val sheet = AppLauncher.dialog<TrxVoteBottomDialog>(list).requireView()
        assertEquals("300", sheet.findViewById<TextView>(R.id.amountText).text.toString())
        StakingScreens.tap(sheet.findViewById(R.id.icon_6))
        StakingScreens.await("the node taken out") { list.findViewById<TextView>(R.id.first_custom_font_text).text.toString() == "0" }
        assertEquals("0", sheet.findViewById<TextView>(R.id.amountText).text.toString())
        StakingScreens.await("the list redrawn") { StakingScreens.row(list, "Northwind").findViewById<EditText>(R.id.amount_input).text.toString() == "0" }
    }
}
