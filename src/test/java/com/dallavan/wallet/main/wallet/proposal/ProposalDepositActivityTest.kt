package com.dallavan.wallet.main.wallet.proposal

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.enter
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.main.wallet.proposal.detail.ProposalDetailActivity
import com.dallavan.wallet.main.wallet.proposal.detail.ProposalPayDetailActivity
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.walletconnect.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Depositing on a CET proposal in its deposit period: the detail screen opens the deposit screen,
 * the deposit is confirmed with the wallet password, and the Coinex-signed deposit is verified and
 * applied by the backend stand-in before the deposit's detail screen shows it.
 */
@RunWith(RobolectricTestRunner::class)
class ProposalDepositActivityTest {
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("CET", "100")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    private fun currentDeposit(): String = ServiceLocator.createService(ApiService2::class.java)
        .getProposalDetail("2").blockingFirst().data.proposal.current_deposit

    @Test
    fun aDepositIsSignedAppliedAndShownInItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(ProposalDetailActivity::class.java,
            Intent(app, ProposalDetailActivity::class.java).putExtra("pid", "2")).setup().get()
        f.waitFor("the proposal") { detail.findViewById<TextView>(R.id.tx_title).text.isNotEmpty() }
        assertEquals("Community pool spend", detail.findViewById<TextView>(R.id.tx_title).text.toString())
        assertEquals(app.getString(R.string.proposal_state_deposit_period), detail.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals("7500", detail.findViewById<TextView>(R.id.tx_vote_amount).text.toString())

        val activity = depositPage(detail)
        f.waitFor("the balance and gas") {
            activity.findViewById<TextView>(R.id.tx_transfer_balance).text.toString() == "100" &&
                // gas limit 21000 at the midpoint of the seed's gas prices (500 and 600 gwei)
                activity.findViewById<TextView>(R.id.tx_fee_legal_unit).text.startsWith("0.01155 CET")
        }

        activity.findViewById<EditText>(R.id.et_amount).enter("1")
        f.idle()
        val confirm = activity.findViewById<TextView>(R.id.tx_confirm)
        // the page's Confirm is on the screen, enabled for an amount within the balance
        assertTrue(confirm.isEnabled && confirm.isShown && confirm.getGlobalVisibleRect(android.graphics.Rect()))
        confirm.tap()
        f.waitFor("the confirm dialog") { activity.supportFragmentManager.fragments.any { it is ProposalDepositConfirmDialog } }
        // the stand-in's gas limit for the deposit message (200000) reprices the fee
        f.waitFor("the deposit's fee") { activity.findViewById<TextView>(R.id.tx_fee_legal_unit).text.startsWith("0.11 CET") }
        activity.supportFragmentManager.fragments.filterIsInstance<ProposalDepositConfirmDialog>().single()
            .requireView().findViewById<TextView>(R.id.tx_confirm).scrolledTo().tap()
        f.givePassword(activity.supportFragmentManager)

        f.waitFor("the deposit's detail screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val payIntent = shadowOf(activity).nextStartedActivity
        assertEquals(ProposalPayDetailActivity::class.java.name, payIntent.component!!.className)
        assertEquals("2501", currentDeposit())

        val pay = Robolectric.buildActivity(ProposalPayDetailActivity::class.java, payIntent).setup().get()
        f.waitFor("the deposit") { pay.findViewById<TextView>(R.id.tx_proposal_title).text.isNotEmpty() }
        assertEquals("1 CET", pay.findViewById<TextView>(R.id.tx_amount).text.toString())
        assertEquals(app.getString(R.string.proposal_deposit), pay.findViewById<TextView>(R.id.tx_op_type).text.toString())
        assertEquals(app.getString(R.string.proposal_deposit_success), pay.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals("0.11 CET", pay.findViewById<TextView>(R.id.tx_fee).text.toString())
        // the proposal is still open: the stand-in holds the deposit
        assertEquals("Held", pay.findViewById<TextView>(R.id.tx_deposit_status).text.toString())

        // the deposit and its fee left the balance: a second deposit page has 100 - 1 - 0.11
        ClickUtil.lastClickTime = 0
        val again = depositPage(detail)
        val balance = again.findViewById<TextView>(R.id.tx_transfer_balance)
        f.waitFor("the balance after the deposit") { balance.isShown && balance.text.toString() == "98.89" }
    }

    /** The deposit page, as the detail's Deposit (below the proposal, where the page scrolls) opens it. */
    private fun depositPage(detail: ProposalDetailActivity): ProposalDepositActivity {
        detail.findViewById<TextView>(R.id.tx_vote).scrolledTo().tap()
        val depositIntent = shadowOf(detail).nextStartedActivity
        assertEquals(ProposalDepositActivity::class.java.name, depositIntent.component!!.className)
        return Robolectric.buildActivity(ProposalDepositActivity::class.java, depositIntent).setup().get()
    }

    @Test
    fun aDepositAboveWhatTheProposalStillNeedsIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val proposal = ServiceLocator.createService(ApiService2::class.java).getProposalDetail("2").blockingFirst().data.proposal
        val activity = Robolectric.buildActivity(ProposalDepositActivity::class.java,
            Intent(app, ProposalDepositActivity::class.java).putExtra("proposal", proposal)).setup().get()
        f.waitFor("the balance and gas") { activity.findViewById<TextView>(R.id.tx_fee_legal_unit).text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.et_amount).enter("7501")
        f.idle()
        assertEquals(app.getString(R.string.proposal_deposit_exceeds_remaining),
            activity.findViewById<TextView>(R.id.tx_input_amount_error).text.toString())
        assertEquals(false, activity.findViewById<TextView>(R.id.tx_confirm).isEnabled)
        activity.findViewById<EditText>(R.id.et_amount).enter("7500")
        f.idle()
        // 7500 CET is what the proposal still needs, but with the fee it exceeds the balance of 100
        assertEquals(app.getString(R.string.insufficient_balance),
            activity.findViewById<TextView>(R.id.tx_input_amount_error).text.toString())
        assertEquals(false, activity.findViewById<TextView>(R.id.tx_confirm).isEnabled)
        assertEquals("2500", currentDeposit())
    }
}
