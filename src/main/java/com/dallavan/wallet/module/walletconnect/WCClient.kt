package com.dallavan.wallet.module.walletconnect

const val JSONRPC_VERSION = "2.0"
/**
 * WebSocket close code for a normal closure.
 */
const val WS_CLOSE_NORMAL = 1000
