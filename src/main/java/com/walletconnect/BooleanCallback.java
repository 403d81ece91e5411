/*
 * Single-method callback that receives one boolean result when invoked.
 */
package com.walletconnect;

public interface BooleanCallback {
    void onResult(boolean result);
}
