package com.dallavan.wallet.main.wallet.event;

/**
 * Posted by the asset detail screen before it reloads its balance; the transaction tabs reload
 * their first page on it.
 */
public class BalanceRefreshEvent {
}
