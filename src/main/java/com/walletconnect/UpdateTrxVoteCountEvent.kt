package com.walletconnect

/** EventBus event: TRON vote counts typed in the vote list changed. */
class UpdateTrxVoteCountEvent
