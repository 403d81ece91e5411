/*
 * Generic factory that turns pd7 view data into a T.
 */
package com.walletconnect;

public interface ViewFactory<T extends eb1> {
    T create(pd7 simpleViewData);
}
