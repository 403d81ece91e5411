package com.walletconnect

/** EventBus event: The NFT transaction detail page was left; the NFT pages close and refresh. */
class ClosePageEvent
