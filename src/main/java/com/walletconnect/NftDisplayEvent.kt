package com.walletconnect

/** EventBus event: The NFTs shown on the home list (or their order) changed. */
class NftDisplayEvent
