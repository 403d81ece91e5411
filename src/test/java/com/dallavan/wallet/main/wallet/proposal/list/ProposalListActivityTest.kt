/*
 * Runs the proposal list and detail activities against a local backend. The list's first row must
 * be proposal 3 with its title, type and state, and tapping it must start the detail with pid "3".
 * A passed proposal's detail must show its voting times. Each test starts its own backend before
 * and stops it after, so no test sees another's server.
 */
package com.dallavan.wallet.main.wallet.proposal.list

import com.dallavan.wallet.tap
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.main.wallet.proposal.detail.ProposalDetailActivity
import com.dallavan.wallet.util.TimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * The CET proposal list, opened as the CET asset screen opens it: the first tab shows the stand-in
 * backend's seeded proposals, and a row opens that proposal's detail.
 */
@RunWith(RobolectricTestRunner::class)
class ProposalListActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // startBackend is called with no seed argument here, unlike the send fixture's seed file,
        // so the list reads the backend's own proposals.
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theListShowsTheSeededProposalsAndARowOpensItsDetail() {
        val activity = Robolectric.buildActivity(ProposalListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.base_recyclerview)
        // Loading is asynchronous, so this polls until at least three rows arrive; a null adapter
        // counts as zero items.
        waitFor("proposals loaded") { (list.adapter?.itemCount ?: 0) >= 3 }
        // Position 0 holds proposal 3, so the list puts the highest id first for this data.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("#3", first.findViewById<TextView>(R.id.tx_proposal_id).text.toString())
        assertEquals("Raise the block gas limit", first.findViewById<TextView>(R.id.tx_proposal_title).text.toString())
        // the type and state as the detail page words them
        assertEquals("Parameter change", first.findViewById<TextView>(R.id.tx_proposal_type).text.toString())
        assertEquals("Voting period", first.findViewById<TextView>(R.id.tx_proposal_status).text.toString())

        first.tap()
        // Robolectric records the started intent instead of launching it, so the detail is checked
        // through the intent's class and extra.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProposalDetailActivity::class.java.name, next.component!!.className)
        assertEquals("3", next.getStringExtra("pid"))
    }

    @Test
    fun aPassedProposalsDetailShowsItsVotingPeriod() {
        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(ProposalDetailActivity::class.java,
            Intent(app, ProposalDetailActivity::class.java).putExtra("pid", "1")).setup().get()
        // The title fills once the proposal loads, so a non-empty title marks when the time fields
        // can be read.
        waitFor("the proposal") { detail.findViewById<TextView>(R.id.tx_title).text.isNotEmpty() }
        // the seed's voting start and end of the passed proposal 1, not its submit and deposit end times
        assertEquals(TimeUtil.formatLong2Time(1750100000), detail.findViewById<TextView>(R.id.tx_left_time).text.toString())
        // The expected text is built with the same TimeUtil call, so the check does not hardcode a
        // formatted string.
        assertEquals(TimeUtil.formatLong2Time(1750700000), detail.findViewById<TextView>(R.id.tx_right_time).text.toString())
    }
}
