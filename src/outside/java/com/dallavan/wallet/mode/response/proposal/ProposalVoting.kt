/*
 * Pairs a Proposal with its Voting data in one value.
 */
package com.dallavan.wallet.mode.response.proposal

data class ProposalVoting(val proposal: Proposal, val voting: Voting) {
}
