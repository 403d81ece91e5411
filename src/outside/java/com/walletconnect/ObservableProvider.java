/*
 * Contract whose provide method returns a ReactiveSource of T.
 */
package com.walletconnect;

public interface ObservableProvider<T> {
    ReactiveSource<T> provide();
}
