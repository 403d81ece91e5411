package com.walletconnect;

/**
 * The build's debug flag: this build is a release build, so the debug-only network interceptors
 * stay off.
 */
public final class BuildConfigHelper {

    private BuildConfigHelper() {
    }

    public static boolean isDebug() {
        return false;
    }
}
