/*
 * Final class whose static field instance holds its one eagerly created object.
 */
package com.walletconnect;

public final class DefaultInstanceHolder {
  public static final DefaultInstanceHolder instance = new DefaultInstanceHolder();

}
