/*
 * Empty marker type with no members; its class alone is the information it carries.
 */
package com.dallavan.wallet.walletconnect.browser.event;

public final class UpdateRecentlyEvent {
}
