/*
 * An empty final class with no state or behaviour that cannot be extended.
 */
package com.walletconnect;

public final class EmptyHolderD {}
