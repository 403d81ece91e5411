package com.walletconnect

/** EventBus event: A TRON vote was removed from the vote list. */
class UpdateTrxVoteDeleteEvent
