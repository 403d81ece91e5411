/*
 * Pairs one proposal with its voting data in a single immutable value.
 */
package com.dallavan.wallet.model.response.proposal

data class ProposalVoting(
    val proposal: Proposal,
    val voting: Voting
)
