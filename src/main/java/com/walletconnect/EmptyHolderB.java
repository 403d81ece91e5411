/*
 * An empty final class: it has no members and cannot be extended.
 */
package com.walletconnect;

public final class EmptyHolderB {}
