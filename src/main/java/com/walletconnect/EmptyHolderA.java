/*
 * Declares an empty final class with no fields or methods, which cannot be subclassed.
 */
package com.walletconnect;

public final class EmptyHolderA {}
