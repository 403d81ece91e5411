package com.dallavan.wallet.main.event;

/**
 * Posted on the EventBus after a transfer was broadcast: the wallet's balances and transactions
 * are to be loaded again.
 */
public class WalletRefreshEvent {
}
