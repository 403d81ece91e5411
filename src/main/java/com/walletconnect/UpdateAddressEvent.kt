package com.walletconnect

/** EventBus event: An address book entry was added, changed or deleted. */
class UpdateAddressEvent
