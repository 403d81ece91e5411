package com.dallavan.wallet.main.wallet.proposal

import android.content.Context
import com.dallavan.wallet.R

/**
 * Display texts and icons of the CET (Coinex chain) proposal screens: a proposal's state and type, a
 * vote's option and status, a deposit's status and why it was donated. A value the chain sends that
 * is not listed here is shown as it came.
 */
object ProposalFormatter {

    /** The state icon: still open (deposit or voting period), passed, or rejected/removed. */
    fun getStateIcon(status: String?): Int = when (status) {
        "Passed" -> R.drawable.drawable_7f08015c
        "Rejected", "Removed" -> R.drawable.drawable_7f080280
        else -> R.drawable.drawable_7f080091
    }

    fun getStateText(context: Context, status: String?): String = when (status) {
        "DepositPeriod" -> context.getString(R.string.proposal_state_deposit_period)
        "VotingPeriod" -> context.getString(R.string.proposal_state_voting_period)
        "Passed" -> context.getString(R.string.proposal_state_passed)
        "Rejected" -> context.getString(R.string.proposal_state_rejected)
        "Removed" -> context.getString(R.string.proposal_state_removed)
        else -> status ?: ""
    }

    fun getTypeText(context: Context, type: String?): String = when (type) {
        "Text" -> context.getString(R.string.proposal_type_text)
        "ParameterChange" -> context.getString(R.string.proposal_type_parameter_change)
        "CommunityPoolSpend" -> context.getString(R.string.proposal_type_community_pool_spend)
        "SoftwareUpgrade" -> context.getString(R.string.proposal_type_software_upgrade)
        else -> type ?: ""
    }

    /** The option of a vote (as the voting dialog offers them), or a deposit. */
    fun formatVotingType(context: Context, type: String?): String = when (type) {
        "Yes" -> context.getString(R.string.vote_yes)
        "Abstain" -> context.getString(R.string.vote_aband)
        "No" -> context.getString(R.string.vote_no)
        "NoWithVeto" -> context.getString(R.string.vote_no_with_veto)
        "Deposit" -> context.getString(R.string.proposal_deposit)
        else -> type ?: ""
    }

    /** Whether the vote went through; a proposal state is shown as its state text. */
    fun formatVotingStatus(context: Context, status: String?): String = when (status?.lowercase()) {
        "success" -> context.getString(R.string.vote_success)
        "fail", "failed" -> context.getString(R.string.proposal_vote_failed)
        "pending" -> context.getString(R.string.proposal_state_pending)
        else -> getStateText(context, status)
    }

    /** What became of a deposit: refunded to the depositor, or donated to the community pool. */
    fun formatDepositStatus(context: Context, status: String?): String = when (status) {
        "Refunded" -> context.getString(R.string.proposal_deposit_refunded)
        "Donated" -> context.getString(R.string.proposal_deposit_donated)
        else -> status ?: ""
    }

    /**
     * Why the deposits of proposal #proposalId were donated; the reasons come comma-separated, a
     * vote option among them (a veto) shown as the voting dialog names it.
     */
    fun formatDonationReasons(context: Context, reasons: String?, proposalId: String?): String {
        val text = (reasons ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString("; ") { formatVotingType(context, it) }
        return context.getString(R.string.proposal_donate_reason_format, proposalId ?: "", text)
    }
}
