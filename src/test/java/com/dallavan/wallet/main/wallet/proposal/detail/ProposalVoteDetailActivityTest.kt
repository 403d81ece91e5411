package com.dallavan.wallet.main.wallet.proposal.detail

import android.content.Intent
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.walletconnect.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A vote on a CET proposal, signed with the wallet's key and accepted by the backend stand-in, is
 * shown by the vote's detail screen: its option, its status and the proposal it was cast on.
 */
@RunWith(RobolectricTestRunner::class)
class ProposalVoteDetailActivityTest {
    private lateinit var f: OlderSendFixture

    @Before
    fun walletWithBackend() {
        f = OlderSendFixture("CET", "100")
    }

    @After
    fun stopBackend() {
        f.backend.stop()
    }

    @Test
    fun aBroadcastVoteIsShownInItsDetail() {
        val api = ServiceLocator.createService(ApiService2::class.java)
        val account = api.getAccount("cet").blockingFirst().data
        val signed = CoinSigner.signVote("CET", f.pwd, "NoWithVeto", "3", 110000000000000000L, 200000L,
            account.account_number, account.chain_id, account.sequence).blockingFirst()
        val sent = api.sendTx("cet", SignedTxBody(android.util.Base64.encodeToString(signed.json.toByteArray(), android.util.Base64.DEFAULT)))
            .blockingFirst()
        assertEquals(sent.message, 0, sent.code)

        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ProposalVoteDetailActivity::class.java).putExtra("txId", sent.data.tx_id)
        val activity = Robolectric.buildActivity(ProposalVoteDetailActivity::class.java, intent).setup().get()
        f.waitFor("the vote") { activity.findViewById<TextView>(R.id.tx_proposal_title).text.isNotEmpty() }
        assertEquals("Raise the block gas limit", activity.findViewById<TextView>(R.id.tx_proposal_title).text.toString())
        assertEquals("# 3", activity.findViewById<TextView>(R.id.tx_id).text.toString())
        assertEquals(app.getString(R.string.vote_no_with_veto), activity.findViewById<TextView>(R.id.tx_op_type).text.toString())
        assertEquals(app.getString(R.string.vote_success), activity.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(app.getString(R.string.vote_success), activity.findViewById<TextView>(R.id.tx_vote_status).text.toString())
        assertEquals("0.11 CET", activity.findViewById<TextView>(R.id.tx_fee).text.toString())
    }
}
