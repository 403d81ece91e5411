package com.dallavan.wallet.main.wallet.event

/** EventBus event: the wallet's CET address aliases changed; the address screen reloads them. */
class UpdateAliasEvent
