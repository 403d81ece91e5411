package com.dallavan.wallet.event.model

/** EventBus event: a CET proposal changed; its detail screen loads it again. */
class UpdateProposalEvent
