package com.dallavan.wallet.main.wallet.proposal.detail

import android.content.Intent
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.main.wallet.proposal.ProposalVotingDialog
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.tap
import com.dallavan.wallet.textView
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A vote on a CET proposal, ticked in the proposal's vote dialog, signed with the wallet's key and
 * accepted by the backend stand-in, is shown by the vote's detail screen: its option, its status and
 * the proposal it was cast on; its fee is taken from the CET balance, and a second vote's dialog marks
 * the option already cast.
 */
@RunWith(RobolectricTestRunner::class)
class ProposalVoteDetailActivityTest {
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("CET", "100", staked = "10")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    @Test
    fun aVoteCastFromTheProposalIsShownInItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(ProposalDetailActivity::class.java,
            Intent(app, ProposalDetailActivity::class.java).putExtra("pid", "3")).setup().get()
        f.waitFor("the proposal") { detail.findViewById<TextView>(R.id.tx_title).text.isNotEmpty() }
        detail.findViewById<TextView>(R.id.tx_vote).scrolledTo().tap()
        val dialog = AppLauncher.dialog<ProposalVotingDialog>(detail).requireView()
        // gas limit 21000 at the midpoint of the seed's gas prices (500 and 600 gwei)
        assertEquals("Fee: 0.01155 CET", dialog.findViewById<TextView>(R.id.tx_fee).text.toString())
        AppLauncher.textView(dialog, app.getString(R.string.vote_no_with_veto)).tap()
        dialog.findViewById<TextView>(R.id.tx_base_alert_positive).tap()
        ClickUtil.lastClickTime = 0 // the password dialog's Confirm has the same id; typing takes longer than the debounce
        f.givePassword(detail.supportFragmentManager)

        f.waitFor("the vote's detail screen") { shadowOf(detail).peekNextStartedActivity() != null }
        val intent = shadowOf(detail).nextStartedActivity
        // the stand-in holds the vote as the wallet's on the proposal
        assertEquals("NoWithVeto", ServiceLocator.createService(ApiService2::class.java).getProposalDetail("3").blockingFirst().data.voting.vote)
        val activity = Robolectric.buildActivity(ProposalVoteDetailActivity::class.java, intent).setup().get()
        f.waitFor("the vote") { activity.findViewById<TextView>(R.id.tx_proposal_title).text.isNotEmpty() }
        assertEquals("Raise the block gas limit", activity.findViewById<TextView>(R.id.tx_proposal_title).text.toString())
        assertEquals("# 3", activity.findViewById<TextView>(R.id.tx_id).text.toString())
        assertEquals("coinex1proposer0", activity.findViewById<TextView>(R.id.tx_proposal_submitter).text.toString())
        assertEquals(app.getString(R.string.vote_no_with_veto), activity.findViewById<TextView>(R.id.tx_op_type).text.toString())
        assertEquals(app.getString(R.string.vote_success), activity.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(app.getString(R.string.vote_success), activity.findViewById<TextView>(R.id.tx_vote_status).text.toString())
        assertEquals("0.11 CET", activity.findViewById<TextView>(R.id.tx_fee).text.toString())
        // the vote's fee (the gas limit the stand-in estimates for the vote, 200000) is taken from the balance
        assertEquals("99.89", ServiceLocator.createService(ApiService2::class.java).getMemoBalance("cet").blockingFirst().data.available)

        // a second vote: the option already cast says so and can't be ticked
        ClickUtil.lastClickTime = 0
        detail.findViewById<TextView>(R.id.tx_vote).scrolledTo().tap()
        val again = AppLauncher.dialog<ProposalVotingDialog>(detail).requireView()
        assertFalse(AppLauncher.textView(again, "Vote no with veto (your vote)").isEnabled)
    }
}
