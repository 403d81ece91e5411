package com.dallavan.wallet.event.model

/** EventBus event: a vote on a CET proposal was broadcast; screens showing votes reload. */
class ProposalVotedEvent
