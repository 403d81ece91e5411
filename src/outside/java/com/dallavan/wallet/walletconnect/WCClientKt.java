/*
 * Holds two constants: the JSON-RPC version string and the WebSocket normal-close code.
 */
package com.dallavan.wallet.walletconnect;

public final class WCClientKt {
    public static final String JSONRPC_VERSION = "2.0";
    public static final int WS_CLOSE_NORMAL = 1000;
}
