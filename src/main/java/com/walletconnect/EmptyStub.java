/*
 * Declares an empty final class that has no fields or methods.
 */
package com.walletconnect;

public final class EmptyStub {
}
