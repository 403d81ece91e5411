package com.dallavan.wallet.api;

/**
 * The current wallet's address that its messages are kept under.
 */
public final class WalletHelper {

    private WalletHelper() {
    }

    public static String getAddress() {
        return ApiUtil.getAddress();
    }
}
