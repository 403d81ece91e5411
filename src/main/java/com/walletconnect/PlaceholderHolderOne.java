/*
 * Empty final class that declares no members beyond the default constructor.
 */
package com.walletconnect;

public final class PlaceholderHolderOne {

}
