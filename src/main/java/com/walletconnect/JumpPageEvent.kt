package com.walletconnect

/**
 * Sticky event with the link the app was opened with (a WalletConnect URI or a payment URI); the
 * home screen handles it once it is up.
 */
class JumpPageEvent(val data: String)
