/*
 * Declares an empty final class with no members or behavior.
 */
package com.walletconnect;

public final class EmptyHolder {
}
