package com.walletconnect

/** EventBus event: TRON votes were sent. */
class TrxVoteSuccessEvent
