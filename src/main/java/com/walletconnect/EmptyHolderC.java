/*
 * Declares a final class with an empty body, so it cannot be subclassed.
 */
package com.walletconnect;

public final class EmptyHolderC {}
